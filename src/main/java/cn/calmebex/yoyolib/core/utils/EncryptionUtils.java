/*
 * Splits the first 16 characters off as the key and passes the rest to AESUtils.decrypt; shorter
 * strings come back unchanged.
 */
package cn.calmebex.yoyolib.core.utils;

import android.support.annotation.NonNull;

public class EncryptionUtils {
    @NonNull
    public static String getDecode(@NonNull String result) {
        if (result.length() < 16) {
            return result;
        }
        String key = result.substring(0, 16);

        String txt = result.substring(16);

        return AESUtils.decrypt(key, txt);
    }
}
