/*
 * Wraps one frame's bytes; getPicture returns the same array that was passed in, so changes to
 * that array show through.
 */
package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: A camera frame, JPEG encoded
 * CN: 相机图像
 */
public class StreamReply {
    private final byte[] picture;

    public StreamReply(byte[] picture) {
        this.picture = picture;
    }

    public byte[] getPicture() {
        return picture;
    }
}
