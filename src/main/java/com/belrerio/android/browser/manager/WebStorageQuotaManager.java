/*
 * Divides web storage space between origins under one byte limit fixed at construction. The limit
 * is derived from the volume sizes in StorageStats. grantedQuota starts at a quarter of the limit,
 * or at the cache database size if that is larger. increaseQuota grows grantedQuota, and that
 * growth shrinks the space updateQuotaForOrigin can still hand out. Both methods answer only
 * through the QuotaUpdater passed in.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;
import android.webkit.WebStorage;

public final class WebStorageQuotaManager {
    private static long defaultQuota = -1;
    private final Context context;
    private long grantedQuota;
    private StorageStats storageStats;
    private final long quotaLimit;

    public WebStorageQuotaManager(Context context, StorageStats storageStats, CacheSizeProvider cacheSizeProvider) {
        this.context = context;
        this.storageStats = storageStats;
        long availableBytes = this.storageStats.getAvailableBytes();
        long totalBytes = this.storageStats.getTotalBytes();
        long limit = 0;
        if (totalBytes > 0 && availableBytes > 0 && availableBytes <= totalBytes) {
            // For example, with 8192 MiB total, log10(8192) floors to 3 and 2 << 3 is 16, giving
            // 512 MiB. With 2048 MiB free, half is 1024 MiB, so the smaller value, 512 MiB, is
            // used. A result under 1 MiB leaves the limit at 0.
            long min = (long) Math.min(Math.floor(totalBytes / (2 << (int) Math.floor(Math.log10(totalBytes / 1048576L)))), Math.floor(availableBytes / 2L));
            if (min >= 1048576) {
                // round up to whole megabytes
                limit = ((min % 1048576 == 0 ? 0 : 1) + (min / 1048576)) * 1048576;
            }
        }
        this.quotaLimit = limit;
        this.grantedQuota = Math.max(this.quotaLimit / 4, cacheSizeProvider.getReserveSize());
    }

    public final void updateQuotaForOrigin(long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // For example, a 512 MiB limit with 300 MiB used and 128 MiB granted leaves 84 MiB. When
        // nothing is left, the origin keeps its current quota.
        long remaining = (quotaLimit - totalUsedQuota) - grantedQuota;
        if (remaining <= 0) {
            quotaUpdater.updateQuota(currentQuota);
        } else if (currentQuota == 0) {
            quotaUpdater.updateQuota(remaining < estimatedSize ? 0 : estimatedSize);
        } else {
            // An unknown estimate grows the quota by up to 1 MiB. A step larger than the space
            // left keeps the current quota unchanged.
            long min = estimatedSize == 0 ? Math.min(1048576, remaining) : estimatedSize;
            long newQuota = currentQuota + min;
            if (min > remaining) {
                newQuota = currentQuota;
            }
            quotaUpdater.updateQuota(newQuota);
        }
    }

    public final void increaseQuota(long requiredStorage, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Each request reserves 512 KiB more than it asks for. On success the reply is the whole
        // cumulative grant, not only the new part. When space is short, the reply is 0.
        long reserveSpace = requiredStorage + 524288;
        if (quotaLimit - totalUsedQuota - grantedQuota < reserveSpace) {
            quotaUpdater.updateQuota(0);
        } else {
            grantedQuota += reserveSpace;
            quotaUpdater.updateQuota(grantedQuota);
        }
    }
}
