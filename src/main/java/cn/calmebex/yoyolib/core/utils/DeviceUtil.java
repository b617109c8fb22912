/*
 * Identifies the device: the SoC from the board strings, and an id taken from the serial number
 * with ANDROID_ID as the fallback, optionally hashed through HttpConstant.toMD5.
 */
package cn.calmebex.yoyolib.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

import cn.calmebex.yoyolib.ui.http.config.HttpConstant;

public class DeviceUtil {

    /**
     * The board's SoC number: "3568" on an RK3568 board, otherwise the hardware name.
     */
    public static String getSystem() {
        // HARDWARE and BOARD are joined and lowercased so that a match in either counts; for
        // example, a BOARD of "rk3568_r" gives "3568".
        String hardware = (Build.HARDWARE + " " + Build.BOARD).toLowerCase(Locale.ROOT);
        if (hardware.contains("3568")) {
            return "3568";
        }
        return Build.HARDWARE;
    }

    /**
     * The device serial number, or the Android id where the serial is not readable.
     */
    @SuppressLint("HardwareIds")
    public static String getSerialId(Context context) {
        String serial = Build.SERIAL;
        // Build.UNKNOWN is what the platform reports when the serial is hidden, so it is treated
        // like a missing serial.
        if (serial == null || serial.isEmpty() || Build.UNKNOWN.equals(serial)) {
            serial = getUniqueId(context);
        }
        return serial;
    }

    public static String getSerialIdToMd5(Context context) {
        return HttpConstant.toMD5(getSerialId(context));
    }

    @SuppressLint("HardwareIds")
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so getSerialId never returns null.
        return id == null ? "" : id;
    }
}
