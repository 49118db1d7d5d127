package com.belrerio.android.browser.manager;

/**
 * Free and total filesystem bytes, from which the web storage quota limit is derived.
 */
public interface StorageStats {
    long getAvailableBytes();

    long getTotalBytes();
}
