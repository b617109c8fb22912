/*
 * Exposes two native string-returning calls, loading the yoyoactivate library when the class
 * initializes.
 */
package cn.calmebex.scalesingle.jni;

public class ActivateUtils {

    static {
        System.loadLibrary("yoyoactivate");
    }

    public static native String machinecode();

    public static native String activateversion();
}
