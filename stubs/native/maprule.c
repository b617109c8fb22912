/* Stand-in for libyoyomaprule.so, the SKU recommendation and learning library behind
 * cn.calmebex.scalesingle.jni.NativeUtils ("maprule"): ranks the SKUs of the SKU file for a
 * recognition's YC codes, learns from confirmed SKUs and keeps that in the map file beside the SKU
 * file, the learnt map that the scale serves and loads from another. At statestock it also takes
 * in the learnt maps in the folder "add" beside the SKU file (a learning the cloud pushed), in the
 * map file's format, and removes each file it took in. */
#define _POSIX_C_SOURCE 200809L

#include <dirent.h>
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAPRULE_VERSION "maprule stand-in 1.0.0"
#define LEARN_FILE "yoyo_sku.map_dict"  /* beside the SKU file: Constant.pathSkuMap */
#define ADD_DIR "add"                   /* beside the SKU file: Constant.pathSkuAdd */
#define SKUINFO_CLASS "cn/calmebex/scalesingle/jni/NativeUtils$YoyoSkuInfo"

#define MAX_MAPS 8
#define MAX_OUT 20          /* SKUs returned by getskuoutput */
#define MAX_CODES 16        /* YC codes remembered per recognition */
#define RECENT 256          /* recognitions remembered for matchopt */

#define TAG_UPDATE 0
#define TAG_DELETE 2
#define TAG_UNLEARN 3

struct sku {
    char *name;
    char *plu;
    int lock;               /* 1 = locked */
    int on;                 /* 0 = off sale */
};

struct learned {            /* plu was confirmed for code, weight times */
    char *code;
    char *plu;
    double weight;
};

struct recognition {        /* getskuoutput's md5 and codes, for matchopt */
    char *md5;
    int ncodes;
    char *codes[MAX_CODES];
};

