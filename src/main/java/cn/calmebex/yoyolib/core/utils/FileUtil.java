/*
 * Manages the SDK's files on disk. Paths are read from Constant once, when the class loads, into
 * static fields. Every text write goes through the synchronized write, which creates missing
 * folders and writes UTF-8, appending for logs and replacing for goods data and the memo. Goods
 * data are one JSON array of YoYoItemInfo: writeData stores it and readLocationData reads it back,
 * answering an empty list rather than null on any problem. Errors are logged through SLogUtils and
 * never thrown.
 */
package cn.calmebex.yoyolib.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;

/**
 * The SDK's files: paths from Constant, the goods data file (a JSON array of YoYoItemInfo), the
 * activation memo, logs and images.
 */
public class FileUtil {
    /**
     * These static fields are evaluated once at class load, so a later change inside Constant is
     * not seen here.
     */
    public static String PATH = Constant.getPath();
    public static String PATH_CRASH = Constant.getPathCrash();
    /**
     * Ends with a separator, so getLocalImageUrl just appends the name: "a.png" gives
     * PATH_SHORT_CUTS + "a.png".
     */
    public static String PATH_SHORT_CUTS = Constant.getPathShortCuts() + File.separator;
    public static String LOCAL_TMP_DIR = Constant.getLocalTmpDir();
    public static String dataPath = Constant.getDataPath();

    private static final String SO_ERROR_LOG = Constant.getPathLog() + File.separator + "so_error.log";
    private static final String CAMERA_LOG = Constant.getPathLog() + File.separator + "camera.log";
    private static final String MEMO = Constant.getSnLogPath() + File.separator + "memo";
    /**
     * Seven days in milliseconds, 7*24*60*60*1000 = 604,800,000, computed as a long.
     */
    private static final long LOG_KEEP_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * True for a file or a folder, while checkFileExist below is true only for a regular file.
     */
    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * A goods image is stored under PATH_SHORT_CUTS by its name.
     */
    public static boolean checkImageExist(String name) {
        // A null or empty name is rejected before any disk access.
        return name != null && !name.isEmpty() && checkFileExist(getLocalImageUrl(name));
    }

    public static String getLocalImageUrl(String name) {
        return PATH_SHORT_CUTS + name;
    }

    /**
     * The goods image stored under its name, or null when it can't be decoded.
     */
    public static Bitmap getLocalImage(String name) {
        return BitmapFactory.decodeFile(getLocalImageUrl(name));
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // Only regular files are deleted; a missing path or a folder is passed over silently, and
        // only a failed delete is logged.
        if (file.isFile() && !file.delete()) {
            SLogUtils.e("deleteFile failed: " + path);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void delete(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because File.delete can't remove a folder that still holds files.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * Appends text to the file, creating it and its folder.
     */
    public static void writeFileV1(String path, String text) {
        write(new File(path), text, true);
    }

    public static void writeSoErrorLog(String msg) {
        // Each line starts with the time in TimeDateUtils' yyyy_MM_dd_HH_mm_ss format and ends
        // with a newline, appended to so_error.log in the log folder.
        String time = TimeDateUtils.INSTANCE.getDateFormat(TimeDateUtils.yyyy_MM_dd_HH_mm_ss, System.currentTimeMillis());
        writeFileV1(SO_ERROR_LOG, time + " " + msg + "\n");
    }

    public static void writeCameraLog(String msg) {
        String time = TimeDateUtils.INSTANCE.getDateFormat(TimeDateUtils.yyyy_MM_dd_HH_mm_ss, System.currentTimeMillis());
        writeFileV1(CAMERA_LOG, time + " " + msg + "\n");
    }

    /**
     * Keeps the activation code in a hidden folder outside the app's data.
     */
    public static void writeMemo(String text) {
        // Replaces rather than appends, so the memo holds only the latest text.
        write(new File(MEMO), text, false);
    }

    public static void deleteMemo() {
        deleteFile(MEMO);
    }

    /**
     * The device file at Constant.snPath (a JSON object holding "sn"), or null without one.
     */
    public static Map<String, Object> getSnMapFile() {
        // A missing file gives null, and so does content that fails to parse, so callers must
        // check for null.
        File file = new File(Constant.getSnPath());
        if (!file.isFile()) {
            return null;
        }
        try {
            return JSON.parseObject(FileIOUtils.readFile2String(file, "UTF-8"));
        } catch (Exception e) {
            SLogUtils.e("getSnMapFile: " + e);
            return null;
        }
    }

    public static List<YoYoItemInfo> readLocationData(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try {
            // A null result or a parse error becomes an empty list, so callers always get a list,
            // never null.
            List<YoYoItemInfo> list = JSON.parseArray(
                    FileIOUtils.readFile2String(file, "UTF-8"), YoYoItemInfo.class);
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            SLogUtils.e("readLocationData: " + e);
            return new ArrayList<>();
        }
    }

    public static void writeData(String path, List<YoYoItemInfo> list) {
        // The whole array is written in one go, replacing what the file held before.
        write(new File(path), JSON.toJSONString(list), false);
    }

    public static void writeData(String path, Map<String, YoYoItemInfo> map) {
        // Only the values are stored and the keys are lost; reading back gives them as a list in
        // the map's iteration order.
        Collection<YoYoItemInfo> values = map.values();
        writeData(path, new ArrayList<>(values));
    }

    /**
     * Deletes the log files, crash logs included, that were last written over a week ago.
     */
    public static void cleanLogFile() {
        // Anything last modified before now minus seven days is deleted: a log written eight days
        // ago goes, one written six days ago stays.
        cleanOld(new File(Constant.getPathLog()), System.currentTimeMillis() - LOG_KEEP_MS);
    }

    private static void cleanOld(File dir, long before) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are walked too but never deleted, even when they end up empty.
                cleanOld(file, before);
            } else if (file.lastModified() < before) {
                file.delete();
            }
        }
    }

    /**
     * Synchronized on the class, so appends and rewrites from different threads never interleave
     * within this process.
     */
    private static synchronized void write(File file, String text, boolean append) {
        File parent = file.getParentFile();
        // Folders are created on the first write; if mkdirs fails, the FileOutputStream below
        // throws and the error is logged.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append false, FileOutputStream truncates first; try-with-resources closes the
        // writer even when write throws.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            out.write(text);
        } catch (IOException e) {
            SLogUtils.e("write " + file + ": " + e);
        }
    }
}
