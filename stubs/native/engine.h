/* Stand-in for the game's native engine (renderer, game logic, cross-promo client), which is not here.
 * It exports every native method the Java side declares, in the libraries that side loads
 * (NativeAppBridge, CrossPromo, RSEngineShared, LanmenixGame). Each call prints one line
 * "[engine] name args" (jniGetModelID only on its first call) to stdout, also appended to the file named by ENGINE_LOG when that is set,
 * and returns the plainest value (0, false, ""; jniGetModelID -1 = nothing pending). No game logic. */
#ifndef ENGINE_STANDIN_H
#define ENGINE_STANDIN_H

#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void engine_say(const char *fmt, ...) {
    char line[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    printf("[engine] %s\n", line);
    fflush(stdout);
    const char *path = getenv("ENGINE_LOG");
    if (path != NULL && *path) {
        FILE *f = fopen(path, "a");
        if (f != NULL) {
            fprintf(f, "[engine] %s\n", line);
            fclose(f);
        }
    }
}

static const char *engine_chars(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void engine_release(JNIEnv *env, jstring s, const char *c) {
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

#endif
