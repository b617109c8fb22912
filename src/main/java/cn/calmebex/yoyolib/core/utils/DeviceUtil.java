package cn.calmebex.yoyolib.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class DeviceUtil {

    /**
     * The board's SoC number: "3568" on an RK3568 board, otherwise the hardware name.
     */
    public static String getSystem() {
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
        if (serial == null || serial.isEmpty() || Build.UNKNOWN.equals(serial)) {
            serial = getUniqueId(context);
        }
        return serial;
    }

    public static String getSerialIdToMd5(Context context) {
        return md5(getSerialId(context));
    }

    @SuppressLint("HardwareIds")
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
