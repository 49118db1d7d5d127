/*
 * Helpers for gzip-encoded HTTP responses. isGzipResponse inspects the Content-Encoding header,
 * and decompressGzip inflates a whole stream into a byte array and closes the source.
 */
package com.belrerio.android.browser.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public final class GzipUtils {
    public static boolean isGzipResponse(HttpResponse response) {
        boolean isGzip = false;
        boolean flag = false;
        Header[] eheadervalue = null;
        if (response != null) {
            eheadervalue = response.getHeaders("Content-Encoding");
            // Only the first Content-Encoding header is examined. flag is always false, so a
            // missing or empty header array leaves the result false.
            if (eheadervalue != null ? eheadervalue.length > 0 : flag) {
                String contentEncoding = eheadervalue[0].getValue();
                // The value is trimmed and compared without case, so " GZIP " matches. A combined
                // value such as "gzip, deflate" does not match.
                if ((contentEncoding != null ? contentEncoding.trim()
                        .equalsIgnoreCase("gzip") : flag)) {
                    isGzip = true;
                }
            }
        }
        return isGzip;
    }

    /**
     * Synchronized on the class, so concurrent calls run one at a time. The caller's stream is
     * closed in every outcome, including failure.
     */
    synchronized public static byte[] decompressGzip(InputStream is)
            throws IOException {
        GZIPInputStream gzipInputStream = new GZIPInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The stream is read in 5 * 1024 = 5120-byte chunks until read returns -1.
        byte[] bytes = new byte[5 * 1024];
        try {
            while (true) {
                int len = gzipInputStream.read(bytes);
                if (len == -1)
                    break;
                baos.write(bytes, 0, len);
            }
        } catch (EOFException e) {
            gzipInputStream.close();
            gzipInputStream = null;
            throw e;
        } finally {
            if (is != null) {
                is.close();
                is = null;
            }
            if (gzipInputStream != null) {
                gzipInputStream.close();
                gzipInputStream = null;
            }
            if (baos != null) {
                baos.close();
            }
        }

        // Closing a ByteArrayOutputStream has no effect, so its bytes are still readable after the
        // finally block.
        return baos.toByteArray();
    }
}
