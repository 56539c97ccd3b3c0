// Stand-in for the Play expansion downloader library's service interface, as the client sees it
// through DownloaderServiceMarshaller.CreateProxy.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void requestAbortDownload();

    void onClientUpdated(Messenger clientMessenger);
}
