/* Stand-in for libliteenginecommon.so, the goods
 * recognition engine behind com.norroro.engine.LiteEngineCommon: it reads the current frame
 * (frame.c) and turns the colours inside the crop into YC codes. */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

#include "frame.h"

#define ENGINE_VERSION "liteengine stand-in 1.0.0 (colour grid codes)"

#define GRID 8                 /* the crop's bounding box is split into GRID x GRID cells */
#define HUES 12                /* colour buckets: 12 hues x 3 brightness levels ... */
#define LEVELS 3
#define GRAYS 4                /* ... plus 4 grey levels */
#define NBUCKETS (HUES * LEVELS + GRAYS)
#define CODE_BASE 1000         /* YC code = CODE_BASE + bucket */
#define MAX_CODES 5
#define MAX_ENGINES 16
#define KEPT_FRAMES 64         /* recogJpegData serves the last KEPT_FRAMES recognitions */

#define STATUS_OK 0
#define STATUS_BAD_PICTURE (-1)
#define STATUS_BAD_ARGUMENT (-2)

struct kept_frame {
    jlong uid;
    unsigned char *data;
    size_t len;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jlong engines[MAX_ENGINES];
static jlong next_handle = 1;
static struct kept_frame kept[KEPT_FRAMES];
static jlong next_uid = 1;

static int engine_alive(jlong handle)
{
    int alive = 0;

    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_ENGINES && handle > 0; i++) {
        alive |= engines[i] == handle;
    }
    pthread_mutex_unlock(&lock);
    return alive;
}

/* Takes ownership of data and returns the new frame id. */
static jlong keep_frame(unsigned char *data, size_t len)
{
    struct kept_frame *slot;
    jlong uid;

    pthread_mutex_lock(&lock);
    uid = next_uid++;
    slot = &kept[uid % KEPT_FRAMES];
    free(slot->data);
    slot->uid = uid;
    slot->data = data;
    slot->len = len;
    pthread_mutex_unlock(&lock);
    return uid;
}

static double max3(double a, double b, double c)
{
    return a > b ? (a > c ? a : c) : (b > c ? b : c);
}

static double min3(double a, double b, double c)
{
    return a < b ? (a < c ? a : c) : (b < c ? b : c);
}

static int bucket_of(double r, double g, double b)
{
    double hi = max3(r, g, b), lo = min3(r, g, b), d = hi - lo, hue;
    int level;

    if (hi < 40.0 || d / hi < 0.25) {
        int gray = (int)(hi * GRAYS / 256.0);
        return HUES * LEVELS + (gray < GRAYS ? gray : GRAYS - 1);
    }
    if (hi == r) {
        hue = (g - b) / d;
    } else if (hi == g) {
        hue = (b - r) / d + 2.0;
    } else {
        hue = (r - g) / d + 4.0;
    }
    if (hue < 0.0) {
        hue += 6.0;
    }
    level = (int)((hi - 40.0) * LEVELS / 216.0);
    level = level < LEVELS ? level : LEVELS - 1;
    return ((int)(hue * HUES / 6.0 + 0.5) % HUES) * LEVELS + level;
}

/* Even-odd test of point (x, y) against the quadrilateral px/py. */
static int inside(const double *px, const double *py, double x, double y)
{
    int in = 0;

    for (int i = 0, j = 3; i < 4; j = i++) {
        if ((py[i] > y) != (py[j] > y)
            && x < (px[j] - px[i]) * (y - py[i]) / (py[j] - py[i]) + px[i]) {
            in = !in;
        }
    }
    return in;
}

/* Sums the colour of the pixels inside the quadrilateral per grid cell of its bounding box;
 * returns how many pixels were inside. */
