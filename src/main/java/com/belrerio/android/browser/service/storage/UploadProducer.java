/*
 * Supplies the body for the EntityTemplate that MultipartUploader.prepare attaches. writeTo wraps
 * the client's stream and writes the form parts, the file header, the file bytes and the footer in
 * that order, then closes the stream.
 */
package com.belrerio.android.browser.service.storage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

final class UploadProducer
  implements ContentProducer
{
  final MultipartUploader owner;

  UploadProducer(MultipartUploader paramMultipartUploader)
  {
    this.owner = paramMultipartUploader;
  }

  public final void writeTo(OutputStream paramOutputStream)
    throws IOException
  {
    // Assigned before the writes because writeBytes, writeFile and closeOutput all write through
    // the owner's output field.
    this.owner.output = new DataOutputStream(paramOutputStream);
    this.owner.writeBytes(this.owner.formBytes);
    this.owner.writeBytes(this.owner.fileHeaderBytes);
    this.owner.writeFile(this.owner.file);
    this.owner.writeBytes(this.owner.footerBytes);
    this.owner.closeOutput();
  }
}
