/*
 * Connects a native library to Android for a cross-promotion list of games and banners. Native
 * code calls nativeInputInfo with comma-separated titles and JSON arrays of game and banner ids;
 * this builds placeholder models and starts one background thread. That thread keeps asking the
 * native side for the next ready model, fills in its fields and image paths, and posts the model's
 * list index to a Handler that forwards it to a weakly held delegate. The shared gameModels list
 * is guarded by gameModelsLock. init is expected to run first: it stores the context and files
 * path and calls jniInit, and until then open returns false.
 */
package com.caldavo.crosspromo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class CrossPromo {

    static  {
        // Runs when the class is initialised, so every native method below is bound before any
        // call to it.
        System.loadLibrary("CrossPromo");
    }

    interface ICrossPromoDelegate {

        /**
         * itemIndex is the model's position in gameModels, not its id.
         */
        void onGameModelLoaded (int itemIndex);
    }

    /**
     * Created by the first getInstance call; nativeInputInfo reads this field directly, so
     * getInstance must already have run.
     */
    private static CrossPromo instance = null;

    /**
     * Stays empty until initWithContext, so any URI built before then starts with "/".
     */
    private String destinationPath = "";
    /**
     * The no-argument Handler binds to the Looper of the thread that initialises this class, and
     * that thread must have one. msg.what carries a model index, so onGameModelLoaded runs on that
     * thread and not on the loader thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CrossPromo cp = CrossPromo.getInstance();
            // Until setDelegate is called, load notifications are dropped.
            if (cp.weakDelegateReference == null) {
                return;
            }

            ICrossPromoDelegate delegate = cp.weakDelegateReference.get();

            if (delegate != null) {
                delegate.onGameModelLoaded(msg.what);
            }
        }
    };

    private ArrayList<Integer> gameItemsList = new ArrayList<>();
    private ArrayList<Integer> bannersList = new ArrayList<>();
    /**
     * Matched to gameItemsList by position, so the title at index i belongs to the game id at
     * index i.
     */
    private ArrayList<String> titlesList = new ArrayList<>();
    /**
     * Held by the loader thread for each whole fetch-and-check pass, so readers never see a model
     * half filled in.
     */
    private final Object gameModelsLock = new Object();
    private ArrayList<CrossPromoGameModel> gameModels = new ArrayList<>();
    /**
     * Weak, so a delegate that is no longer referenced elsewhere can be collected; its
     * notifications are then dropped.
     */
    private WeakReference <ICrossPromoDelegate> weakDelegateReference = null;

    private Thread modelsLoadingThread = null;
    private WeakReference<Context> contextWeakReference = new WeakReference<Context> (null);

    private CrossPromo() {

    }

    static CrossPromo getInstance() {
        if (instance == null) {
            instance = new CrossPromo();
        }
        return instance;
    }

    int getNumGameItems() {
        return gameItemsList.size();
    }

    int getNumBanners() {
        return bannersList.size();
    }

    /**
     * Returns -1 for any index outside the list, the same value jniGetModelID uses for "none".
     */
    int getGameItemModelId(int itemIndex) {
        if (gameItemsList != null && itemIndex >= 0 && itemIndex < gameItemsList.size()) {
            return gameItemsList.get(itemIndex);
        }
        return -1;
    }

    int getBannerModelId(int bannerIndex) {
        if (bannersList != null && bannerIndex >= 0 && bannerIndex < bannersList.size()) {
            return bannersList.get(bannerIndex);
        }
        return -1;
    }

    /**
     * Replaces the list's contents with the ints of a JSON array, e.g. "[3,7]" gives [3, 7]. An
     * IOException from a syntax error is only printed, and the ids read before it stay in the
     * list.
     */
    private static void parseGameModelIds(String itemsJSON, ArrayList<Integer> list) {

        if (list == null) {
            list = new ArrayList<> ();
        } else {
            list.clear();
        }

        // A null string leaves the target list empty.
        if (itemsJSON == null) {
            return;
        }

        StringReader stringReader = new StringReader(itemsJSON);
        JsonReader reader = new JsonReader(stringReader);
        list.clear();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(reader.nextInt());
            }
            reader.endArray();
            reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        stringReader.close();
    }

    /**
     * Splits on commas without trimming: "Run, Jump" gives "Run" and " Jump". split also drops
     * trailing empty entries.
     */
    private void parseTitles(String titles) {
        titlesList.clear();
        if (titles == null) {
            return;
        }
        String [] titlesAr = titles.split(",");
        titlesList.addAll(Arrays.asList(titlesAr));
    }

    /**
     * Linear scan that returns the position of the first model with this id, or -1.
     */
    int getGameModelIndex(int modelID) {
        synchronized (gameModelsLock) {
            if (gameModels == null) {
                return -1;
            }
            for (int modelIndex = 0; modelIndex < gameModels.size(); ++modelIndex) {
                CrossPromoGameModel model = gameModels.get(modelIndex);
                if (model != null && model.getID() == modelID) {
                    return modelIndex;
                }
            }
        }
        return -1;
    }

    CrossPromoGameModel getGameModelById(int modelID) {
        synchronized (gameModelsLock) {
            if (gameModels == null) {
                return null;
            }
            for (CrossPromoGameModel model : gameModels) {
                if (model != null && model.getID() == modelID) {
                    return model;
                }
            }
        }
        return null;
    }

    CrossPromoGameModel getGameModel(int itemIndex) {

        synchronized (gameModelsLock) {
            if (gameModels == null) {
                return null;
            }
            if (itemIndex >= 0 && itemIndex < gameModels.size()) {
                return gameModels.get(itemIndex);
            }
        }
        return null;
    }

    void setDelegate(@NonNull ICrossPromoDelegate delegate) {
        weakDelegateReference = new WeakReference<> (delegate);
    }

    /**
     * Rebuilds one unloaded model per game id, in order. Example: ids [3,7] and titles ["Run"]
     * give model 3 titled Run and model 7 with no title. Calling this again resets every model to
     * unloaded.
     */
    private void initGameModels() {

        synchronized (gameModelsLock) {
            if (gameModels == null) {
                gameModels = new ArrayList<>(getNumGameItems());
            } else {
                gameModels.clear();
            }

            for (int gameIndex = 0; gameIndex < gameItemsList.size(); ++ gameIndex) {

                int gameId = gameItemsList.get(gameIndex);
                CrossPromoGameModel model = new CrossPromoGameModel(gameId);
                if (gameIndex < titlesList.size()) {
                    model.setTitle(titlesList.get(gameIndex));
                }
                gameModels.add(model);
            }
            gameModelsLock.notifyAll();
        }

        // The thread is created only once. Later calls only rebuild the list, which the running
        // thread reads under the lock on each pass.
        if (modelsLoadingThread == null) {
            modelsLoadingThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Polls the native side for model data; sleeps only once everything is loaded.
                            while (true) {

                                boolean all_models_is_loaded;

                                synchronized (gameModelsLock) {
                                    // Called while holding the lock. The getGameModelById calls
                                    // inside re-enter the same monitor, which Java allows.
                                    boolean fetchedSomething = fetchNextGameModel();

                                    // The loop sleeps only when native returned nothing and every
                                    // model is loaded. Otherwise it polls again at once.
                                    all_models_is_loaded = !fetchedSomething;
                                    for (CrossPromoGameModel model : gameModels) {
                                        if (model == null || !model.isLoaded()) {
                                            all_models_is_loaded = false;
                                            break;
                                        }
                                    }
                                }
                                if (all_models_is_loaded) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
            );
            modelsLoadingThread.start();
        }

    }

    /**
     * Returns false both for an unknown id and for a model not yet filled in.
     */
    private boolean isModelLoaded(int modelID) {
        CrossPromoGameModel model = getGameModelById(modelID);
        if (model != null) {
            return model.isLoaded();
        }
        return false;
    }

    /**
     * Reads one model from the native side. The getters after jniGetModelID are taken as
     * describing that id, so they must run right after it. Returns false when the id is -1.
     */
    private boolean fetchNextGameModel() {
        int modelID = jniGetModelID();
        if (modelID == -1) {
            return false;
        }

        CrossPromoGameModel model = getGameModelById(modelID);

        // An id that nativeInputInfo did not list is appended as a new model.
        if (model == null) {
            model = new CrossPromoGameModel(modelID);
            gameModels.add(model);
        }

        String imgName = jniGetModelFileName();
        String imgType = jniGetImageType();
        String bannerName = jniGetBannerFileName();
        String imgBannerType = jniGetBannerImgType();

        // Looked up after any append, so a new model reports the last index.
        int gameModelIndex = getGameModelIndex(modelID);

        model.setTitle(jniGetModelTitle());
        model.setUrlStore(jniGetUrlStore());
        model.setAdminName(imgName);
        model.setImageType(imgType);
        model.setBannerAdminName(bannerName);
        model.setBannerImageType(imgBannerType);
        model.setLoaded(true);

        // Example: name "hero" and type "png" give destinationPath + "/hero.png".
        String imgUri = destinationPath + "/" + imgName + "." + imgType;
        String bannerUri = destinationPath + "/" + bannerName + "." + imgBannerType;

        model.setUri(imgUri);
        model.setBannerUri(bannerUri);

        // Posts to the Handler, so the delegate is called on the Handler's thread.
        handler.sendEmptyMessage(gameModelIndex);

        return true;
    }

    /**
     * Re-sends the index of every loaded model to the delegate. If any model is missing or
     * unloaded, it asks native to update. Messages are sent after the lock is released.
     */
    void reloadModels() {

        ArrayList<Integer> updatedModelsList = new ArrayList<>();

        boolean all_models_is_loaded = true;

        synchronized (gameModelsLock) {

            for (int modelIndex = 0; modelIndex < gameModels.size(); ++ modelIndex) {
                CrossPromoGameModel model = gameModels.get(modelIndex);
                if (model != null && model.isLoaded()) {
                    updatedModelsList.add(modelIndex);
                } else {
                    all_models_is_loaded = false;
                }
            }

            if (!all_models_is_loaded) {
                jniUpdateInfo();
            }
            gameModelsLock.notifyAll();
        }

        for (Integer i : updatedModelsList) {
            handler.sendEmptyMessage(i);
        }
    }

    private void initWithContext(Context context) {

        contextWeakReference = new WeakReference<>(context);
        // Image and banner URIs are built under the app's private files directory.
        destinationPath = context.getFilesDir().getAbsolutePath();

        // Lifts StrictMode thread-policy checks, such as disk or network access, for the calling
        // thread.
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder().
                        permitAll().
                        build()
        );

        jniInit(context);
        // Gives native the same directory that the URIs are built from.
        jniSetDestinationPath(instance.destinationPath);

    }

    public static void init(@NonNull Context context) {

        getInstance().initWithContext(context);

        // Runs after initWithContext; nativeGetDeviceID later reads the advert id it provides.
        IDFAManager.getInstance().execute(context);

    }

    /**
     * Returns false when init has not run or the stored context has been collected.
     */
    public static boolean open () {

        Context context = getInstance().contextWeakReference.get();

        if (context != null) {

            // Native is told before the activity is started.
            CrossPromo.onActivityOpened();

            Intent intent = new Intent(context, CrossPromoActivity.class);
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    static void onActivityOpened() {
        jniOnOpenedCallback();
    }

    static void onActivityClosed() {
        jniOnClosedCallback();
    }

    /**
     * Uses ANDROID_ID only when the advert id is empty and the context is still alive. Otherwise
     * it returns the advert id, which may be empty.
     */
    public static String nativeGetDeviceID(){
        Context context = getInstance().contextWeakReference.get();

        String id = IDFAManager.getInstance().getAdvertId();
        if (context != null && id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    public static String nativeGetSystemLanguage() {
        // Uses the system configuration's language code, such as "en", rather than the app's
        // resources.
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    /**
     * Entry point from native code. Titles and both id lists are parsed before initGameModels,
     * which reads them.
     */
    public static void nativeInputInfo(String gameTitles, String gameIDs, String bannerIDs)
    {
        instance.parseTitles(gameTitles);
        parseGameModelIds(gameIDs, instance.gameItemsList);
        parseGameModelIds(bannerIDs, instance.bannersList);
        instance.initGameModels();
    }

    public static native void jniInit(Context context);

    public static native void jniSetDestinationPath(String path);

    public static native void jniUpdateInfo();

    /**
     * Returns -1 when no model is ready, which ends a fetch without changes.
     */
    public static native int jniGetModelID();

    public static native String jniGetModelFileName();

    public static native String jniGetModelTitle();

    public static native String jniGetUrlStore();

    public static native String jniGetImageType();

    public static native String jniGetBannerFileName();

    public static native String jniGetBannerImgType();

    /**
     * Paired with jniOnClosedCallback; open calls this before starting CrossPromoActivity.
     */
    public static native void jniOnOpenedCallback();

    public static native void jniOnClosedCallback();
}
