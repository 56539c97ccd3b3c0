/* Stand-in for the native engine library libRSEngineShared (the engine natives of com.lanmenix.RSEngine.NativeInterface): the engine itself is not here.
 * Each native prints "[engine] name args" and returns the plainest value. See engine.h. */
#include "engine.h"
#include <string.h>

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativePause(JNIEnv *env, jclass cls) {
    engine_say("nativePause");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeResize(JNIEnv *env, jclass cls, jint w, jint h, jint intOrientation) {
    engine_say("nativeResize %d %d %d", w, h, intOrientation);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeRender(JNIEnv *env, jclass cls) {
    engine_say("nativeRender");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeDestroy(JNIEnv *env, jclass cls, jobject activity) {
    engine_say("nativeDestroy %s", activity ? "obj" : "null");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeStart(JNIEnv *env, jclass cls) {
    engine_say("nativeStart");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeStop(JNIEnv *env, jclass cls) {
    engine_say("nativeStop");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeSaveInstanceState(JNIEnv *env, jclass cls) {
    engine_say("nativeSaveInstanceState");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeCreate(JNIEnv *env, jclass cls, jobject activity, jobject context, jstring resourcePath) {
    const char *c_resourcePath = engine_chars(env, resourcePath);
    engine_say("nativeCreate %s %s %s", activity ? "obj" : "null", context ? "obj" : "null", c_resourcePath);
    engine_release(env, resourcePath, c_resourcePath);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeOGLCreated(JNIEnv *env, jclass cls) {
    engine_say("nativeOGLCreated");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeReceivedNotification(JNIEnv *env, jclass cls, jstring data, jstring dataType) {
    const char *c_data = engine_chars(env, data);
    const char *c_dataType = engine_chars(env, dataType);
    engine_say("nativeReceivedNotification %s %s", c_data, c_dataType);
    engine_release(env, data, c_data);
    engine_release(env, dataType, c_dataType);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeResume(JNIEnv *env, jclass cls) {
    engine_say("nativeResume");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeTouch(JNIEnv *env, jclass cls, jint action, jint idx, jint x, jint y, jboolean downEvent) {
    engine_say("nativeTouch %d %d %d %d %s", action, idx, x, y, downEvent ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeCharacter(JNIEnv *env, jclass cls, jchar c) {
    engine_say("nativeCharacter %c", (char)c);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeKey(JNIEnv *env, jclass cls, jint action, jboolean down) {
    engine_say("nativeKey %d %s", action, down ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeAccelerometerEvent(JNIEnv *env, jclass cls, jlong time, jfloat accelX, jfloat accelY, jfloat accelZ, jboolean primary) {
    engine_say("nativeAccelerometerEvent %lld %g %g %g %s", (long long)time, (double)accelX, (double)accelY, (double)accelZ, primary ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeAddResourceContainer(JNIEnv *env, jclass cls, jint id, jstring fileName, jint offset, jint size) {
    const char *c_fileName = engine_chars(env, fileName);
    engine_say("nativeAddResourceContainer %d %s %d %d", id, c_fileName, offset, size);
    engine_release(env, fileName, c_fileName);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeComposingText(JNIEnv *env, jclass cls, jstring composingText) {
    const char *c_composingText = engine_chars(env, composingText);
    engine_say("nativeComposingText %s", c_composingText);
    engine_release(env, composingText, c_composingText);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeSetWindowVisibleDisplayFrame(JNIEnv *env, jclass cls, jint left, jint top, jint right, jint bottom) {
    engine_say("nativeSetWindowVisibleDisplayFrame %d %d %d %d", left, top, right, bottom);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeSaveImageToMediaStoreResult(JNIEnv *env, jclass cls, jboolean success, jstring uri, jstring taskId) {
    const char *c_uri = engine_chars(env, uri);
    const char *c_taskId = engine_chars(env, taskId);
    engine_say("nativeSaveImageToMediaStoreResult %s %s %s", success ? "true" : "false", c_uri, c_taskId);
    engine_release(env, uri, c_uri);
    engine_release(env, taskId, c_taskId);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeInAppPurchaseResult(JNIEnv *env, jclass cls, jstring purchaseToken, jstring transactionId, jstring state, jstring data) {
    const char *c_purchaseToken = engine_chars(env, purchaseToken);
    const char *c_transactionId = engine_chars(env, transactionId);
    const char *c_state = engine_chars(env, state);
    const char *c_data = engine_chars(env, data);
    engine_say("nativeInAppPurchaseResult %s %s %s %s", c_purchaseToken, c_transactionId, c_state, c_data);
    engine_release(env, purchaseToken, c_purchaseToken);
    engine_release(env, transactionId, c_transactionId);
    engine_release(env, state, c_state);
    engine_release(env, data, c_data);
}

/* The array's strings, or for products each one's productId, joined by spaces; "null" for none. */
static void engine_join(JNIEnv *env, jobjectArray arr, int products, char *out, size_t size) {
    snprintf(out, size, "%s", arr ? "" : "null");
    jsize n = arr ? (*env)->GetArrayLength(env, arr) : 0;
    for (jsize i = 0; i < n; i++) {
        jobject item = (*env)->GetObjectArrayElement(env, arr, i);
        jstring s = products ? (*env)->GetObjectField(env, item, (*env)->GetFieldID(env,
                (*env)->GetObjectClass(env, item), "productId", "Ljava/lang/String;")) : item;
        const char *c = engine_chars(env, s);
        size_t len = strlen(out);
        snprintf(out + len, size - len, "%s%s", i ? " " : "", c);
        engine_release(env, s, c);
    }
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeAvailableProductsFinished(JNIEnv *env, jclass cls, jobjectArray products, jobjectArray unavailableProducts) {
    char c_products[1024], c_unavailable[1024];
    engine_join(env, products, 1, c_products, sizeof c_products);
    engine_join(env, unavailableProducts, 0, c_unavailable, sizeof c_unavailable);
    engine_say("nativeAvailableProductsFinished [%s] [%s]", c_products, c_unavailable);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeAvailableProductsFailed(JNIEnv *env, jclass cls, jstring errorCode, jstring errorMessage) {
    const char *c_errorCode = engine_chars(env, errorCode);
    const char *c_errorMessage = engine_chars(env, errorMessage);
    engine_say("nativeAvailableProductsFailed %s %s", c_errorCode, c_errorMessage);
    engine_release(env, errorCode, c_errorCode);
    engine_release(env, errorMessage, c_errorMessage);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeGameOnShareDoneResult(JNIEnv *env, jclass cls, jstring requestId, jstring userInfo, jboolean fShared, jboolean fAborted, jstring error) {
    const char *c_requestId = engine_chars(env, requestId);
    const char *c_userInfo = engine_chars(env, userInfo);
    const char *c_error = engine_chars(env, error);
    engine_say("nativeGameOnShareDoneResult %s %s %s %s %s", c_requestId, c_userInfo, fShared ? "true" : "false", fAborted ? "true" : "false", c_error);
    engine_release(env, requestId, c_requestId);
    engine_release(env, userInfo, c_userInfo);
    engine_release(env, error, c_error);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeMessageBoxCallback(JNIEnv *env, jclass cls, jint text, jlong returnData) {
    engine_say("nativeMessageBoxCallback %d %lld", text, (long long)returnData);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeGameCenterRankCallback(JNIEnv *env, jclass cls, jboolean success, jstring identifier, jstring playerId, jlong score, jint rank) {
    const char *c_identifier = engine_chars(env, identifier);
    const char *c_playerId = engine_chars(env, playerId);
    engine_say("nativeGameCenterRankCallback %s %s %s %lld %d", success ? "true" : "false", c_identifier, c_playerId, (long long)score, rank);
    engine_release(env, identifier, c_identifier);
    engine_release(env, playerId, c_playerId);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeGameCenterAuthCallback(JNIEnv *env, jclass cls, jboolean success, jstring alias, jstring identifier) {
    const char *c_alias = engine_chars(env, alias);
    const char *c_identifier = engine_chars(env, identifier);
    engine_say("nativeGameCenterAuthCallback %s %s %s", success ? "true" : "false", c_alias, c_identifier);
    engine_release(env, alias, c_alias);
    engine_release(env, identifier, c_identifier);
}

JNIEXPORT void JNICALL Java_com_lanmenix_RSEngine_NativeInterface_nativeHttpRequestHandler(JNIEnv *env, jclass cls, jboolean success, jstring requestId, jint statusCode, jstring headers, jbyteArray data, jstring errorMessage) {
    const char *c_requestId = engine_chars(env, requestId);
    const char *c_headers = engine_chars(env, headers);
    const char *c_errorMessage = engine_chars(env, errorMessage);
    engine_say("nativeHttpRequestHandler %s %s %d %s [%d] %s", success ? "true" : "false", c_requestId, statusCode, c_headers, data ? (int)(*env)->GetArrayLength(env, data) : -1, c_errorMessage);
    engine_release(env, requestId, c_requestId);
    engine_release(env, headers, c_headers);
    engine_release(env, errorMessage, c_errorMessage);
}