struct maprule {
    int used;
    int realtime;           /* mapSetParam key 0 */
    char *learn_path;
    struct sku *skus;
    int nskus;
    struct learned *learn;
    int nlearn;
    struct recognition recent[RECENT];
    int next_recent;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct maprule maps[MAX_MAPS];

static char *dup_str(const char *s)
{
    char *d = malloc(strlen(s) + 1);

    if (d == NULL) {
        abort();
    }
    return strcpy(d, s);
}

static void *grow(void *p, size_t count, size_t size)
{
    void *q = realloc(p, (count + 1) * size);

    if (q == NULL) {
        abort();
    }
    return q;
}

static char *jstr_dup(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;

    if (s == NULL || (chars = (*env)->GetStringUTFChars(env, s, NULL)) == NULL) {
        return NULL;
    }
    copy = dup_str(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* UTF-8 (or Java's modified UTF-8) to a Java string; bad bytes become U+FFFD. */
static jstring new_jstr(JNIEnv *env, const char *s)
{
    size_t len = strlen(s), n = 0;
    jchar *buf = malloc((len + 1) * sizeof *buf);
    jstring out;

    if (buf == NULL) {
        abort();
    }
    for (size_t i = 0; i < len; n++) {
        unsigned char c = (unsigned char)s[i];
        int extra = c < 0x80 ? 0 : (c & 0xE0) == 0xC0 ? 1 : (c & 0xF0) == 0xE0 ? 2
                  : (c & 0xF8) == 0xF0 ? 3 : -1;
        uint32_t cp = extra == 0 ? c : extra == 1 ? (c & 0x1Fu) : extra == 2 ? (c & 0x0Fu) : (c & 0x07u);

        for (int k = 1; k <= extra; k++) {
            if (i + k >= len || ((unsigned char)s[i + k] & 0xC0) != 0x80) {
                extra = -1;
                break;
            }
            cp = cp << 6 | ((unsigned char)s[i + k] & 0x3Fu);
        }
        if (extra < 0) {
            buf[n] = 0xFFFD;
            i++;
        } else if (cp >= 0x10000) {
            buf[n++] = (jchar)(0xD800 + ((cp - 0x10000) >> 10));
            buf[n] = (jchar)(0xDC00 + ((cp - 0x10000) & 0x3FF));
            i += extra + 1;
        } else {
            buf[n] = (jchar)cp;
            i += extra + 1;
        }
    }
    out = (*env)->NewString(env, buf, (jsize)n);
    free(buf);
    return out;
}

static uint64_t fnv1a(uint64_t h, const char *s)
{
    while (*s != '\0') {
        h = (h ^ (unsigned char)*s++) * 1099511628211u;
    }
    return h;
}

static struct maprule *map_of(jlong handle)
{
    return handle >= 1 && handle <= MAX_MAPS && maps[handle - 1].used ? &maps[handle - 1] : NULL;
}

static int find_sku(const struct maprule *m, const char *plu)
{
    for (int i = 0; i < m->nskus; i++) {
        if (strcmp(m->skus[i].plu, plu) == 0) {
            return i;
        }
    }
    return -1;
}

/* Adds or updates a SKU; name may be NULL to keep the old one. */
static void put_sku(struct maprule *m, const char *name, const char *plu, int lock_tag, int on_tag)
{
    int i = find_sku(m, plu);

    if (i < 0) {
        m->skus = grow(m->skus, (size_t)m->nskus, sizeof *m->skus);
        i = m->nskus++;
        m->skus[i].plu = dup_str(plu);
        m->skus[i].name = dup_str(name != NULL ? name : "");
    } else if (name != NULL && *name != '\0') {
        free(m->skus[i].name);
        m->skus[i].name = dup_str(name);
    }
    m->skus[i].lock = lock_tag;
    m->skus[i].on = on_tag;
}

static void free_skus(struct maprule *m)
{
    for (int i = 0; i < m->nskus; i++) {
        free(m->skus[i].name);
        free(m->skus[i].plu);
    }
    free(m->skus);
    m->skus = NULL;
    m->nskus = 0;
}

/* Lines "name,plu,isLock,isOn" (CRLF or LF); the name may hold commas. 0 ok, -1 unreadable. */
static int read_skus(struct maprule *m, const char *path)
{
    FILE *f = fopen(path, "r");
    char *line = NULL;
    size_t cap = 0;

    if (f == NULL) {
        return -1;
    }
    free_skus(m);
    while (getline(&line, &cap, f) >= 0) {
        char *fields[3];

        line[strcspn(line, "\r\n")] = '\0';
        for (int k = 2; k >= 0; k--) {
            char *comma = strrchr(line, ',');

            if (comma == NULL) {
                break;
            }
            *comma = '\0';
            fields[k] = comma + 1;
            if (k == 0 && *fields[0] != '\0') {
                put_sku(m, line, fields[0], atoi(fields[1]), atoi(fields[2]));
            }
        }
    }
    free(line);
    fclose(f);
    return 0;
}

static int find_learned(const struct maprule *m, const char *code, const char *plu)
{
    for (int i = 0; i < m->nlearn; i++) {
        if (strcmp(m->learn[i].code, code) == 0 && strcmp(m->learn[i].plu, plu) == 0) {
            return i;
        }
    }
    return -1;
}

static void add_learned(struct maprule *m, const char *code, const char *plu, double weight)
{
    int i = find_learned(m, code, plu);

    if (i < 0) {
        m->learn = grow(m->learn, (size_t)m->nlearn, sizeof *m->learn);
        i = m->nlearn++;
        m->learn[i].code = dup_str(code);
        m->learn[i].plu = dup_str(plu);
        m->learn[i].weight = 0;
    }
    m->learn[i].weight += weight;
}

/* Forgets what plu learned, for one code or (code NULL) for all. */
static void remove_learned(struct maprule *m, const char *code, const char *plu)
{
    int kept = 0;

    for (int i = 0; i < m->nlearn; i++) {
        struct learned *l = &m->learn[i];

        if (strcmp(l->plu, plu) == 0 && (code == NULL || strcmp(l->code, code) == 0)) {
            free(l->code);
            free(l->plu);
        } else {
            m->learn[kept++] = *l;
        }
    }
    m->nlearn = kept;
}

/* Map file lines: "code,plu,weight"; other lines are skipped. */
static void load_learned(struct maprule *m, const char *path)
{
    FILE *f = fopen(path, "r");
    char *line = NULL;
    size_t cap = 0;

    if (f == NULL) {
        return;
    }
    while (getline(&line, &cap, f) >= 0) {
        char *first = strchr(line, ','), *last = strrchr(line, ',');

        if (line[0] == '#' || first == NULL || first == last) {
            continue;
        }
        *first = '\0';
        *last = '\0';
        add_learned(m, line, first + 1, atof(last + 1));
    }
    free(line);
    fclose(f);
}

/* Adds what each file in the folder ADD_DIR beside the SKU file holds, then removes the file. */
static void take_in_added(struct maprule *m)
{
    size_t dir = strlen(m->learn_path) - strlen(LEARN_FILE);
    char *path = malloc(dir + sizeof ADD_DIR);
    DIR *d;
    struct dirent *e;

    if (path == NULL) {
        abort();
    }
    memcpy(path, m->learn_path, dir);
    strcpy(path + dir, ADD_DIR);
    if ((d = opendir(path)) != NULL) {
        while ((e = readdir(d)) != NULL) {
            size_t len = strlen(path) + strlen(e->d_name) + 2;
            char *file = malloc(len);
            struct stat st;

            if (file == NULL) {
                abort();
            }
            snprintf(file, len, "%s/%s", path, e->d_name);
            if (stat(file, &st) == 0 && S_ISREG(st.st_mode)) {
                load_learned(m, file);
                remove(file);
            }
            free(file);
        }
        closedir(d);
    }
    free(path);
}

static int save_learned(const struct maprule *m)
{
    size_t len = strlen(m->learn_path);
    char *tmp = malloc(len + 5);
    FILE *f;
    int ok;

    if (tmp == NULL) {
        abort();
    }
    snprintf(tmp, len + 5, "%s.new", m->learn_path);   /* not Constant.pathSkuMapTmp, the LAN sync's */
    if ((f = fopen(tmp, "w")) == NULL) {
        free(tmp);
        return -1;
    }
    fprintf(f, "# yoyo_sku.map_dict: the learnt map of the maprule stand-in, a line per YC code and PLU: code,plu,weight\n");
    for (int i = 0; i < m->nlearn; i++) {
        fprintf(f, "%s,%s,%.6g\n", m->learn[i].code, m->learn[i].plu, m->learn[i].weight);
    }
    ok = fclose(f) == 0 && rename(tmp, m->learn_path) == 0;
    if (!ok) {
        remove(tmp);
    }
    free(tmp);
    return ok ? 0 : -1;
}

static void free_recognition(struct recognition *r)
{
    free(r->md5);
    for (int i = 0; i < r->ncodes; i++) {
        free(r->codes[i]);
    }
    r->md5 = NULL;
    r->ncodes = 0;
}

static struct recognition *find_recognition(struct maprule *m, const char *md5)
{
    for (int i = 0; i < RECENT; i++) {
        if (m->recent[i].md5 != NULL && strcmp(m->recent[i].md5, md5) == 0) {
            return &m->recent[i];
        }
    }
    return NULL;
}

static void remember(struct maprule *m, const char *md5, char **codes, int ncodes)
{
    struct recognition *r = find_recognition(m, md5);

    if (r == NULL) {
        r = &m->recent[m->next_recent];
        m->next_recent = (m->next_recent + 1) % RECENT;
    }
    free_recognition(r);
    r->md5 = dup_str(md5);
    for (int i = 0; i < ncodes && i < MAX_CODES; i++) {
        r->codes[r->ncodes++] = dup_str(codes[i]);
    }
}

static void free_map(struct maprule *m)
{
    free_skus(m);
    for (int i = 0; i < m->nlearn; i++) {
        free(m->learn[i].code);
        free(m->learn[i].plu);
    }
    free(m->learn);
    for (int i = 0; i < RECENT; i++) {
        free_recognition(&m->recent[i]);
    }
    free(m->learn_path);
    memset(m, 0, sizeof *m);
}

struct ranked {
    const struct sku *sku;
    int marked;             /* learned for one of the codes */
    double strength;        /* sum of learned weight x code score */
    uint64_t key;           /* stable order for the rest */
};

static int compare_ranked(const void *a, const void *b)
{
    const struct ranked *x = a, *y = b;

    if (x->marked != y->marked) {
        return y->marked - x->marked;
    }
    if (x->strength != y->strength) {
        return x->strength < y->strength ? 1 : -1;
    }
    if (x->key != y->key) {
        return x->key < y->key ? -1 : 1;
    }
    return strcmp(x->sku->plu, y->sku->plu);
}

/* Ranks the SKUs that are neither locked nor off sale; returns how many, at most MAX_OUT. */
static int rank_skus(const struct maprule *m, char **codes, const float *scores, int ncodes,
                     struct ranked *out)
{
    struct ranked *all = calloc((size_t)m->nskus + 1, sizeof *all);
    uint64_t seed = 14695981039346656037u;
    int n = 0;

    if (all == NULL) {
        abort();
    }
    for (int c = 0; c < ncodes; c++) {
        seed = fnv1a(fnv1a(seed, codes[c]), ";");
    }
    for (int l = 0; l < m->nlearn; l++) {
        const struct learned *e = &m->learn[l];

        for (int c = 0; c < ncodes && e->weight > 0; c++) {
            int i;

            if (strcmp(e->code, codes[c]) == 0 && (i = find_sku(m, e->plu)) >= 0) {
                all[i].marked = 1;
                all[i].strength += e->weight * (scores[c] > 0 ? scores[c] : 0);
            }
        }
    }
    for (int i = 0; i < m->nskus; i++) {
        const struct sku *s = &m->skus[i];

        if (s->lock != 1 && s->on != 0) {
            all[n].sku = s;
            all[n].marked = all[i].marked;
            all[n].strength = all[i].strength;
            all[n].key = fnv1a(seed, s->plu);
            n++;
        }
    }
    qsort(all, (size_t)n, sizeof *all, compare_ranked);
    n = n < MAX_OUT ? n : MAX_OUT;
    memcpy(out, all, (size_t)n * sizeof *all);
    free(all);
    return n;
}

/* Copies up to count Java strings (non-null ones) into codes; returns how many. */
static int get_codes(JNIEnv *env, jobjectArray array, int count, char **codes, int *index)
{
    int n = 0;

    for (int i = 0; i < count; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, array, i);
        char *code = jstr_dup(env, s);

        if (code != NULL && *code != '\0' && n < MAX_CODES) {
            index[n] = i;
            codes[n++] = code;
        } else {
            free(code);
        }
        (*env)->DeleteLocalRef(env, s);
    }
    return n;
}

static void free_codes(char **codes, int n)
{
    for (int i = 0; i < n; i++) {
        free(codes[i]);
    }
}

JNIEXPORT jlong JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_init(JNIEnv *env, jclass cls, jlong timestamp, jstring path)
{
    char *sku_path = jstr_dup(env, path);
    struct maprule *m = NULL;
    jlong handle = 0;

    (void)cls;
    (void)timestamp;
    if (sku_path == NULL) {
        return 0;
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_MAPS && m == NULL; i++) {
        if (!maps[i].used) {
            m = &maps[i];
            handle = i + 1;
        }
    }
    if (m != NULL && read_skus(m, sku_path) == 0) {
        const char *slash = strrchr(sku_path, '/');
        size_t dir = slash != NULL ? (size_t)(slash - sku_path + 1) : 0;

        m->used = 1;
        m->realtime = 1;
        m->learn_path = malloc(dir + sizeof LEARN_FILE);
        if (m->learn_path == NULL) {
            abort();
        }
        memcpy(m->learn_path, sku_path, dir);
        strcpy(m->learn_path + dir, LEARN_FILE);
        load_learned(m, m->learn_path);
    } else {
        if (m != NULL) {
            free_map(m);
        }
        handle = 0;
    }
    pthread_mutex_unlock(&lock);
    free(sku_path);
    return handle;
}

JNIEXPORT void JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_uninit(JNIEnv *env, jclass cls, jlong handle)
{
    struct maprule *m;

    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) != NULL) {
        free_map(m);
    }
    pthread_mutex_unlock(&lock);
}

/* Re-reads the SKU file; what was learned stays. */
JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_skusync(JNIEnv *env, jclass cls, jlong handle, jlong timestamp, jstring path, jint para)
{
    char *sku_path = jstr_dup(env, path);
    struct maprule *m;
    jint status = -1;

    (void)cls;
    (void)timestamp;
    (void)para;
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) != NULL && sku_path != NULL) {
        struct maprule fresh = {0};

        if (read_skus(&fresh, sku_path) == 0) {
            free_skus(m);
            m->skus = fresh.skus;
            m->nskus = fresh.nskus;
            status = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    free(sku_path);
    return status;
}

JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_getskuoutput(JNIEnv *env, jclass cls, jlong handle, jlong calltime,
    jstring device, jstring md5, jint ycNum, jobjectArray ycCode, jfloatArray score, jobject output)
{
    char *codes[MAX_CODES], *md5_text = jstr_dup(env, md5);
    int index[MAX_CODES], ncodes, nout = 0, count = ycNum;
    float code_scores[MAX_CODES], *all_scores = NULL;
    struct ranked ranked[MAX_OUT];
    struct maprule *m;
    jclass out_cls, string_cls = (*env)->FindClass(env, "java/lang/String");
    jobjectArray sku_codes, sku_names;
    jfieldID f_code, f_name, f_num;

    (void)cls;
    (void)calltime;
    (void)device;
    if (ycCode == NULL || output == NULL || string_cls == NULL || ycNum <= 0) {
        free(md5_text);
        return -2;
    }
    count = count < (*env)->GetArrayLength(env, ycCode) ? count : (*env)->GetArrayLength(env, ycCode);
    if (score != NULL) {
        count = count < (*env)->GetArrayLength(env, score) ? count : (*env)->GetArrayLength(env, score);
        all_scores = (*env)->GetFloatArrayElements(env, score, NULL);
    }
    ncodes = get_codes(env, ycCode, count, codes, index);
    for (int i = 0; i < ncodes; i++) {
        code_scores[i] = all_scores != NULL ? all_scores[index[i]] : 1.0f;
    }
    if (all_scores != NULL) {
        (*env)->ReleaseFloatArrayElements(env, score, all_scores, JNI_ABORT);
    }
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) != NULL) {
        nout = rank_skus(m, codes, code_scores, ncodes, ranked);
        if (md5_text != NULL && ncodes > 0) {
            remember(m, md5_text, codes, ncodes);
        }
    }
    /* The ranked entries point into m's SKUs, so the Java arrays are built under the lock. */
    sku_codes = m != NULL ? (*env)->NewObjectArray(env, nout, string_cls, NULL) : NULL;
    sku_names = m != NULL ? (*env)->NewObjectArray(env, nout, string_cls, NULL) : NULL;
    for (int i = 0; sku_codes != NULL && sku_names != NULL && i < nout; i++) {
        jstring c = new_jstr(env, ranked[i].sku->plu), n = new_jstr(env, ranked[i].sku->name);

        (*env)->SetObjectArrayElement(env, sku_codes, i, c);
        (*env)->SetObjectArrayElement(env, sku_names, i, n);
        (*env)->DeleteLocalRef(env, c);
        (*env)->DeleteLocalRef(env, n);
    }
    pthread_mutex_unlock(&lock);
    free_codes(codes, ncodes);
    free(md5_text);
    if (m == NULL) {
        return -1;
    }
    if (sku_codes == NULL || sku_names == NULL || (out_cls = (*env)->GetObjectClass(env, output)) == NULL
        || (f_code = (*env)->GetFieldID(env, out_cls, "skucode", "[Ljava/lang/String;")) == NULL
        || (f_name = (*env)->GetFieldID(env, out_cls, "skuname", "[Ljava/lang/String;")) == NULL
        || (f_num = (*env)->GetFieldID(env, out_cls, "outnum", "I")) == NULL) {
        return -2;
    }
    (*env)->SetObjectField(env, output, f_code, sku_codes);
    (*env)->SetObjectField(env, output, f_name, sku_names);
    (*env)->SetIntField(env, output, f_num, nout);
    return 0;
}

