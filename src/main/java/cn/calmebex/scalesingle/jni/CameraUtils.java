package cn.calmebex.scalesingle.jni;

public class CameraUtils {

    static {
        // Runs once, when the class is first used; if the library cannot be loaded, class setup
        // fails and none of the native methods below can be called.
        System.loadLibrary("yoyouvccap");
    }

    public static native void Init();

    public static native void UnInit();

    public native static byte[] Shot();

    public native static boolean Run(int iUsbIndex,
                                     int iImgWidth,
                                     int iImgHeight,
                                     int iFps,
                                     int iFormat,
                                     String pszSavePicPathName,
                                     byte cTrg);

    public native static void Stop();

    public native static String Info();

    public native static String Version();
}
