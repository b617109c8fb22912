/*
 * Exposes native camera capture functions from the yoyouvccap library, which is loaded once when
 * the class initializes, plus a table of stream modes. There are two groups of calls. One takes an
 * explicit device index, size, fps, format and save path through Run, and grabs frames with Shot.
 * The other picks a UVC device by bus and address, caps the stream size and rate, runs it and
 * grabs frames with ShotUvc.
 */
package cn.calmebex.scalesingle.jni;

public class CameraUtils {

    static {
        // If the library cannot be loaded, class initialization throws UnsatisfiedLinkError, so
        // none of the native methods here become callable.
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

    /**
     * Camera modes, one row each: width, height, fps. UvcCameraUtils passes the row chosen by
     * pref cameraMode to SetStreamMaxLimit.
     */
    public static int[][] camera_mode = {{640, 480, 30}, {1280, 720, 30}, {1920, 1080, 30}};

    public native static int GetUvcNumber();

    public native static String GetUvcName(int index);

    public native static int SetUvcDevice(short bus, short addr);

    public native static int SetStreamMaxLimit(int width, int height, int fps);

    public native static int RunUvc();

    public native static String GetStreamInfo();

    public native static byte[] ShotUvc();

    public native static void StopUvc();
}
