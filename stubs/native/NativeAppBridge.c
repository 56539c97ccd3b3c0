/* Stand-in for the native engine library libNativeAppBridge (the natives of com.util.NativeAppBridge): the engine itself is not here.
 * Each native prints "[engine] name args" and returns the plainest value. See engine.h. */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_util_NativeAppBridge_nativeSetContext(JNIEnv *env, jclass cls, jobject context) {
    engine_say("nativeSetContext %s", context ? "obj" : "null");
}

JNIEXPORT void JNICALL Java_com_util_NativeAppBridge_onAppDidEnterForeground(JNIEnv *env, jclass cls) {
    engine_say("onAppDidEnterForeground");
}

JNIEXPORT void JNICALL Java_com_util_NativeAppBridge_onAppDidEnterBackground(JNIEnv *env, jclass cls) {
    engine_say("onAppDidEnterBackground");
}
