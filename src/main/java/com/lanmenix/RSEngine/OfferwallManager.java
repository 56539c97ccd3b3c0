/*
 * Bridges native game code to two ad services: Fyber for the offerwall, rewarded video and
 * virtual-currency rewards, and MRGService adverts for static and video cross-promotion. The
 * static native* entry points forward to the OfferwallManager owned by the activity stored with
 * setActivity, which must be called first. After init, a Timer calls checkReward every 10 s on the
 * UI thread. Each poll either asks for offerwall currency or requests a rewarded video, which also
 * refreshes adsIntent, the cached video intent that isHasVideo and doShowVideo depend on. Rewards
 * reach native code through nativeOnReceiveReward on the UI thread, and yes/no answers go back as
 * the floats 1 or 0.
 */
package com.lanmenix.RSEngine;

import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.utils.FyberLogger;

import java.util.Timer;
import java.util.TimerTask;

import ru.mail.mrgservice.MRGService;
import ru.mail.mrgservice.advertising.MRGSAdvert;

public class OfferwallManager {
    public static native void nativeOnReceiveReward(int type, int amount);//type = 40 -> offerwall, 30 -> video

    /**
     * Shared by every static entry point; each of them throws NullPointerException if called
     * before setActivity.
     */
    static MainActivityBase m_activity = null;
    public static void setActivity(MainActivityBase activity) {
        m_activity = activity;
    }

    public static int OFFERWALL_REQUEST_CODE = 13;
    private Timer mTimer = new Timer();

    private static int has_video = 0;

    /**
     * Intent for the rewarded video last offered by a rewarded-video request, or null when none is
     * ready. The callback from getVideoRequestCallback sets or clears it, and doShowVideo clears
     * it again once the video is launched.
     */
    private Intent adsIntent = null;
    /**
     * Chooses which poll the next checkReward runs. It flips on every poll and starts false, so
     * the first poll is the rewarded-video one.
     */
    private Boolean isOfferwallCheck = false;

    public MRGSAdvert _videoAdvertising = null;

    /**
     * Currency callback, built on the first checkReward after init and reused by every later poll.
     */
    private VirtualCurrencyCallback mVCSListener = null;

    private RequestCallback videoRequestCallback = null;
    /**
     * Built once and reused, so every rewarded-video request updates the same adsIntent. An
     * available ad stores its intent, while an error or a missing ad clears it so isHasVideo
     * reports 0.
     */
    private RequestCallback getVideoRequestCallback() {
        if(videoRequestCallback != null) return videoRequestCallback;
        videoRequestCallback = new RequestCallback() {
            @Override
            public void onRequestError(RequestError requestError) {
                adsIntent = null;
            }

            @Override
            public void onAdAvailable(Intent intent) {
                adsIntent = intent;
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                adsIntent = null;
            }
        };

        return videoRequestCallback;
    }

    /**
     * Becomes 1 only after the SDK start in init returns without throwing; checkReward and the
     * timer task do nothing before that.
     */
    public int is_init = 0;
    public Boolean is_can_check = true;

    public static void nativeInit(String appId, String tokenKey) {
        m_activity.getOfferwallManager().init(appId, tokenKey);
    }

    public static void nativeStartVideoCrosspromoAds() {
        m_activity.getOfferwallManager().startVideoCrosspromoAd();
    }
    public static void nativeStartStaticCrosspromoAds() {
        m_activity.getOfferwallManager().startStaticCrosspromoAds();
    }

    public static float nativeIsCanShowStaticCrosspromo() {
        return m_activity.getOfferwallManager().isCanShowStaticCrosspromo();
    }
    public static float nativeIsCanShowVideoCrosspromo() {
        return m_activity.getOfferwallManager().isCanShowVideoCrosspromo();
    }

    public static void nativeDoShowOfferwall(int offerwallType) {
        m_activity.getOfferwallManager().doShowOfferwall(offerwallType);
    }

    public static void nativeDoShowVideo(int offerwallType) {
        m_activity.getOfferwallManager().doShowVideo(offerwallType);
    }

    public static float nativeIsHasOfferwall(int offerwallType) {
        return m_activity.getOfferwallManager().isHasOfferwall(offerwallType);
    }

