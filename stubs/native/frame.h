/* Stand-in for the UVC camera's current frame: the newest *.jpg or *.jpeg file in the folder
 * named by the environment variable YOYO_CAMERA_DIR. Shared by the camera and engine
 * stand-ins (libyoyouvccap.so, libliteenginecommon.so). */
#ifndef YOYO_FRAME_H
#define YOYO_FRAME_H

#include <stddef.h>

#define FRAME_DIR_ENV "YOYO_CAMERA_DIR"

/* 1 when YOYO_CAMERA_DIR names an existing folder, else 0. */
int frame_dir_ok(void);

/* Reads the newest JPEG of the folder into a malloc'd buffer. 0 ok, -1 none or unreadable. */
int frame_read(unsigned char **data, size_t *len);

/* Width and height from the JPEG header. 0 ok, -1 not a JPEG. */
int frame_size(const unsigned char *data, size_t len, int *width, int *height);

/* Decodes a whole JPEG to malloc'd RGB, 3 bytes a pixel. NULL when damaged or not a JPEG. */
unsigned char *frame_decode(const unsigned char *data, size_t len, int *width, int *height);

#endif
