/* Stand-in for the UVC camera's current frame: finds, reads and decodes (libjpeg) the newest
 * JPEG in the folder named by YOYO_CAMERA_DIR. */
#define _POSIX_C_SOURCE 200809L

#include "frame.h"

#include <dirent.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#include <jpeglib.h>

#define FRAME_MAX_BYTES (64L * 1024 * 1024)

int frame_dir_ok(void)
{
    const char *dir = getenv(FRAME_DIR_ENV);
    struct stat st;

    return dir != NULL && *dir != '\0' && stat(dir, &st) == 0 && S_ISDIR(st.st_mode);
}

static int is_jpeg_name(const char *name)
{
    const char *dot = strrchr(name, '.');

    return dot != NULL && dot != name
           && (strcasecmp(dot, ".jpg") == 0 || strcasecmp(dot, ".jpeg") == 0);
}

/* Newest by modification time with nanoseconds; ties go to the greater file name. */
static int newest_path(char *out, size_t size)
{
    const char *dir = getenv(FRAME_DIR_ENV);
    char best[4096] = "";
    struct timespec best_time = {0, 0};
    struct dirent *entry;
    DIR *d;

    if (dir == NULL || *dir == '\0' || (d = opendir(dir)) == NULL) {
        return -1;
    }
    while ((entry = readdir(d)) != NULL) {
        char path[4096];
        struct stat st;
        int newer;

        if (!is_jpeg_name(entry->d_name)
            || snprintf(path, sizeof path, "%s/%s", dir, entry->d_name) >= (int)sizeof path
            || stat(path, &st) != 0 || !S_ISREG(st.st_mode)) {
            continue;
        }
        newer = best[0] == '\0' || st.st_mtim.tv_sec > best_time.tv_sec
                || (st.st_mtim.tv_sec == best_time.tv_sec
                    && (st.st_mtim.tv_nsec > best_time.tv_nsec
                        || (st.st_mtim.tv_nsec == best_time.tv_nsec && strcmp(path, best) > 0)));
        if (newer) {
            strcpy(best, path);
            best_time = st.st_mtim;
        }
    }
    closedir(d);
    if (best[0] == '\0' || strlen(best) >= size) {
        return -1;
    }
    strcpy(out, best);
    return 0;
}

int frame_read(unsigned char **data, size_t *len)
{
    char path[4096];
    unsigned char *buf;
    long size;
    FILE *f;

    if (newest_path(path, sizeof path) != 0 || (f = fopen(path, "rb")) == NULL) {
        return -1;
    }
    if (fseek(f, 0, SEEK_END) != 0 || (size = ftell(f)) <= 0 || size > FRAME_MAX_BYTES
        || fseek(f, 0, SEEK_SET) != 0 || (buf = malloc((size_t)size)) == NULL) {
        fclose(f);
        return -1;
    }
    if (fread(buf, 1, (size_t)size, f) != (size_t)size) {
        free(buf);
        fclose(f);
        return -1;
    }
    fclose(f);
    *data = buf;
    *len = (size_t)size;
    return 0;
}

struct frame_error {
    struct jpeg_error_mgr mgr;
    jmp_buf jump;
};

static void on_error(j_common_ptr cinfo)
{
    longjmp(((struct frame_error *)cinfo->err)->jump, 1);
}

static void on_message(j_common_ptr cinfo)
{
    (void)cinfo; /* warnings are counted in num_warnings, not printed */
}

int frame_size(const unsigned char *data, size_t len, int *width, int *height)
{
    struct jpeg_decompress_struct cinfo;
    struct frame_error err;

    cinfo.err = jpeg_std_error(&err.mgr);
    err.mgr.error_exit = on_error;
    err.mgr.output_message = on_message;
    if (setjmp(err.jump)) {
        jpeg_destroy_decompress(&cinfo);
        return -1;
    }
    jpeg_create_decompress(&cinfo);
    jpeg_mem_src(&cinfo, data, (unsigned long)len);
    jpeg_read_header(&cinfo, TRUE);
    *width = (int)cinfo.image_width;
    *height = (int)cinfo.image_height;
    jpeg_destroy_decompress(&cinfo);
    return 0;
}

unsigned char *frame_decode(const unsigned char *data, size_t len, int *width, int *height)
{
    struct jpeg_decompress_struct cinfo;
    struct frame_error err;
    unsigned char *volatile rgb = NULL;

    cinfo.err = jpeg_std_error(&err.mgr);
    err.mgr.error_exit = on_error;
    err.mgr.output_message = on_message;
    if (setjmp(err.jump)) {
        jpeg_destroy_decompress(&cinfo);
        free(rgb);
        return NULL;
    }
    jpeg_create_decompress(&cinfo);
    jpeg_mem_src(&cinfo, data, (unsigned long)len);
    jpeg_read_header(&cinfo, TRUE);
    cinfo.out_color_space = JCS_RGB;
    jpeg_start_decompress(&cinfo);
    rgb = malloc((size_t)cinfo.output_width * cinfo.output_height * 3);
    if (rgb == NULL) {
        jpeg_destroy_decompress(&cinfo);
        return NULL;
    }
    while (cinfo.output_scanline < cinfo.output_height) {
        JSAMPROW row = rgb + (size_t)cinfo.output_scanline * cinfo.output_width * 3;
        jpeg_read_scanlines(&cinfo, &row, 1);
    }
    jpeg_finish_decompress(&cinfo);
    *width = (int)cinfo.output_width;
    *height = (int)cinfo.output_height;
    jpeg_destroy_decompress(&cinfo);
    if (err.mgr.num_warnings > 0) { /* truncated or corrupt data: a damaged picture */
        free(rgb);
        return NULL;
    }
    return rgb;
}
