/*
 * Registers the game's downloadable expansion files (XAPKs), checks whether they are already on
 * storage, and otherwise starts the Google Play downloader service and reports its progress and
 * outcome. The host activity declares the files through setupResources during onCreate, and init
 * must supply the downloader service class before PrepareResources runs. When a download is
 * needed, PrepareResources creates a client stub that onStart and onStop connect and disconnect.
 * Once the service binds, it calls back into onServiceConnected, onDownloadStateChanged and
 * onDownloadProgress. These callbacks turn service events into messages sent through
 * ResourceWizardHelper or GooglePlayPrepareResourcesHelper. The stub, remote service proxy and
 * last seen state are shared between those callbacks.
 */
package com.lanmenix.RSEngine.GooglePlay;

import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.lanmenix.RSEngine.DefaultResourceWizard;
import com.lanmenix.RSEngine.ResourceWizardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GooglePlayResourceWizard extends DefaultResourceWizard implements IDownloaderClient {

    private String TAG = GooglePlayResourceWizard.class.getSimpleName();
    /**
     * Stays null until the first AddDownloadableXAPK call; null or empty means nothing needs
     * downloading, so ResourcesDelivered returns true.
     */
    private List<XAPKFile> XAPKS = null;
    /**
     * Passed to both startDownloadServiceIfRequired and CreateStub, so init must set it before
     * PrepareResources.
     */
    private Class<?> DownloaderServiceClass = null;
    /**
     * Created only when the service reports work to do; onStart and onStop bind it to the visible
     * lifecycle.
     */
    private IStub mDownloaderClientStub;
    /**
     * Set only in onServiceConnected; if a failure arrives before then, the abort call in
     * onFinishedDownload throws and the catch there prints it.
     */
    IDownloaderService mRemoteService;
    /**
     * Starts at -1 so the first reported state is never treated as a repeat; afterwards it holds
     * the last state received.
     */
    int prevState = -1;

    /**
     * Records the file for ResourcesDelivered and also registers its expected expansion file name
     * with the base wizard; resourcePack only reaches the base wizard. A negative fileSize makes
     * Delivered check existence alone. The name is built from mApplicationContext, so that context
     * must already be set.
     */
    public void AddDownloadableXAPK(boolean isMain, int fileVersion, long fileSize, boolean resourcePack) {
        if (XAPKS == null)
            XAPKS = new ArrayList<XAPKFile>();
        XAPKFile file = new XAPKFile(isMain, fileVersion, fileSize);
        XAPKS.add(file);
        AddExtensionResourceArchive(file.getXAPKFileName(mApplicationContext), resourcePack);
    }

    public void init(Class<?> downloaderServiceClass) {
        DownloaderServiceClass = downloaderServiceClass;
    }

    /**
     * On success, sends finishStage. On failure, asks the service to abort and sends the error,
     * using a generic text when errorMessage is null.
     */
    public void onFinishedDownload(boolean successfully, String errorMessage) {
        if (successfully) {
            Log.i(TAG, "Download has finished!");
            new ResourceWizardHelper(mApplicationContext).finishStage().send();
        } else {
            Log.i(TAG, "Download has failed!");
            try {
                // The error is still reported below even if this call throws, for example while
                // mRemoteService is null.
                mRemoteService.requestAbortDownload();
            } catch(Exception e) {
                e.printStackTrace();
            }
            String error = errorMessage;
            if (null == error)
                error = "Download has failed";
            new ResourceWizardHelper(mApplicationContext).finishWithError(error).send();
        }
    }

    @Override
    public void PrepareResources() {
        // The isWorking guard keeps a second call from starting another download while one is
        // underway.
        if (!isWorking()) {
            if (ResourcesDelivered(mApplicationContext)) {
                // No extension file required---default handler suffices...
                super.PrepareResources();
                return;
            }

            // With no attached activity nothing happens, and startWorking is not called, so a
            // later call can try again.
            final FragmentActivity fragmentActivity = this.getActivity();
            if (fragmentActivity != null) {
                startWorking();
                // The notification reopens this same activity class; CLEAR_TOP reuses an existing
                // instance rather than stacking a new one.
                Intent notifierIntent = new Intent(fragmentActivity, fragmentActivity.getClass());
                notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(fragmentActivity, 0,
                        notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // Start the download service (if required)
                    int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(fragmentActivity,
                            pendingIntent, DownloaderServiceClass);

                    // Nonzero means the service has work to do. Before onStart has run, onStart
                    // connects the stub; once started (a Try Again), it is connected here.
                    if (startResult != 0) {
                        Log.i(TAG, "Download is to be started");
                        // If download has started, initialize this activity to show download progress
                        IStub previousStub = mDownloaderClientStub;
                        mDownloaderClientStub =
                                DownloaderClientMarshaller.CreateStub(this,
                                        DownloaderServiceClass);
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            if (null != previousStub)
                                previousStub.disconnect(fragmentActivity);
                            mDownloaderClientStub.connect(fragmentActivity);
                        }
                    } else if (ResourcesDelivered(mApplicationContext)) {
                        Log.i(TAG, "No download required - trying again to PrepareResources");
                        // If download has been done - run Resources preparation step again...
                        new ResourceWizardHelper(fragmentActivity).finishStage().send();
                    } else {
                        Log.i(TAG, "No download required - but resources are not delivered? WTF??");
                        new ResourceWizardHelper(fragmentActivity).finishWithError("No download required - but resources are not delivered!").send();
                    }
                } catch (Exception nnfe) {
                    Log.i(TAG, "No download service class found! WTF??");
                    nnfe.printStackTrace();
                    new ResourceWizardHelper(fragmentActivity).finishWithError("No download service class: " + nnfe.getLocalizedMessage()).send();
                }
            }
        }
    }

    /**
     * Stops at the first missing file. For example, with a present main file and a missing patch
     * file the result is false.
     */
    protected boolean ResourcesDelivered(Context context) {
        if (null != XAPKS)
            for (XAPKFile xapkFile : XAPKS)
                if (!xapkFile.Delivered(context))
                    return false;
        return true;
    }

    /**
     * Immutable record of one expansion file: whether it is the main or patch file, its version,
     * and its expected size in bytes.
     */
    class XAPKFile {
        private String TAG = "ResourceWizard.XAPKFile";
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }

        /**
         * With a negative size, only existence at the library's save path counts. Otherwise the
         * size must match exactly, and the false argument keeps a mismatched file rather than
         * deleting it.
         */
        public boolean Delivered(Context context) {
            String fileName = getXAPKFileName(context);

            if (mFileSize < 0)
                return new File(Helpers.generateSaveFileName(context, fileName)).exists();
            else {
                Log.i(TAG, "Delivered? FileName="+fileName);
                return (Helpers.doesFileExist(context, fileName, mFileSize, false));
            }
        }

        public String getXAPKFileName(Context context) {
            // The library derives the name from the main/patch flag, the version and the package
            // name, e.g. main, 26 gives main.26.<package>.obb.
            return Helpers.getExpansionAPKFileName(context, mIsMain, mFileVersion);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires a GooglePlayMainActivity host; setupResources lets that activity
        // declare this wizard's archives and XAPKs.
        super.onCreate(savedInstanceState);
        ((GooglePlayMainActivity)this.getActivity()).setupResources(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this.getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this.getActivity());
        }
    }

    public Messenger getMessengerForDownloadSerice() {
        // Null until PrepareResources has created a stub.
        return null != mDownloaderClientStub ? mDownloaderClientStub.getMessenger() : null;
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Hands the service this client's messenger, so the service sends state and progress
        // updates back to this object.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(getMessengerForDownloadSerice());

        // Since download should have been already started...
        new GooglePlayPrepareResourcesHelper(mApplicationContext).setDownloadStarted().send();
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Repeated states are ignored, yet prevState is still updated below for every call.
        if (prevState != newState) {
            String realResourceStr = null;
            // Completion finishes at once without looking up a state string.
            if (newState == IDownloaderClient.STATE_COMPLETED) {
                Log.i(TAG, String.format("onDownloadStateChanged==IDownloaderClient.STATE_COMPLETED (%d)", newState));
                onFinishedDownload(true, null);
            } else {
                // The lookup can fail for a state with no string resource; realResourceStr then
                // stays null and the state's name is used as the error text.
                try {
                    realResourceStr = mApplicationContext.getResources().getString(Helpers.getDownloaderStringResourceIDFromState(newState));
                }
                catch (Exception e) {
                    Log.w(TAG, String.format("State string was not found for state: %d", newState));
                }

                if (newState == IDownloaderClient.STATE_FAILED) {
                    Log.i(TAG, "onDownloadStateChanged==IDownloaderClient.STATE_FAILED");
                    onFinishedDownload(false, realResourceStr != null ? realResourceStr : "STATE_FAILED");
                }
                else if (newState == IDownloaderClient.STATE_FAILED_CANCELED) {
                    Log.i(TAG, "onDownloadStateChanged==IDownloaderClient.STATE_FAILED_CANCELED");
                    onFinishedDownload(false, realResourceStr != null ? realResourceStr : "STATE_FAILED_CANCELED");
                }
                else if (newState == IDownloaderClient.STATE_FAILED_FETCHING_URL) {
                    Log.i(TAG, "onDownloadStateChanged==IDownloaderClient.STATE_FAILED_FETCHING_URL");
                    onFinishedDownload(false, realResourceStr != null ? realResourceStr : "STATE_FAILED_FETCHING_URL");
                }
                else if (newState == IDownloaderClient.STATE_FAILED_SDCARD_FULL) {
                    Log.i(TAG, "onDownloadStateChanged==IDownloaderClient.STATE_FAILED_SDCARD_FULL");
                    onFinishedDownload(false, realResourceStr != null ? realResourceStr : "STATE_FAILED_SDCARD_FULL");
                }
                else if (newState == IDownloaderClient.STATE_FAILED_UNLICENSED) {
                    Log.i(TAG, "onDownloadStateChanged==IDownloaderClient.STATE_FAILED_UNLICENSED");
                    onFinishedDownload(false, realResourceStr != null ? realResourceStr : "STATE_FAILED_UNLICENSED");
                }
                else {
                    // Any state that is neither completion nor one of the five failure states is
                    // forwarded as a plain state update.
                    new GooglePlayPrepareResourcesHelper(mApplicationContext).setNewDownloadState(newState).send();
                }
            }
        }
        prevState = newState;
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // A zero mOverallTotal gives NaN or Infinity rather than an exception. For example, 96 MiB
        // of 192 MiB gives 0.5.
        float fraction = (float)progress.mOverallProgress/(float)progress.mOverallTotal;
        // The long byte counts are integer-divided to whole MiB and truncated; 193179948 bytes
        // becomes 184.
        new GooglePlayPrepareResourcesHelper(mApplicationContext).setDownloadProgress((int)(progress.mOverallProgress/1024/1024), (int)(progress.mOverallTotal/1024/1024), fraction).send();
    }
}