/* Marks userSkuCode for the codes of recognition md5. learnMode 0 (scale) learns only while
 * real-time learning is on; 1 (learn screen) always learns. */
JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_matchopt(JNIEnv *env, jclass cls, jlong handle, jlong calltime,
    jstring md5, jstring userSkuCode, jint learnMode)
{
    char *md5_text = jstr_dup(env, md5), *plu = jstr_dup(env, userSkuCode);
    struct recognition *r;
    struct maprule *m;
    jint status;

    (void)cls;
    (void)calltime;
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) == NULL) {
        status = -1;
    } else if (md5_text == NULL || plu == NULL || *plu == '\0') {
        status = -2;
    } else if (learnMode == 0 && !m->realtime) {
        status = 0;
    } else if ((r = find_recognition(m, md5_text)) == NULL) {
        status = -3;
    } else if (find_sku(m, plu) < 0) {
        status = -4;
    } else {
        for (int i = 0; i < r->ncodes; i++) {
            add_learned(m, r->codes[i], plu, 1.0);
        }
        status = 0;
    }
    pthread_mutex_unlock(&lock);
    free(md5_text);
    free(plu);
    return status;
}

JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_statestock(JNIEnv *env, jclass cls, jlong handle, jlong timestamp)
{
    struct maprule *m;
    jint status = -1;

    (void)env;
    (void)cls;
    (void)timestamp;
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) != NULL) {
        take_in_added(m);
        status = save_learned(m);
    }
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jstring JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_version(JNIEnv *env, jclass cls)
{
    (void)cls;
    return (*env)->NewStringUTF(env, MAPRULE_VERSION);
}

