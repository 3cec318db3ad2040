/*
 * Holds the last byte counts published for one download, stored per key in the manager's progress
 * map and overwritten on every chunk read.
 */
package com.cynerix.modules.sync.contentdownloader;

public class DownloadProgressStatus {
    private long bytesCurrent;
    private long bytesTotal;

    protected void updateData(long bytesCurrent, long bytesTotal) {
        this.bytesCurrent = bytesCurrent;
        this.bytesTotal = bytesTotal;
    }

    public long getBytesCurrent() {
        return bytesCurrent;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    /**
     * For example, 512 of 2048 bytes gives 25. A total of -1 (unknown length) gives a negative
     * value, and a total of 0 gives Integer.MAX_VALUE once bytes arrive.
     */
    public int getProgressInPercentage() {
        double percent = bytesCurrent / (double) bytesTotal * 100;
        return (int) percent;
    }

    @Override
    public String toString() {
        return "DownloadProgressStatus{" +
                "bytesCurrent=" + bytesCurrent +
                ", bytesTotal=" + bytesTotal +
                '}';
    }
}
