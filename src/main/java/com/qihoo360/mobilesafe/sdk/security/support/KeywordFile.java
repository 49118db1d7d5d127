package com.qihoo360.mobilesafe.sdk.security.support;

import android.content.Context;

import com.qihoo360.mobilesafe.sdk.security.engine.SecurityLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a keyword list from an app-private file. Only format byte 2 is decoded, and any other
 * leaves the list null.
 */
public final class KeywordFile {
	private byte[] header = null;
	private byte[] key = null;
	private byte[] mask = null;
	private byte[] payload = null;
	private int payloadLength = 0;

	public KeywordFile(Context context, String paramString) {
		FileInputStream localFileInputStream = null;
		new ArrayList();
		// A null or empty file name means nothing is read.
		if ((paramString != null) && (paramString.length() != 0)) {
			try {
				localFileInputStream = context
						.openFileInput(paramString);
				int i = localFileInputStream.read();
				String str2 = "parseFile::encType ---------------------- "
						+ Integer.toString(i);
				SecurityLog.trace();
				switch (i) {
				case 2:
					readPayload(localFileInputStream);
					break;
				default:
					break;
				}
			} catch (Exception localException) {
				String str1 = localException.toString();
				SecurityLog.trace();
			} finally {
				if (localFileInputStream != null) {
					try {
						localFileInputStream.close();
					} catch (IOException localIOException) {
						String str3 = localIOException.toString();
						SecurityLog.trace();
					}
				}
			}
		}
	}

	private void readPayload(FileInputStream paramFileInputStream)
			throws IOException {
		// The payload length is a 3-byte big-endian count. For example, bytes 0x00 0x01 0x02 give
		// 258.
		for (int i = 0; i < 3; i++) {
			this.payloadLength <<= 8;
			this.payloadLength += paramFileInputStream.read();
		}
		this.header = new byte[4];
		for (int i = 0; i < 4; i++)
			this.header[i] = (byte) paramFileInputStream.read();
		this.mask = new byte[4];
		for (int i = 0; i < 4; i++)
			this.mask[i] = (byte) paramFileInputStream.read();
		this.key = new byte[4];
		for (int i = 0; i < 4; i++) {
			// The key is header XOR mask, stored in reverse order. Payload byte i is XORed with
			// key[i % 4].
			this.key[(3 - i)] = ((byte) (this.header[i] ^ this.mask[i]));
		}
		this.payload = new byte[this.payloadLength];
		for (int i = 0; i < this.payloadLength; i++) {
			byte b = (byte) paramFileInputStream.read();
			this.payload[i] = (byte) (b ^ this.key[(i % 4)]);
		}
	}

	/**
	 * The payload is a big-endian int count, then for each keyword an int byte length and that
	 * many UTF-8 bytes. Keywords are returned lowercased. The result is null with no payload or a
	 * count of 0 or less, and a parse error returns the keywords read so far.
	 */
	public final List getKeywords() {
		List arrayList = null;
		if (this.payload != null)
			try {
				ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(
						this.payload);
				DataInputStream localDataInputStream = new DataInputStream(
						localByteArrayInputStream);
				int k = localDataInputStream.readInt();
				if (k > 0) {
					arrayList = new ArrayList();
				} else {
					arrayList = null;
				}
				for (int j = 0; j < k; j++) {
					int m = localDataInputStream.readInt();
					byte[] arrayOfByte = new byte[m];
					localDataInputStream.read(arrayOfByte, 0, m);
					String str1 = new String(arrayOfByte, "utf-8");
					String str2 = str1.toLowerCase();
					arrayList.add(str2);
					SecurityLog.trace();
				}
				localDataInputStream.close();
			} catch (Exception localException) {
				localException.toString();
				SecurityLog.trace();
			}
		return arrayList;
	}
}
