/* Stand-in for the native engine library libLanmenixGame (the game natives of OfferwallManager, StatisticsManager, AdsManager and WebViewHelper): the engine itself is not here.
 * Each native prints "[engine] name args" and returns the plainest value. See engine.h. */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_OfferwallManager_nativeOnReceiveReward(JNIEnv *env, jclass cls, jint type, jint amount) {
    engine_say("nativeOnReceiveReward %d %d", type, amount);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_StatisticsManager_receivedMRGSBonusesJson(JNIEnv *env, jclass cls, jstring json) {
    const char *c_json = engine_chars(env, json);
    engine_say("receivedMRGSBonusesJson %s", c_json);
    engine_release(env, json, c_json);
}

JNIEXPORT jstring JNICALL Java_com_lanmenix_RSEngine_StatisticsManager_getUserID(JNIEnv *env, jclass cls) {
    engine_say("getUserID");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_lanmenix_RSEngine_StatisticsManager_getUserLevel(JNIEnv *env, jclass cls) {
    engine_say("getUserLevel");
    return 0;
}

JNIEXPORT void JNICALL Java_com_caldavo_AdsManager_jniOnVideoRewardReceived(JNIEnv *env, jclass cls, jint rewardAmount) {
    engine_say("jniOnVideoRewardReceived %d", rewardAmount);
}

JNIEXPORT void JNICALL Java_com_caldavo_AdsManager_jniOnVideoRewardError(JNIEnv *env, jclass cls) {
    engine_say("jniOnVideoRewardError");
}

JNIEXPORT void JNICALL Java_com_caldavo_AdsManager_jniOnVideoOpened(JNIEnv *env, jclass cls) {
    engine_say("jniOnVideoOpened");
}

JNIEXPORT void JNICALL Java_com_caldavo_AdsManager_jniOnVideoOpenFailed(JNIEnv *env, jclass cls) {
    engine_say("jniOnVideoOpenFailed");
}

JNIEXPORT void JNICALL Java_com_caldavo_AdsManager_jniOnVideoClosed(JNIEnv *env, jclass cls, jboolean videoAdSkipped) {
    engine_say("jniOnVideoClosed %s", videoAdSkipped ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_caldavo_AdsManager_jniOnStaticBannerShown(JNIEnv *env, jclass cls) {
    engine_say("jniOnStaticBannerShown");
}

JNIEXPORT void JNICALL Java_com_caldavo_AdsManager_jniOnStaticBannerHidden(JNIEnv *env, jclass cls) {
    engine_say("jniOnStaticBannerHidden");
}

JNIEXPORT void JNICALL Java_com_pellazo_WebViewHelper_nativeOnUrlLoad(JNIEnv *env, jclass cls, jstring url) {
    const char *c_url = engine_chars(env, url);
    engine_say("nativeOnUrlLoad %s", c_url);
    engine_release(env, url, c_url);
}

JNIEXPORT void JNICALL Java_com_pellazo_WebViewHelper_nativeOnCloseClick(JNIEnv *env, jclass cls) {
    engine_say("nativeOnCloseClick");
}