    public static float nativeIsHasVideo(int offerwallType) {
        return m_activity.getOfferwallManager().isHasVideo(offerwallType);
    }

    public static float nativeGetAvailableReward(int offerwallType) {
        return m_activity.getOfferwallManager().getAvailableReward(offerwallType);
    }

    public static void nativeCheckReward() {
    }

    /**
     * Registers a load delegate that, once the advert has loaded, sets a show delegate and shows
     * the advert at once, and then starts loading. The delegate is set before loadContent so it is
     * in place when loading finishes. A null _videoAdvertising throws here, and the catch only
     * prints it.
     */
    public void startVideoCrosspromoAd() {
        try {

            _videoAdvertising.setLoadDelegate(new MRGSAdvert.LoadDelegate() {
                @Override
                public void onAdvertisingLoaded() {
                    try {
                        _videoAdvertising.setShowDelegate(new MRGSAdvert.ShowDelegate() {
                            @Override
                            public void onAdvertisingFinished(boolean showSuccessful) {
                                if (!showSuccessful) {
                                    m_activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            nativeOnReceiveReward(30, 3);
                                        }
                                    });
                                }
                            }
                        });
                        _videoAdvertising.showContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdvertisingLoadingError() {

                }
            });
            _videoAdvertising.loadContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same load-then-show sequence as the video crosspromo, but on the shared MRGService
     * advertising object and with a show delegate that ignores the outcome.
     */
    public void startStaticCrosspromoAds() {
        try {
            MRGService.instance().getMRGSAdvertising().setLoadDelegate(new MRGSAdvert.LoadDelegate() {
                @Override
                public void onAdvertisingLoaded() {
                    try {
                        MRGService.instance().getMRGSAdvertising().setShowDelegate(new MRGSAdvert.ShowDelegate() {
                            @Override
                            public void onAdvertisingFinished(boolean showSuccessful) {
                            }
                        });
                        MRGService.instance().getMRGSAdvertising().showContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdvertisingLoadingError() {

                }
            });
            MRGService.instance().getMRGSAdvertising().loadContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when an advert is ready. Otherwise it clears the load delegate and starts a load,
     * so a later call may return 1. Clearing the delegate keeps one left by
     * startStaticCrosspromoAds from showing the advert as soon as it loads. Any exception yields
     * 0.
     */
    public float isCanShowStaticCrosspromo() {
        float result = 0;
        try {
            if (MRGService.instance().getMRGSAdvertising().canShowContent()) {
                result = 1;
            } else {
                MRGService.instance().getMRGSAdvertising().setLoadDelegate(null);
                MRGService.instance().getMRGSAdvertising().loadContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs the same check for the video crosspromo object, with the same preload on a miss; a null
     * _videoAdvertising ends in the catch and yields 0.
     */
    public float isCanShowVideoCrosspromo() {
        float result = 0;
        try {
            if (_videoAdvertising.canShowContent()) {
                result = 1;
            } else {
                _videoAdvertising.setLoadDelegate(null);
                _videoAdvertising.loadContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns at once until init has set is_init to 1. Otherwise it makes sure the currency
     * callback exists and posts one poll to the UI thread.
     */
    public  void checkReward() {
        if(is_init != 1) return;
        if(mVCSListener == null) {
            mVCSListener = new VirtualCurrencyCallback() {
                @Override
                public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
                    Log.d("","VCS coins received - " + virtualCurrencyResponse.getDeltaOfCoins());
                    final int val = (int) virtualCurrencyResponse.getDeltaOfCoins();
                    // Only the currency ids "rewvideo" and "offerwall" lead to
                    // nativeOnReceiveReward, with the coin delta cast to int; any other id is
                    // dropped.
                    if(virtualCurrencyResponse.getCurrencyId().compareTo("rewvideo") == 0) {
                        m_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnReceiveReward(30,  val);
                            }
                        });
                    }
                    else if(virtualCurrencyResponse.getCurrencyId().compareTo("offerwall") == 0) {
                        m_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnReceiveReward(40,  val);
                            }
                        });
                    }
                }

                // Errors are ignored, and the next timer poll simply tries again.
                @Override
                public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {

                }

                @Override
                public void onRequestError(RequestError requestError) {

                }
            };
        }

        // Alternate between polling the offerwall and the rewarded video currency
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer fires at 5 s and then every 10 s, so this flag gives video polls
                    // at 5, 25 and 45 s and offerwall polls at 15, 35 and 55 s. Each kind is
                    // therefore polled every 20 s.
                    if(isOfferwallCheck) {
                        final VirtualCurrencyRequester virtualCurrencyRequester = VirtualCurrencyRequester.create(mVCSListener);
                        virtualCurrencyRequester.forCurrencyId("offerwall");
                        virtualCurrencyRequester.request(m_activity);
                        isOfferwallCheck = false;
                    }
                    else {
                        final VirtualCurrencyRequester virtualCurrencyRequester = VirtualCurrencyRequester.create(mVCSListener);
                        virtualCurrencyRequester.forCurrencyId("rewvideo");

                        // The rewarded-video request carries the "rewvideo" currency requester and
                        // answers through getVideoRequestCallback, which refreshes adsIntent for
                        // isHasVideo and doShowVideo.
                        final RewardedVideoRequester rewardedVideoRequester = RewardedVideoRequester.create(getVideoRequestCallback());
                        rewardedVideoRequester.withVirtualCurrencyRequester(virtualCurrencyRequester);
                        rewardedVideoRequester.request(m_activity);
                        isOfferwallCheck = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the SDK on the UI thread with the app id and security token, turns off its own reward
     * and completion notices, and then schedules the reward polls. Every step is wrapped in
     * try/catch, so a failure is only printed. If start throws, is_init stays 0 and no polling is
     * scheduled.
     */
    public  void init(final String appId, final String tokenKey) {
        try {
            m_activity.runOnUiThread(new Runnable(){
                public void run() {
                    try {
                        final Fyber.Settings settings = Fyber.with(appId, m_activity)
                                .withSecurityToken(tokenKey)
                                .start();

                        settings.notifyUserOnReward(false);
                        settings.notifyUserOnCompletion(false);

                        FyberLogger.enableLogging(true);
                        is_init = 1;
                        try {
                            // The Timer runs on its own thread, so each tick hops to the UI thread
                            // before calling checkReward, which then posts its poll to the UI
                            // thread again.
                            mTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    if (is_init == 1) {
                                        m_activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {

                                                    checkReward();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            }, 5000, 10000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the offerwall on every call and opens it with OFFERWALL_REQUEST_CODE only if an
     * offer is available; no-ad and error results are ignored.
     */
    public  void doShowOfferwall(int offerwallType) {
        m_activity.runOnUiThread(new Runnable() { public void run() {
            try {
                final OfferWallRequester offerWallRequester = OfferWallRequester.create(new RequestCallback() {
                    @Override
                    public void onAdAvailable(Intent intent) {
                        m_activity.startActivityForResult(intent, OFFERWALL_REQUEST_CODE);
                    }

                    @Override
                    public void onAdNotAvailable(AdFormat requestedAdFormat) {
                    }

                    @Override
                    public void onRequestError(RequestError requestError) {
                    }
                });
                offerWallRequester.request(m_activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }});
    }

    /**
     * Launches the cached rewarded video, or does nothing when none is cached. The intent is read
     * once into a local, so the UI-thread task uses the value checked here even if a request
     * callback changes adsIntent meanwhile. adsIntent is cleared after launch, so the same video
     * is not shown twice and isHasVideo drops to 0 until the next video poll.
     */
    public  void doShowVideo(int offerwallType) {
        final Intent intent = adsIntent;
        if(intent == null) return;
        is_can_check = false;
        has_video = 0;
        m_activity.runOnUiThread(new Runnable() { public void run() {
            try {
                NativeInterface.activity.startActivityForResult(intent, OFFERWALL_REQUEST_CODE);
                adsIntent = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }});
    }

    /**
     * Reports 1 for every type; whether an offer exists is only learned when doShowOfferwall makes
     * its request.
     */
    public  float isHasOfferwall(int offerwallType) {
        return 1;
    }

    public  float isHasVideo(int offerwallType) {
        return (adsIntent != null ? 1:0);
    }

    public  float getAvailableReward(int offerwallType) {
        return 0;
    }
}
