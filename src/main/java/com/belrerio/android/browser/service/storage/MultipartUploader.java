/*
 * Builds the body of an HTTP POST, either as multipart/form-data with the fixed boundary
 * "#browser@upload" or as a raw text/plain file entity. The constructor parses a query-string
 * style parameter string into form fields. prepare builds the form parts, the file part header and
 * the closing footer as byte arrays, adds their sizes to the file length, sets headers and
 * attaches an EntityTemplate. When the HTTP client sends the request, the template calls
 * UploadProducer.writeTo, which fills in output and writes each piece through writeBytes and
 * writeFile. Those methods report cumulative bytes against totalLength to the UploadCallback.
 * prepare must therefore run before the request is executed.
 */
package com.belrerio.android.browser.service.storage;

import android.text.TextUtils;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.request.UploadCallback;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;

public final class MultipartUploader
{
  /**
   * Set only while UploadProducer.writeTo runs and nulled by closeOutput; writeBytes and writeFile
   * need it to be non-null.
   */
  DataOutputStream output;
  byte[] formBytes;
  byte[] fileHeaderBytes;
  byte[] footerBytes;
  File file;
  protected String uploadName = "UploadFile";
  private String filePath;
  private UploadCallback listener;
  private HttpUriRequest request;
  /**
   * Sum of all body pieces, computed in prepare or prepareFileEntity, and sent as the second
   * number of every progress report.
   */
  private int totalLength = 0;
  /**
   * Running count of body bytes written so far, passed to the listener as the first number of
   * every progress report.
   */
  private int writtenLength = 0;
  private String paramString;
  private HashMap params;

  public MultipartUploader(HttpUriRequest paramHttpUriRequest, UploadCallback paramUploadCallback, String paramString1, String paramString2)
  {
    this.request = paramHttpUriRequest;
    this.listener = paramUploadCallback;
    this.paramString = paramString1;
    this.params = parseParams(paramString1);
    this.filePath = paramString2;
  }