static long accumulate(const unsigned char *rgb, int w, int h, const double *px, const double *py,
                       double sum[GRID * GRID][3], long count[GRID * GRID])
{
    int x0 = w, y0 = h, x1 = 0, y1 = 0;
    long total = 0;

    for (int i = 0; i < 4; i++) {
        x0 = (int)px[i] < x0 ? (int)px[i] : x0;
        y0 = (int)py[i] < y0 ? (int)py[i] : y0;
        x1 = (int)px[i] + 1 > x1 ? (int)px[i] + 1 : x1;
        y1 = (int)py[i] + 1 > y1 ? (int)py[i] + 1 : y1;
    }
    x1 = x1 < w ? x1 : w;
    y1 = y1 < h ? y1 : h;
    for (int y = y0; y < y1; y++) {
        for (int x = x0; x < x1; x++) {
            const unsigned char *p = rgb + ((size_t)y * w + x) * 3;
            int cell;

            if (!inside(px, py, x + 0.5, y + 0.5)) {
                continue;
            }
            cell = (y - y0) * GRID / (y1 - y0) * GRID + (x - x0) * GRID / (x1 - x0);
            sum[cell][0] += p[0];
            sum[cell][1] += p[1];
            sum[cell][2] += p[2];
            count[cell]++;
            total++;
        }
    }
    return total;
}

/* Fills up to MAX_CODES codes with their share of the crop, largest first; returns how many. */
static int derive_codes(const unsigned char *rgb, int w, int h, const jint corners[8],
                        int codes[MAX_CODES], float scores[MAX_CODES])
{
    static const double full_x[4] = {0, 1, 1, 0}, full_y[4] = {0, 0, 1, 1};
    double sum[GRID * GRID][3] = {{0}}, hist[NBUCKETS] = {0}, px[4], py[4];
    long count[GRID * GRID] = {0}, total;
    int n = 0;

    for (int i = 0; i < 4; i++) {
        px[i] = corners[2 * i] < 0 ? 0 : corners[2 * i] > w ? w : corners[2 * i];
        py[i] = corners[2 * i + 1] < 0 ? 0 : corners[2 * i + 1] > h ? h : corners[2 * i + 1];
    }
    total = accumulate(rgb, w, h, px, py, sum, count);
    if (total == 0) { /* empty crop: the whole frame */
        for (int i = 0; i < 4; i++) {
            px[i] = full_x[i] * w;
            py[i] = full_y[i] * h;
        }
        total = accumulate(rgb, w, h, px, py, sum, count);
    }
    for (int c = 0; c < GRID * GRID; c++) {
        if (count[c] > 0) {
            hist[bucket_of(sum[c][0] / count[c], sum[c][1] / count[c], sum[c][2] / count[c])]
                += count[c];
        }
    }
    while (n < MAX_CODES && total > 0) {
        int best = 0;

        for (int b = 1; b < NBUCKETS; b++) {
            best = hist[b] > hist[best] ? b : best;
        }
        if (hist[best] <= 0) {
            break;
        }
        codes[n] = CODE_BASE + best;
        scores[n] = (float)(hist[best] / total);
        hist[best] = 0;
        n++;
    }
    return n;
}