/* Calls apply for each non-null entry of status.skuinfo[0 .. len-1] that has a skucode;
 * returns 0, -2 when the objects do not fit, -3 when apply refused an entry. */
static jint for_each_skuinfo(JNIEnv *env, jobject status, struct maprule *m,
                             int (*apply)(struct maprule *, const char *, const char *, int, int, int, void *),
                             void *arg)
{
    jclass cls = (*env)->GetObjectClass(env, status), info_cls = (*env)->FindClass(env, SKUINFO_CLASS);
    jfieldID f_len, f_info, f_code, f_name, f_lock, f_on, f_tag;
    jobjectArray infos;
    jint len, result = 0;

    if (info_cls == NULL
        || (f_len = (*env)->GetFieldID(env, cls, "len", "I")) == NULL
        || (f_info = (*env)->GetFieldID(env, cls, "skuinfo", "[L" SKUINFO_CLASS ";")) == NULL
        || (f_code = (*env)->GetFieldID(env, info_cls, "skucode", "Ljava/lang/String;")) == NULL
        || (f_name = (*env)->GetFieldID(env, info_cls, "skuname", "Ljava/lang/String;")) == NULL
        || (f_lock = (*env)->GetFieldID(env, info_cls, "locktag", "I")) == NULL
        || (f_on = (*env)->GetFieldID(env, info_cls, "onSaletag", "I")) == NULL
        || (f_tag = (*env)->GetFieldID(env, info_cls, "updateTag", "I")) == NULL
        || (infos = (*env)->GetObjectField(env, status, f_info)) == NULL) {
        return -2;
    }
    len = (*env)->GetIntField(env, status, f_len);
    len = len < (*env)->GetArrayLength(env, infos) ? len : (*env)->GetArrayLength(env, infos);
    for (jint i = 0; i < len; i++) {
        jobject info = (*env)->GetObjectArrayElement(env, infos, i);
        char *plu, *name;

        if (info == NULL) {
            continue;
        }
        plu = jstr_dup(env, (*env)->GetObjectField(env, info, f_code));
        name = jstr_dup(env, (*env)->GetObjectField(env, info, f_name));
        if (plu != NULL && *plu != '\0'
            && apply(m, plu, name, (*env)->GetIntField(env, info, f_lock), (*env)->GetIntField(env, info, f_on),
                     (*env)->GetIntField(env, info, f_tag), arg) != 0) {
            result = -3;
        }
        free(plu);
        free(name);
        (*env)->DeleteLocalRef(env, info);
    }
    return result;
}

