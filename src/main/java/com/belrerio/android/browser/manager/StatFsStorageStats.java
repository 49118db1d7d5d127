package com.belrerio.android.browser.manager;

import android.os.StatFs;

public final class StatFsStorageStats implements StorageStats {
    private StatFs statFs;

    public StatFsStorageStats(String path) {
        this.statFs = new StatFs(path);
    }

    @Override
    public final long getAvailableBytes() {
        // Widening to long before multiplying avoids int overflow. For example, 1,000,000 blocks ×
        // 4096 bytes is about 4.1e9, which is above Integer.MAX_VALUE.
        return ((long) this.statFs.getAvailableBlocks()) * ((long) this.statFs.getBlockSize());
    }

    @Override
    public final long getTotalBytes() {
        return ((long) this.statFs.getBlockCount()) * ((long) this.statFs.getBlockSize());
    }
}
