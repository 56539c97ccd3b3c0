/* Stand-in for the native engine library libCrossPromo (the cross-promo client natives of com.caldavo.crosspromo.CrossPromo): the engine itself is not here.
 * Each native prints "[engine] name args" and returns the plainest value. See engine.h. */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniInit(JNIEnv *env, jclass cls, jobject context) {
    engine_say("jniInit %s", context ? "obj" : "null");
}

JNIEXPORT void JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniSetDestinationPath(JNIEnv *env, jclass cls, jstring path) {
    const char *c_path = engine_chars(env, path);
    engine_say("jniSetDestinationPath %s", c_path);
    engine_release(env, path, c_path);
}

JNIEXPORT void JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniUpdateInfo(JNIEnv *env, jclass cls) {
    engine_say("jniUpdateInfo");
}

/* The model poller asks without pause while a model is not loaded, so this line is printed once. */
static int get_model_id_said = 0;

JNIEXPORT jint JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniGetModelID(JNIEnv *env, jclass cls) {
    if (!get_model_id_said) {
        get_model_id_said = 1;
        engine_say("jniGetModelID");
    }
    return -1; /* nothing pending */
}

JNIEXPORT jstring JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniGetModelFileName(JNIEnv *env, jclass cls) {
    engine_say("jniGetModelFileName");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniGetModelTitle(JNIEnv *env, jclass cls) {
    engine_say("jniGetModelTitle");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniGetUrlStore(JNIEnv *env, jclass cls) {
    engine_say("jniGetUrlStore");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniGetImageType(JNIEnv *env, jclass cls) {
    engine_say("jniGetImageType");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniGetBannerFileName(JNIEnv *env, jclass cls) {
    engine_say("jniGetBannerFileName");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniGetBannerImgType(JNIEnv *env, jclass cls) {
    engine_say("jniGetBannerImgType");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniOnOpenedCallback(JNIEnv *env, jclass cls) {
    engine_say("jniOnOpenedCallback");
}

JNIEXPORT void JNICALL Java_com_caldavo_crosspromo_CrossPromo_jniOnClosedCallback(JNIEnv *env, jclass cls) {
    engine_say("jniOnClosedCallback");
}