static int apply_status(struct maprule *m, const char *plu, const char *name, int lock_tag, int on_tag,
                        int update_tag, void *arg)
{
    int i;

    (void)arg;
    switch (update_tag) {
    case TAG_UPDATE:
        put_sku(m, name, plu, lock_tag, on_tag);
        return 0;
    case TAG_DELETE:
        if ((i = find_sku(m, plu)) >= 0) {
            free(m->skus[i].name);
            free(m->skus[i].plu);
            m->skus[i] = m->skus[--m->nskus];
        }
        return 0;
    case TAG_UNLEARN:
        remove_learned(m, NULL, plu);
        return 0;
    default:
        return 1;
    }
}

struct code_list {
    char **codes;
    int ncodes;
};

static int apply_unlearn_codes(struct maprule *m, const char *plu, const char *name, int lock_tag,
                               int on_tag, int update_tag, void *arg)
{
    const struct code_list *list = arg;

    (void)name;
    (void)lock_tag;
    (void)on_tag;
    (void)update_tag;
    for (int i = 0; i < list->ncodes; i++) {
        remove_learned(m, list->codes[i], plu);
    }
    return 0;
}

/* updateTag 0 adds or updates the SKU, 2 deletes it, 3 forgets what it learned. */
JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_updateSkuStatus(JNIEnv *env, jclass cls, jlong handle, jobject skuStatus)
{
    struct maprule *m;
    jint status = -1;

    (void)cls;
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) != NULL) {
        status = skuStatus != NULL ? for_each_skuinfo(env, skuStatus, m, apply_status, NULL) : -2;
    }
    pthread_mutex_unlock(&lock);
    return status;
}

JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_getSkuStatus(JNIEnv *env, jclass cls, jlong handle, jobject skuStatus)
{
    jclass info_cls = (*env)->FindClass(env, SKUINFO_CLASS);
    jclass status_cls;
    jmethodID ctor;
    jfieldID f_len, f_info;
    jobjectArray infos = NULL;
    struct maprule *m;
    jint status = -1, n = 0;

    (void)cls;
    if (info_cls == NULL || skuStatus == NULL
        || (ctor = (*env)->GetMethodID(env, info_cls, "<init>", "(IIILjava/lang/String;Ljava/lang/String;)V")) == NULL
        || (status_cls = (*env)->GetObjectClass(env, skuStatus)) == NULL
        || (f_len = (*env)->GetFieldID(env, status_cls, "len", "I")) == NULL
        || (f_info = (*env)->GetFieldID(env, status_cls, "skuinfo", "[L" SKUINFO_CLASS ";")) == NULL) {
        return -2;
    }
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) != NULL && (infos = (*env)->NewObjectArray(env, m->nskus, info_cls, NULL)) != NULL) {
        for (n = 0; n < m->nskus; n++) {
            const struct sku *s = &m->skus[n];
            jstring plu = new_jstr(env, s->plu), name = new_jstr(env, s->name);
            jobject info = (*env)->NewObject(env, info_cls, ctor, s->lock, s->on, TAG_UPDATE, plu, name);

            if (info == NULL) {
                break;
            }
            (*env)->SetObjectArrayElement(env, infos, n, info);
            (*env)->DeleteLocalRef(env, info);
            (*env)->DeleteLocalRef(env, plu);
            (*env)->DeleteLocalRef(env, name);
        }
        status = n == m->nskus ? 0 : -2;
    }
    pthread_mutex_unlock(&lock);
    if (status == 0) {
        (*env)->SetIntField(env, skuStatus, f_len, n);
        (*env)->SetObjectField(env, skuStatus, f_info, infos);
    }
    return status;
}

