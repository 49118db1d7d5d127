/*
 * Reports the byte length of ApplicationCache.db in the given directory as the reserve size;
 * File.length gives 0 if that file is absent.
 */
package com.belrerio.android.browser.manager;

import java.io.File;

public final class CacheDbSizeProvider implements CacheSizeProvider {
    private String directory;

    public CacheDbSizeProvider(String directory) {
        this.directory = directory;
    }

    @Override
    public final long getReserveSize() {
        return new File(new StringBuilder(String.valueOf(this.directory)).append(File.separator).append("ApplicationCache.db").toString()).length();
    }
}
