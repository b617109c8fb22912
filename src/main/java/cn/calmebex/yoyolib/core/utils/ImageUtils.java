/*
 * Saves bitmaps as JPEG files and converts bitmaps into raw BGR data. saveBitmap builds a
 * timestamped path under the public Pictures directory and hands off to saveBitmapFile.
 * saveBitmapFile samples pixels through changeBitmapsToPixels, writes the file only when the
 * sample sum is non-zero, and reports the result to an OnPictureSavedListener. On their normal
 * paths the save methods recycle the bitmap they are given, so callers must not reuse it
 * afterwards. changeBitmapTo and changeBitmapsToBuffer produce interleaved BGR arrays, and
 * byte2File writes already encoded bytes under Pictures/tmp.
 */
package cn.calmebex.yoyolib.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Random;

public class ImageUtils extends FileUtil {

    /**
     * Static reference stored by init, so whatever context is passed stays reachable for as long
     * as the class is loaded.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * path is a folder relative to the public Pictures directory, and the file name is the current
     * time in milliseconds; for example, path "cap" gives Pictures/cap/<millis>.jpg.
     */
    public static void saveBitmap(Bitmap bmp, String path, String num, OnPictureSavedListener onPictureSavedListener, int picIndex) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(pictures, path + "/" + System.currentTimeMillis() + ".jpg");
        saveBitmapFile(bmp, file, num, onPictureSavedListener, picIndex);
    }

    /**
     * Checks the frame before writing it: a non-zero sample sum leads to a quality-75 JPEG and the
     * absolute path, while a zero sum leads to an empty path; in both cases the bitmap is
     * recycled.
     */
    private static void saveBitmapFile(Bitmap image, File file, String num, OnPictureSavedListener onPictureSavedListener, int picIndex) {
        try {

            file.getParentFile().mkdirs();
            BufferedOutputStream bos = null;
            SLogUtils.e("检测像素    getWidth  == " + image.getWidth() + "  getHeight  " + image.getHeight());

            file.getParentFile().mkdirs();
            long preTime = new Date().getTime();
            // The sum alone decides whether anything is written; see changeBitmapsToPixels for its
            // range.
            long px = changeBitmapsToPixels(image);

            SLogUtils.e("检测像素 当前像素值 计算时间为 " + (new Date().getTime() - preTime));
            if (px != 0) {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                image.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                if (onPictureSavedListener != null) {
                    onPictureSavedListener.onPictureSaved(file.getAbsolutePath(), num);
                }
                try {
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!image.isRecycled()) {
                    image.recycle();
                }
            } else {
                // A zero sample sum most likely means a black frame; nothing is saved
                if (onPictureSavedListener != null) {
                    onPictureSavedListener.onPictureSaved("", num);
                }

                if (!image.isRecycled()) {
                    image.recycle();
                }

                SLogUtils.e("检测像素 当前成像图大概率为黑图 ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works as a cheap brightness probe: it adds R, G and B over 100 random pixels, so the result
     * lies between 0 and 100 × 3 × 255 = 76,500. It is 0 only when every sampled pixel has all
     * three colour channels at 0, whatever its alpha.
     */
    public static long changeBitmapsToPixels(Bitmap image) {
        long timeStart = new Date().getTime();
        long timeChange1 = new Date().getTime();
        long px = 0;
        Random rd = new Random();
        // Sums the RGB channels of 100 randomly sampled pixels
        for (int i = 0; i < 100; i++) {
            // nextInt needs a positive bound, so the bitmap must be at least 2 pixels wide and
            // high; the bound also excludes the last column and row, e.g. width 640 gives x in
            // 0..638.
            int x = rd.nextInt(image.getWidth() - 1);
            int y = rd.nextInt(image.getHeight() - 1);
            int clr = image.getPixel(x, y);
            // The masks drop alpha; e.g. 0xFF102030 gives red 16, green 32 and blue 48, adding 96
            // to the sum.
            int red = (clr & 0xff0000) >> 16;
            int green = (clr & 0x00ff00) >> 8;
            int blue = clr & 0x0000ff;
            px = px + red;
            px = px + green;
            px = px + blue;
        }

        long timeChange2 = new Date().getTime();
        SLogUtils.e("检测像素 转像素时间 " + (timeChange1 - timeStart));
        SLogUtils.e("检测像素 检测像素时间 " + (timeChange2 - timeChange1));
        SLogUtils.e("检测像素 总检测时间 " + (timeChange2 - timeStart));
        SLogUtils.e("检测像素 当前输出像素值总和 " + px);
        return px;
    }

    /**
     * Writes to PATH/bitmap/<millis>.jpeg at quality 80, with PATH taken from FileUtil; there is
     * no black-frame check and no listener, and the bitmap is recycled once the stream has closed.
     */
    public static void saveBitmapLocal(Bitmap image) {
        try {
            String name = PATH + "/bitmap/" + System.currentTimeMillis() + ".jpeg";
            File file = new File(name);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            if (!image.isRecycled()) {
                image.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createBitmap applies the 90-degree matrix and sizes the result to the rotated bounds, so a
     * 640×480 input yields a new 480×640 bitmap, with filtering on.
     */
    private static Bitmap getRotatedBitmap(Bitmap bitmap) {
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
    }

    /**
     * path is the saved file's absolute path, or "" when nothing was written.
     */
    public interface OnPictureSavedListener {
        void onPictureSaved(String path, String num);
    }

    /**
     * Plain holder for a FaceDetector.Face array and a count; nothing in this class fills it.
     */
    public static class FaceRects {
        public FaceDetector.Face[] faces;
        public int numOfFaces;
    }

    /**
     * Returns one int per channel in B, G, R order, 3 × width × height entries, with alpha
     * dropped; e.g. pixel 0xFF102030 becomes 48, 32, 16. Passing width as the stride to getPixels
     * packs the rows with no gap.
     */
    @NonNull
    public static int[] changeBitmapTo(@NonNull Bitmap image) {

        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        int[] px = new int[pixels.length * 3];

        // Unpacks each pixel into BGR order
        for (int i = 0; i < pixels.length; i++) {
            int clr = pixels[i];
            int red = (clr & 0xff0000) >> 16;
            int green = (clr & 0x00ff00) >> 8;
            int blue = clr & 0x0000ff;
            px[i * 3] = blue;
            px[i * 3 + 1] = green;
            px[i * 3 + 2] = red;
        }

        return px;
    }


    /**
     * Same BGR layout as changeBitmapTo, but as bytes taken from the bitmap's raw buffer, which
     * avoids a getPixels call per pixel.
     */
    @NonNull
    public static byte[] changeBitmapsToBuffer(@NonNull Bitmap image) {
        long start = new Date().getTime();
        int pixels = image.getWidth() * image.getHeight();
        // The buffer is sized at 4 bytes per pixel, which matches ARGB_8888, where
        // copyPixelsToBuffer lays each pixel out as R, G, B, A.
        ByteBuffer buffer = ByteBuffer.allocate(image.getWidth() * image.getHeight() * 4);
        image.copyPixelsToBuffer(buffer);
        byte[] rgbaData = buffer.array();

        long mid = new Date().getTime();


        byte[] byteData = new byte[image.getWidth() * image.getHeight() * 3];

        // Converts 4-byte RGBA pixels into 3-byte BGR pixels
        for (int i = 0; i < pixels; i++) {
            // Reorders the bytes and skips alpha, so input bytes 10, 20, 30, 255 become 30, 20,
            // 10.
            byteData[i * 3] = rgbaData[i * 4 + 2];
            byteData[i * 3 + 1] = rgbaData[i * 4 + 1];
            byteData[i * 3 + 2] = rgbaData[i * 4];

        }
        long end = new Date().getTime();
        SLogUtils.e("获取像素时间 ==  " + (mid - start) + "  像素转化时间 ==  " + (end - mid) + "   w ===  " + image.getWidth() + "   h ===  " + image.getHeight());
        return byteData;
    }


    /**
     * Returns null for null input, and also when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getPicFromBytes(byte[] bytes) {
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /**
     * The name depends only on fileNameType and fileType, e.g. "face" and 1 give
     * Pictures/tmp/face_1.jpg, so a repeated pair overwrites the earlier file.
     */
    public static String byte2File(byte[] bfile, String fileName, int fileType, String fileNameType) {
        String fpath = "";
        try {
            File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String path = sdcard.getPath();
            File file = new File(path, "/tmp/" + fileNameType + "_" + fileType + ".jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(bfile);
                // Returning inside the try still runs the finally, so the stream is closed on
                // success too.
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only on failure, giving the caller an empty path.
        return fpath;
    }
}
