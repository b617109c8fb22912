/*
 * Storage helpers; PATH_SHORT_CUTS copies FileUtil's value as it stood when this class loaded.
 */
package cn.calmebex.yoyolib.core.utils;

import android.os.Environment;
import android.os.StatFs;

public class PublicUtil {
    public static final String PATH_SHORT_CUTS = FileUtil.PATH_SHORT_CUTS;

    /**
     * Free space on external storage, in MB.
     */
    public static long getAvailableMemoryRate() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division rounds down: 1,572,864 free bytes gives 1 MB.
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
