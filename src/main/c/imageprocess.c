/* libimageprocess: the native helpers that JniUtils loads. */
#include <jni.h>
#include <math.h>

JNIEXPORT jstring JNICALL
Java_com_dorvinia_photomixer_JniUtils_stringFromJNI(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "imageprocess");
}

/* Scales (srcWidth, srcHeight) to fit inside (width, height), keeping its aspect ratio. */
JNIEXPORT jintArray JNICALL
Java_com_dorvinia_photomixer_JniUtils_getResizeDimensJNI(JNIEnv *env, jclass clazz, jfloat width,
                                                        jfloat height, jfloat srcWidth, jfloat srcHeight) {
    float scale = fminf(width / srcWidth, height / srcHeight);
    jint dimens[2];
    dimens[0] = (jint) lroundf(srcWidth * scale);
    dimens[1] = (jint) lroundf(srcHeight * scale);
    jintArray result = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, result, 0, 2, dimens);
    return result;
}
