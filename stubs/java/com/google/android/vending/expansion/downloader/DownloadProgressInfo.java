// Stand-in for the Play expansion downloader library's progress record: the two byte counts the
// project reads.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
