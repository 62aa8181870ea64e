/* Stand-in for the host app's native code: the JNI callbacks of the plug-ins, each printing
 * one line with its name and arguments through Java's System.out. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_aldelia_plugin_PluginFlurryAnalyticsListener_onSessionStartedNative(JNIEnv *env, jclass cls)
{
    say(env, "host: onSessionStartedNative()");
}

JNIEXPORT void JNICALL Java_com_aldelia_services_jni_XMLHttpRequestJniHelper_onReadyStateChange(JNIEnv *env, jclass cls, jlong ptr, jint rs)
{
    say(env, "host: onReadyStateChange(%lld, %d)", (long long) ptr, (int) rs);
}

JNIEXPORT void JNICALL Java_com_aldelia_services_jni_XMLHttpRequestJniHelper_onProgress(JNIEnv *env, jclass cls, jlong ptr, jfloat progress)
{
    say(env, "host: onProgress(%lld, %g)", (long long) ptr, (double) progress);
}

JNIEXPORT void JNICALL Java_com_aldelia_services_jni_XMLHttpRequestJniHelper_onAbort(JNIEnv *env, jclass cls, jlong ptr)
{
    say(env, "host: onAbort(%lld)", (long long) ptr);
}

JNIEXPORT void JNICALL Java_com_aldelia_services_jni_XMLHttpRequestJniHelper_onLoad(JNIEnv *env, jclass cls, jlong ptr)
{
    say(env, "host: onLoad(%lld)", (long long) ptr);
}

JNIEXPORT void JNICALL Java_com_aldelia_services_jni_XMLHttpRequestJniHelper_onError(JNIEnv *env, jclass cls, jlong ptr, jstring error)
{
    const char *text = error ? (*env)->GetStringUTFChars(env, error, NULL) : NULL;
    say(env, "host: onError(%lld, %s)", (long long) ptr, text ? text : "null");
    if (text) {
        (*env)->ReleaseStringUTFChars(env, error, text);
    }
}
