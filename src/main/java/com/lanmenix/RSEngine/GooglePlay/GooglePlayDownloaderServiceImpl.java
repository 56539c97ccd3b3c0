package com.lanmenix.RSEngine.GooglePlay;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The expansion downloader service. The app gives its licence key, salt and alarm receiver.
 */
public abstract class GooglePlayDownloaderServiceImpl extends DownloaderService {
}
