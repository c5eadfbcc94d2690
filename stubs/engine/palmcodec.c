/*
 * Stand-in for the native media engine's codec library (libpalmcodec.so), which CallSdkJni loads
 * before the call module. The SDK's Java code calls nothing in it; the stand-in engine in
 * callmodule.c does its work without codecs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