static int set_result(JNIEnv *env, jobject result, const int *codes, const float *scores, int n,
                      jlong uid)
{
    jclass cls = (*env)->GetObjectClass(env, result);
    jclass string_cls = (*env)->FindClass(env, "java/lang/String");
    jfieldID f_code, f_score, f_ref, f_uid;
    jobjectArray code_array;
    jfloatArray score_array, ref_array;
    float ref[MAX_CODES];

    if (string_cls == NULL
        || (f_code = (*env)->GetFieldID(env, cls, "ycCode", "[Ljava/lang/String;")) == NULL
        || (f_score = (*env)->GetFieldID(env, cls, "ycScore", "[F")) == NULL
        || (f_ref = (*env)->GetFieldID(env, cls, "ycRefScore", "[F")) == NULL
        || (f_uid = (*env)->GetFieldID(env, cls, "jpeg_uid", "J")) == NULL
        || (code_array = (*env)->NewObjectArray(env, n, string_cls, NULL)) == NULL
        || (score_array = (*env)->NewFloatArray(env, n)) == NULL
        || (ref_array = (*env)->NewFloatArray(env, n)) == NULL) {
        return -1;
    }
    for (int i = 0; i < n; i++) {
        char text[16];
        jstring code;

        snprintf(text, sizeof text, "%d", codes[i]);
        if ((code = (*env)->NewStringUTF(env, text)) == NULL) {
            return -1;
        }
        (*env)->SetObjectArrayElement(env, code_array, i, code);
        (*env)->DeleteLocalRef(env, code);
        ref[i] = scores[i] / scores[0];
    }
    (*env)->SetFloatArrayRegion(env, score_array, 0, n, scores);
    (*env)->SetFloatArrayRegion(env, ref_array, 0, n, ref);
    (*env)->SetObjectField(env, result, f_code, code_array);
    (*env)->SetObjectField(env, result, f_score, score_array);
    (*env)->SetObjectField(env, result, f_ref, ref_array);
    (*env)->SetLongField(env, result, f_uid, uid);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_norroro_engine_LiteEngineCommon_nativeGetVersion(JNIEnv *env, jclass cls)
{
    (void)cls;
    return (*env)->NewStringUTF(env, ENGINE_VERSION);
}

/* Any non-empty code is accepted; the handle is positive. 0 refuses. */
JNIEXPORT jlong JNICALL Java_com_norroro_engine_LiteEngineCommon_nativeCreateEngine(JNIEnv *env, jclass cls, jstring code, jint type)
{
    jlong handle = 0;

    (void)cls;
    (void)type;
    if (code == NULL || (*env)->GetStringLength(env, code) == 0) {
        return 0;
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_ENGINES; i++) {
        if (engines[i] == 0) {
            handle = engines[i] = next_handle++;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT jlong JNICALL Java_com_norroro_engine_LiteEngineCommon_nativeReleaseEngine(JNIEnv *env, jclass cls, jlong handle)
{
    jlong status = -1;

    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_ENGINES && handle > 0; i++) {
        if (engines[i] == handle) {
            engines[i] = 0;
            status = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jint JNICALL Java_com_norroro_engine_LiteEngineCommon_recogProcessV2(JNIEnv *env, jclass cls, jlong handle,
    jint x1, jint y1, jint x2, jint y2, jint x3, jint y3, jint x4, jint y4, jobject result)
{
    const jint corners[8] = {x1, y1, x2, y2, x3, y3, x4, y4};
    int codes[MAX_CODES], n, w, h;
    float scores[MAX_CODES];
    unsigned char *data, *rgb;
    size_t len;
    jlong uid;

    (void)cls;
    if (result == NULL || !engine_alive(handle)) {
        return STATUS_BAD_ARGUMENT;
    }
    if (frame_read(&data, &len) != 0) {
        return STATUS_BAD_PICTURE;
    }
    if ((rgb = frame_decode(data, len, &w, &h)) == NULL) {
        free(data);
        return STATUS_BAD_PICTURE;
    }
    n = derive_codes(rgb, w, h, corners, codes, scores);
    free(rgb);
    if (n == 0) {
        free(data);
        return STATUS_BAD_PICTURE;
    }
    uid = keep_frame(data, len);
    return set_result(env, result, codes, scores, n, uid) == 0 ? STATUS_OK : STATUS_BAD_ARGUMENT;
}

JNIEXPORT jbyteArray JNICALL Java_com_norroro_engine_LiteEngineCommon_recogJpegData(JNIEnv *env, jclass cls, jlong uid)
{
    struct kept_frame *slot = &kept[(uid > 0 ? uid : 0) % KEPT_FRAMES];
    jbyteArray out = NULL;

    (void)cls;
    pthread_mutex_lock(&lock);
    if (uid > 0 && slot->uid == uid && (out = (*env)->NewByteArray(env, (jsize)slot->len)) != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, (jsize)slot->len, (const jbyte *)slot->data);
    }
    pthread_mutex_unlock(&lock);
    return out;
}
