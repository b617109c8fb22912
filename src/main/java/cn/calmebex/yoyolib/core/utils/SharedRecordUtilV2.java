/*
 * A String-only settings store over one SharedPreferences file, reached through a single instance.
 */
package cn.calmebex.yoyolib.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings shared by the app and the camera service's process ("cameraHandler",
 * "usbDeviceNameList"). The file is reopened in multi-process mode on each access, so a value
 * written by the other process is seen.
 */
public class SharedRecordUtilV2 {
    private static final String NAME = "SharedRecordUtilV2";
    private static final SharedRecordUtilV2 INSTANCE = new SharedRecordUtilV2();

    public static SharedRecordUtilV2 getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences sp() {
        // The file is opened again on each access; App.INSTANCE must already be set, or this
        // throws NullPointerException.
        return App.INSTANCE.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    public String getDbInfo(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void saveDbInfo(String key, String value) {
        // commit writes to disk before returning, which the other process needs in order to see
        // the value; its boolean result is not checked.
        sp().edit().putString(key, value).commit();
    }
}
