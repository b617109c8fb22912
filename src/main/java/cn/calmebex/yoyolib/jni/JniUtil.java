/*
 * Wraps the native matching library. It writes the item list to a text file, hands that file to
 * the native side and keeps the returned instance handle in a static field. init must run first:
 * while handle is 0, skuOutput returns null and skusync, matchOpt and stateStock do nothing, and
 * unInit clears the handle. skusync rewrites the same file for an existing handle. The first use
 * of NativeUtils loads the yoyomaprule library.
 */
package cn.calmebex.yoyolib.jni;

import android.text.TextUtils;
import android.util.Log;

import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.bean.YoYoItemInfo;
import cn.calmebex.yoyolib.core.utils.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * so 初始化及调用
 **/

public class JniUtil {
    public static String TAG = "JniUtil";
    /**
     * 0 means init has not run, the native init failed or unInit released it. Every wrapper below
     * does nothing while it is 0.
     */
    public static long handle = 0;
    /**
     * Fixed file shared by init and skusync; each of them deletes it and writes it again.
     */
    public static String skupath =  FileUtil.PATH + File.separator +"skupath/sku.txt";  //sku 路径

    //初始化
    public static void init(List<YoYoItemInfo> goodsInfos) {
        // goodsInfos must not be null, because size() is called before any check.
        Log.d(TAG, "开始初始化："+goodsInfos.size()+"条");
        long time = System.currentTimeMillis();
        if (FileUtil.fileIsExists(skupath)){
            FileUtil.deleteFile(skupath);
        }
        File skuDir = new File(FileUtil.PATH + File.separator + "skupath");
        if (!skuDir.exists()) {
            skuDir.mkdirs();
        }
        File skuFile = new File(skuDir, "sku.txt");
        //循环写入
        StringBuffer buffer = new StringBuffer();
        int index = 0;
        // Each line is itemName,itemCode,0,0 followed by CRLF, and lines are flushed in chunks of
        // 50. Example: 120 items write at i=49, at i=99 and the last 20 at i=119. With 100 items,
        // index is 0 after i=99, so the tail check skips a second write.
        for (int i = 0; i < goodsInfos.size(); i++) {
            buffer.append(goodsInfos.get(i).itemName+","+goodsInfos.get(i).itemCode+",0,0");
            buffer.append("\r\n");
            index++;
            if (index == 50) {
                FileUtil.writeFileV1(skuFile.getPath(),buffer.toString());
                buffer.setLength(0);
                index = 0;
            }
            if (index > 0 && i == goodsInfos.size() - 1) {
                FileUtil.writeFileV1(skuFile.getPath(),buffer.toString());
            }
        }
        long writeTime = System.currentTimeMillis() - time;
        Log.d(TAG, "写入时间:" + writeTime);


        // An empty list writes nothing, so the file is absent, native init is skipped and handle
        // stays unchanged.
        boolean isExist = FileUtil.fileIsExists(skupath);
        if (isExist) {
            // The instance id passed is the current Unix time in seconds as a string. A return of
            // 0 means the native side failed.
            handle = NativeUtils.init(System.currentTimeMillis() / 1000 + "", skupath);
            Log.d(TAG, "init:"+handle);
            if (handle != 0) {
                String version = JniUtil.getVersion();
                Log.d(TAG, version);
            }
        }
    }

    //卸载
    public static void unInit() {
        // handle is reset after release, so the other methods and a repeated call do nothing.
        if (handle != 0) {
            NativeUtils.uninit(handle);
            handle = 0;
        }
    }

    /**
     * Calls the native version function directly, without checking handle.
     */
    public static String getVersion() {
        return NativeUtils.version();
    }

    /**
     * Returns null when handle is 0. Otherwise it returns the native result for the candidate
     * codes and scores and logs the call time.
     */
    public static String[] skuOutput(String curTime, String md5, String modelSkuMd5,int topnum,String[] skucodesafter,float[] scores ) {
        long time = System.currentTimeMillis();
        String[] result = null;
        if (handle != 0) {
            result = NativeUtils.skuoutput(handle, curTime, md5, modelSkuMd5, topnum, skucodesafter, scores);
            Log.d(TAG, "skuoutput:" + Arrays.toString(result));
            Log.d(TAG, "so匹配输出时间:" + (System.currentTimeMillis()-time) );
        }
        return result;
    }

    /**
     * Rebuilds the file the same way as init, but only with a live handle, then passes the new
     * file to native skusync for that handle.
     */
    public static void skusync(List<YoYoItemInfo> goodsInfos) {
        if (handle != 0) {
            Log.d(TAG, "开始同步："+goodsInfos.size()+"条");
            long time = System.currentTimeMillis();
            if (FileUtil.fileIsExists(skupath)){
                FileUtil.deleteFile(skupath);
            }
            File skuDir = new File(FileUtil.PATH + File.separator + "skupath");
            if (!skuDir.exists()) {
                skuDir.mkdirs();
            }
            File skuFile = new File(skuDir, "sku.txt");
            //循环写入
            StringBuffer buffer = new StringBuffer();
            int index = 0;
            for (int i = 0; i < goodsInfos.size(); i++) {
                buffer.append(goodsInfos.get(i).itemName+","+goodsInfos.get(i).itemCode+",0,0");
                buffer.append("\r\n");
                index++;
                if (index == 50) {
                    FileUtil.writeFileV1(skuFile.getPath(),buffer.toString());
                    buffer.setLength(0);
                    index = 0;
                }
                if (index > 0 && i == goodsInfos.size() - 1) {
                    FileUtil.writeFileV1(skuFile.getPath(),buffer.toString());
                }
            }
            long writeTime = System.currentTimeMillis() - time;
            Log.d(TAG, "同步写入时间:" + writeTime);
            boolean isExist = FileUtil.fileIsExists(skupath);
            if (isExist) {
                // The native result code is only logged.
                int result = NativeUtils.skusync(handle, System.currentTimeMillis() / 1000 + "", skupath);
                Log.d(TAG, "skusync:"+result);
                SLogUtils.e("skusync"+result);
            }
        }
    }

    //sku 列表确认
    public static void matchOpt(String curTime, String modelSkuMd5,String skucodeafter) {
        if (handle != 0) {
            // An empty or null confirmed code skips the native call.
            if(!TextUtils.isEmpty(skucodeafter)){
                int result = NativeUtils.matchopt(handle, curTime, modelSkuMd5, skucodeafter);
                Log.d(TAG, "matchopt:"+result);
            }
        }
    }

    public static void stateStock(String curTime) {
        if (handle != 0) {
            int result = NativeUtils.statestock(handle, curTime);
            Log.d("MainActivity", "statestock:"+result);
        }
    }

}
