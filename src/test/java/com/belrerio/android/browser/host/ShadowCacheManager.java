/*
 * Answers WebView cache lookups by fetching loopback http URLs live. Each call opens a new
 * connection, reads the whole body into memory and wraps the bytes, the MIME type and the status
 * code in a CacheResult. Any other URL, and any IOException along the way, yields null.
 */
package com.belrerio.android.browser.host;

import android.webkit.CacheManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host WebView's HTTP cache as SDK 10 kept it (the running SDK's CacheManager answers null):
 * what the page's URL serves on the loopback server, with its MIME type. Other hosts are not cached.
 */
@Implements(CacheManager.class)
public class ShadowCacheManager {
    @Implementation
    protected static CacheManager.CacheResult getCacheFile(String url, Map<String, String> headers) {
        try {
            // Null URLs, https and other schemes, and hosts that do not resolve to a loopback
            // address give null. An unknown host throws UnknownHostException, which the catch
            // below also turns into null.
            if (url == null || !url.startsWith("http:") || !java.net.InetAddress.getByName(new URL(url).getHost()).isLoopbackAddress()) return null;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // HttpURLConnection throws here for statuses of 400 and up, so error pages come back
            // as null rather than as a result.
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            CacheManager.CacheResult r = new CacheManager.CacheResult();
            String type = c.getContentType() == null ? "" : c.getContentType();
            // Everything from the first semicolon on is dropped, so "text/html; charset=utf-8"
            // becomes "text/html". A missing content type becomes an empty string.
            ReflectionHelpers.setField(r, "mimeType", type.replaceFirst(";.*", "").trim());
            ReflectionHelpers.setField(r, "httpStatusCode", c.getResponseCode());
            r.setContentLength(out.size());
            // The length and the stream come from the buffered bytes, so the caller can read the
            // body after the connection is finished with.
            r.setInputStream(new ByteArrayInputStream(out.toByteArray()));
            return r;
        } catch (IOException e) {
            return null;
        }
    }
}
