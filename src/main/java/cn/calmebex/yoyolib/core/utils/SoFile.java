/*
 * Copies bytes from an asset or a file path through one copy helper, which writes a ".part" file
 * and then renames it into place, so the final name never holds a half-written library. Both entry
 * points log errors: copyAssetsFiles2Dir swallows them, while copySdcardFile reports them as -1.
 */
package cn.calmebex.yoyolib.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies native libraries into the app's private "lib" folder, from which they are loaded.
 */
public class SoFile {

    /**
     * Copies assets/soName to getDir("lib")/soName; an asset that is absent is skipped.
     */
    public static void copyAssetsFiles2Dir(Context context, String soName) {
        // getDir creates the folder, named app_lib under the app's data directory, if it doesn't
        // exist yet.
        File dir = context.getDir("lib", Context.MODE_PRIVATE);
        try (InputStream in = context.getAssets().open(soName)) {
            copy(in, new File(dir, soName));
        } catch (Exception e) {
            SLogUtils.e("copyAssetsFiles2Dir " + soName + ": " + e);
        }
    }

    /**
     * Copies the file src to dst, replacing it. Returns 0 on success and -1 on failure.
     */
    public static int copySdcardFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src)) {
            copy(in, new File(dst));
            return 0;
        } catch (Exception e) {
            SLogUtils.e("copySdcardFile " + src + ": " + e);
            return -1;
        }
    }

    private static void copy(InputStream in, File dst) throws Exception {
        // For example, a dst of libfoo.so is first written as libfoo.so.part.
        File tmp = new File(dst.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; it can return 0 only for a zero-length
            // buffer, which this one never is.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // renameTo reports failure by returning false, so it is turned into an exception here,
        // which both callers catch and log.
        if (!tmp.renameTo(dst)) {
            throw new java.io.IOException("rename to " + dst);
        }
    }
}
