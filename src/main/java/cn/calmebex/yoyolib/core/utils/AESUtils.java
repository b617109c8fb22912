/*
 * Decrypts Base64 cipher text with a shared key and returns the UTF-8 plain text, logging any
 * failure through SLogUtils.
 */
package cn.calmebex.yoyolib.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 with the 16-character key as IV; the cipher text is Base64.
 */
public class AESUtils {
    public static String decrypt(String key, String txt) {
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key bytes also serve as the IV, which AES/CBC needs to be 16 bytes, so only a
            // key of exactly 16 UTF-8 bytes gets past init.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return new String(cipher.doFinal(Base64.decode(txt, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            SLogUtils.e("decrypt: " + e);
            // Any failure, whether a bad key, bad Base64 or bad padding, comes back as "", so
            // callers can't tell it from an empty plain text.
            return "";
        }
    }
}
