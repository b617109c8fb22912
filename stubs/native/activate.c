/* Stand-in for libyoyoactivate.so, the activation library behind
 * cn.calmebex.scalesingle.jni.ActivateUtils: the machine code is a digest of this machine's
 * /etc/machine-id (of its host name when that is missing). */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define ACTIVATE_VERSION "yoyoactivate stand-in 1.0.0"

/* Two FNV-1a 64 passes with different seeds, as 32 upper-case hex digits. */
static void digest(const char *text, char out[33])
{
    uint64_t a = 14695981039346656037u, b = 0x9E3779B97F4A7C15u;

    for (const char *p = text; *p != '\0'; p++) {
        a = (a ^ (unsigned char)*p) * 1099511628211u;
        b = (b ^ (unsigned char)*p) * 1099511628211u;
    }
    snprintf(out, 33, "%016llX%016llX", (unsigned long long)a, (unsigned long long)b);
}

JNIEXPORT jstring JNICALL Java_cn_calmebex_scalesingle_jni_ActivateUtils_machinecode(JNIEnv *env, jclass cls)
{
    char id[256] = "", code[33];
    FILE *f = fopen("/etc/machine-id", "r");

    (void)cls;
    if (f != NULL) {
        if (fgets(id, sizeof id, f) == NULL) {
            id[0] = '\0';
        }
        fclose(f);
        id[strcspn(id, " \t\r\n")] = '\0';
    }
    if (id[0] == '\0' && gethostname(id, sizeof id - 1) != 0) {
        strcpy(id, "unknown");
    }
    digest(id, code);
    return (*env)->NewStringUTF(env, code);
}

JNIEXPORT jstring JNICALL Java_cn_calmebex_scalesingle_jni_ActivateUtils_activateversion(JNIEnv *env, jclass cls)
{
    (void)cls;
    return (*env)->NewStringUTF(env, ACTIVATE_VERSION);
}
