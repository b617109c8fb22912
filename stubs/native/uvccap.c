/* Stand-in for libyoyouvccap.so, the UVC camera capture library behind
 * cn.calmebex.scalesingle.jni.CameraUtils: one camera whose frame is the newest JPEG in the
 * folder named by YOYO_CAMERA_DIR (see frame.c). */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

#include "frame.h"

#define UVC_SUCCESS 0
#define UVC_ERROR_INVALID_PARAM (-2)
#define UVC_ERROR_NO_DEVICE (-4)
#define UVC_ERROR_NOT_FOUND (-5)

#define CAMERA_VERSION "yoyouvccap stand-in 1.0.0 (frames from " FRAME_DIR_ENV ")"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int dev_set;           /* a device was chosen (SetUvcDevice) */
static int dev_bus = 1;       /* reported in GetUvcName until a device is set */
static int dev_addr = 1;
static int running;
static int max_width = 640;   /* SetStreamMaxLimit */
static int max_height = 480;
static int max_fps = 30;

static jint run_locked(void)
{
    if (!frame_dir_ok()) {
        running = 0;
        return UVC_ERROR_NO_DEVICE;
    }
    if (!dev_set) {
        return UVC_ERROR_NOT_FOUND;
    }
    running = 1;
    return UVC_SUCCESS;
}

/* The running frame's JPEG bytes, or NULL when stopped or no frame. */
static jbyteArray shot(JNIEnv *env)
{
    unsigned char *data = NULL;
    size_t len = 0;
    jbyteArray out = NULL;
    int ok;

    pthread_mutex_lock(&lock);
    ok = running;
    pthread_mutex_unlock(&lock);
    if (!ok || frame_read(&data, &len) != 0) {
        return NULL;
    }
    out = (*env)->NewByteArray(env, (jsize)len);
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, (jsize)len, (const jbyte *)data);
    }
    free(data);
    return out;
}

/* "WxH@FPSfps": the current frame's size, or the stream limit when there is no frame. The settings
 * screen reads the size between the ":" after the camera's name and the "@". */
static jstring stream_info(JNIEnv *env)
{
    unsigned char *data = NULL;
    size_t len = 0;
    int width, height, fps;
    char text[96];

    pthread_mutex_lock(&lock);
    width = max_width;
    height = max_height;
    fps = max_fps;
    pthread_mutex_unlock(&lock);
    if (frame_read(&data, &len) == 0) {
        frame_size(data, len, &width, &height);
        free(data);
    }
    snprintf(text, sizeof text, "%dx%d@%dfps", width, height, fps);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_GetUvcNumber(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    return frame_dir_ok() ? 1 : 0;
}

/* "BUS/ADDR VID NAME PID": UvcCameraUtils takes bus/addr from the first token and the name
 * from between the second and the last space. */
JNIEXPORT jstring JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_GetUvcName(JNIEnv *env, jclass cls, jint index)
{
    char text[96];

    (void)cls;
    if (index != 0 || !frame_dir_ok()) {
        return NULL;
    }
    pthread_mutex_lock(&lock);
    snprintf(text, sizeof text, "%d/%d 0000 Folder Camera 0000", dev_bus, dev_addr);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_SetUvcDevice(JNIEnv *env, jclass cls, jshort bus, jshort addr)
{
    (void)env;
    (void)cls;
    if (bus <= 0 || addr <= 0) {
        return UVC_ERROR_INVALID_PARAM;
    }
    pthread_mutex_lock(&lock);
    dev_bus = bus;
    dev_addr = addr;
    dev_set = 1;
    pthread_mutex_unlock(&lock);
    return UVC_SUCCESS;
}

JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_SetStreamMaxLimit(JNIEnv *env, jclass cls, jint width, jint height, jint fps)
{
    (void)env;
    (void)cls;
    if (width <= 0 || height <= 0 || fps <= 0) {
        return UVC_ERROR_INVALID_PARAM;
    }
    pthread_mutex_lock(&lock);
    max_width = width;
    max_height = height;
    max_fps = fps;
    pthread_mutex_unlock(&lock);
    return UVC_SUCCESS;
}

JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_RunUvc(JNIEnv *env, jclass cls)
{
    jint status;

    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    status = run_locked();
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jstring JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_GetStreamInfo(JNIEnv *env, jclass cls)
{
    (void)cls;
    return stream_info(env);
}

JNIEXPORT jbyteArray JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_ShotUvc(JNIEnv *env, jclass cls)
{
    (void)cls;
    return shot(env);
}

JNIEXPORT void JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_StopUvc(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    running = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_cn_calmebex_scalesingle_jni_CameraUtils_Version(JNIEnv *env, jclass cls)
{
    (void)cls;
    return (*env)->NewStringUTF(env, CAMERA_VERSION);
}
