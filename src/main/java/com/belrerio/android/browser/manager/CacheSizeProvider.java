/*
 * Supplies the byte count that WebStorageQuotaManager uses as the minimum initially granted quota.
 */
package com.belrerio.android.browser.manager;

public interface CacheSizeProvider {
    long getReserveSize();
}
