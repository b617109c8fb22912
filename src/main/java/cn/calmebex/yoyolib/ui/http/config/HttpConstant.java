/*
 * Shared HTTP values: the signature string, the recognition server's two ports, and an MD5 helper
 * returning fixed-width hex.
 */
package cn.calmebex.yoyolib.ui.http.config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HttpConstant {

    /**
     * The signature BaseHttpClient.getAuthorization() hands out.
     */
    public static String mAuthorization = "";

    /**
     * The recognition server's ports: its recognition service, and its activation service.
     */
    public static final int AIPORT = 8081;
    public static final int ACTIVATEPORT = 8900;

    /**
     * MD5 of the UTF-8 text as 32 upper-case hex digits; "" if MD5 is not available.
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, and %032X pads them back, so a digest starting
            // with 0x0F still gives 32 digits starting "0F".
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
            // A null text also ends up here, through the NullPointerException thrown by getBytes.
            return "";
        }
    }
}