/* Forgets, for each SKU of skuStatus, what it learned for these codes. */
JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_deleteLearnFeature(JNIEnv *env, jclass cls, jlong handle,
    jint ycNum, jobjectArray ycCode, jfloatArray ycConf, jobject skuStatus)
{
    char *codes[MAX_CODES];
    int index[MAX_CODES], count;
    struct code_list list = {codes, 0};
    struct maprule *m;
    jint status = -1;

    (void)cls;
    (void)ycConf;
    if (ycCode == NULL || skuStatus == NULL || ycNum <= 0) {
        return -1;
    }
    count = ycNum < (*env)->GetArrayLength(env, ycCode) ? ycNum : (*env)->GetArrayLength(env, ycCode);
    list.ncodes = get_codes(env, ycCode, count, codes, index);
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) != NULL && list.ncodes > 0) {
        status = for_each_skuinfo(env, skuStatus, m, apply_unlearn_codes, &list);
    }
    pthread_mutex_unlock(&lock);
    free_codes(codes, list.ncodes);
    return status;
}

/* Key 0: real-time learning, 1 on (the default) and 0 off. */
JNIEXPORT jint JNICALL Java_cn_calmebex_scalesingle_jni_NativeUtils_mapSetParam(JNIEnv *env, jclass cls, jlong handle, jint key, jint value)
{
    struct maprule *m;
    jint status = -1;

    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    if ((m = map_of(handle)) != NULL) {
        status = key == 0 ? 0 : -2;
        m->realtime = key == 0 ? value != 0 : m->realtime;
    }
    pthread_mutex_unlock(&lock);
    return status;
}