  /**
   * Returns null for an empty path; otherwise the form field is always named "file" and the
   * filename is the text after the last "/", so "/sdcard/a/log.txt" gives filename="log.txt" and a
   * path without "/" gives an empty filename.
   */
  private static byte[] buildFileHeader(String paramString)
  {
    byte[] arrayOfByte = null;
    if (!TextUtils.isEmpty(paramString))
    {
      StringBuilder localStringBuilder = new StringBuilder().append("--#browser@upload\r\n").append("Content-Disposition: form-data; name=\"file\";filename=\"").append(((paramString != null) && (paramString.indexOf("/") >= 0)) ? paramString.substring(1 + paramString.lastIndexOf("/")) : "").append("\"\r\n").append("Content-Type: application/octet-stream\r\n").append("\r\n");
      try
      {
        arrayOfByte = localStringBuilder.toString().getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
    }
    return arrayOfByte;
  }

  /**
   * Each entry becomes one part: a boundary line, a Content-Disposition with the URL-decoded name,
   * a blank line, then the URL-decoded value and CRLF. Parts follow HashMap order, which is
   * unspecified. A null or empty map yields null, which computeLength and writeBytes skip. A
   * malformed % escape makes URLDecoder throw IllegalArgumentException out of prepare.
   */
  private static byte[] buildFormBytes(HashMap paramHashMap)
  {
    if ((paramHashMap != null) && (paramHashMap.size() > 0))
    {
      StringBuilder localStringBuilder = new StringBuilder();
      Iterator localIterator = paramHashMap.keySet().iterator();
      while (localIterator.hasNext())
      {
        String str1 = (String)localIterator.next();
        String str2 = (String)paramHashMap.get(str1);
        String str3 = URLDecoder.decode(str1);
        String str4 = URLDecoder.decode(str2);
        localStringBuilder.append("--#browser@upload\r\n");
        localStringBuilder.append("Content-Disposition: form-data; name=\"" + str3 + "\"\r\n");
        localStringBuilder.append("\r\n");
        localStringBuilder.append(str4 + "\r\n");
      }
      byte[] arrayOfByte = null;
      try
      {
        arrayOfByte = localStringBuilder.toString().getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
      return arrayOfByte;
    }
    return null;
  }

  /**
   * Splits on "&" and then on "=": "a=1&b&c=x=y" maps a to "1" and b to "", and drops c because it
   * splits into three pieces. "a=" also maps a to "", since split removes trailing empty strings.
   * When a key repeats, the later value wins. Null or "" gives an empty map.
   */
  private static HashMap parseParams(String paramString)
  {
    HashMap localHashMap = new HashMap();
    if ((paramString == null) || ("".equals(paramString)))
      return localHashMap;
    String[] arrayOfString1 = paramString.split("&");
    for (int i = 0; i < arrayOfString1.length; i++)
    {
      String[] arrayOfString2 = arrayOfString1[i].split("=");
      if (arrayOfString2.length == 2)
        localHashMap.put(arrayOfString2[0], arrayOfString2[1]);
      else if (arrayOfString2.length == 1)
        localHashMap.put(arrayOfString2[0], "");
    }
    return localHashMap;
  }

  private static byte[] buildFooter()
  {
    byte[] arrayOfByte = null;
    try
    {
      // The leading CRLF ends the file content before the closing boundary, which carries the
      // trailing "--".
      arrayOfByte = "\r\n--#browser@upload--\r\n".getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
    }
    return arrayOfByte;
  }

  /**
   * Null pieces count as zero; File.length() returns 0 for a missing file, so a bad path adds
   * nothing.
   */
  private static int computeLength(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, File paramFile)
  {
    int i = 0;
    if (paramArrayOfByte1 != null)
      i = 0 + paramArrayOfByte1.length;
    if (paramArrayOfByte2 != null)
      i += paramArrayOfByte2.length;
    if (paramArrayOfByte3 != null)
      i += paramArrayOfByte3.length;
    if (paramFile != null)
      i = (int)(i + paramFile.length());
    return i;
  }

  /**
   * Progress is silently dropped when no listener was given.
   */
  private void notifyProgress(long paramLong1, long paramLong2)
  {
    if (this.listener != null)
      this.listener.onProgressChanged(paramLong1, paramLong2);
  }

  public final void prepare()
  {
    this.formBytes = buildFormBytes(this.params);
    this.fileHeaderBytes = null;
    this.footerBytes = buildFooter();
    this.file = null;
    // A file part is added only for a non-empty path; otherwise the body holds just the form parts
    // and the footer.
    if (!TextUtils.isEmpty(this.filePath))
    {
      this.file = new File(this.filePath);
      this.fileHeaderBytes = buildFileHeader(this.filePath);
    }
    // The total is fixed before any bytes are streamed so each progress report can be read as a
    // fraction.
    this.totalLength = computeLength(this.formBytes, this.fileHeaderBytes, this.footerBytes, this.file);
    if (this.request != null)
    {
      this.request.setHeader("Connection", "Keep-Alive");
      this.request.setHeader("Charset", "UTF-8");
      // The boundary named here must match the "--#browser@upload" lines built above, or the
      // server cannot split the parts.
      this.request.setHeader("Content-Type", "multipart/form-data;boundary=#browser@upload");
    }
    // Nothing is written yet; EntityTemplate calls UploadProducer.writeTo when the client sends
    // the request.
    UploadProducer localUploadProducer = new UploadProducer(this);
    EntityTemplate localEntityTemplate = new EntityTemplate(localUploadProducer);
    ((HttpPost)this.request).setEntity(localEntityTemplate);
  }

  /**
   * A null piece is skipped without a report; otherwise the running total grows by the array
   * length and is reported.
   */
  protected final void writeBytes(byte[] paramArrayOfByte)
    throws IOException
  {
    if (paramArrayOfByte != null)
    {
      this.output.write(paramArrayOfByte);
      this.writtenLength = (paramArrayOfByte.length + this.writtenLength);
      notifyProgress(this.writtenLength, this.totalLength);
    }
  }

  public final void writeFile(File paramFile)
    throws IOException
  {
    // Bytes written before the file, so the file's progress is added to this base.
    int i = this.writtenLength;
    if (paramFile != null)
    {
      byte[] arrayOfByte = new byte[1024];
      int j = (int)paramFile.length();
      // progress is reported about every tenth of the file, in blocks of at most 1024000 bytes
      int k;
      // For a 5,000,000-byte file, j % 1024 is 832 and k is 4,999,168 / 10 = 499,916, so a report
      // follows each time about 500 KB more has been sent. A file under 1024 bytes gives k = 0,
      // which reports after every read.
      if (j < 10240000)
        k = (j - j % 1024) / 10;
      else
        k = 1024000;
      BrowserUtils.noOp();
      FileInputStream localFileInputStream = new FileInputStream(paramFile);
      int m = 0;
      int n = 0;
      while (true)
      {
        int i1 = localFileInputStream.read(arrayOfByte, 0, arrayOfByte.length);
        if (i1 == -1)
          break;
        // Checked once per 1024-byte block; when the network is lost, the listener gets code 1114,
        // the client stream is closed, and an Error rather than an IOException is thrown, so catch
        // (Exception) handlers do not catch it.
        if (!AppState.isNetworkAvailable)
        {
          if (this.listener != null)
            this.listener.onUploadError(1114, "network error");
          closeOutput();
          throw new Error("network error");
        }
        this.output.write(arrayOfByte, 0, i1);
        n += i1;
        // Skips the report until n passes the next multiple of k; m counts the reports made so
        // far.
        if (n <= m * k)
          continue;
        m++;
        this.writtenLength = (n + i);
        notifyProgress(this.writtenLength, this.totalLength);
      }
      // The final report uses the file's length rather than n, so the listener sees the file's
      // full size even when the last block fell between steps.
      this.writtenLength = (int)(i + paramFile.length());
      notifyProgress(this.writtenLength, this.totalLength);
      localFileInputStream.close();
    }
  }

  /**
   * Flushes and closes the client's stream and clears output; it runs after the footer, or early
   * on a network error.
   */
  protected final void closeOutput()
    throws IOException
  {
    this.output.flush();
    this.output.close();
    this.output = null;
  }

  /**
   * An alternative to prepare: the whole body is the raw file as text/plain, the form parameters
   * are ignored, and because FileEntity writes itself, no progress callbacks come from this path.
   */
  public final void prepareFileEntity()
  {
    File localFile = null;
    if (!TextUtils.isEmpty(this.filePath))
      localFile = new File(this.filePath);
    this.totalLength = computeLength(null, null, null, localFile);
    if (this.request != null)
    {
      this.request.setHeader("Connection", "Keep-Alive");
      this.request.setHeader("Charset", "UTF-8");
      this.request.setHeader("Content-Type", "text/plain");
    }
    FileEntity localFileEntity = new FileEntity(localFile, "text/plain");
    ((HttpPost)this.request).setEntity(localFileEntity);
  }
}
