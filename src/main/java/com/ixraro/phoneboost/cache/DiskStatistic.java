/*
 * Takes a snapshot of free external-storage space at construction; get() returns the change since
 * then in bytes, and goes negative if space shrank.
 */
package com.ixraro.phoneboost.cache;

import android.os.Environment;

class DiskStatistic {
    private final long startSpace;

    public DiskStatistic() {
        startSpace = getFreeSpace();
    }

    public long get() {
        return getFreeSpace() - startSpace;
    }

    private long getFreeSpace() {
        return Environment.getExternalStorageDirectory().getFreeSpace();
    }
}
