/*
 * Holds shared static settings that other classes read, most of them mutable at runtime.
 */
package cn.calmebex.yoyolib.core.utils;

public class SCommon {

    @Deprecated
    public static boolean CHECK_UPDATE = false;// 检测更新
    public static final boolean SHOW_IMAGE = true;


    /**
     * 设置图片放大的倍率
     */
    public static float scaleImage = 2f;

    public static long CAPTURE_DELAY_FAST_MODE = 100L;

    /**
     * 图标文件名称
     */
    public static String confIcon = "";

    /**
     * Read once from SharedRecordUtil when SCommon is first loaded; later stored changes show up
     * here only if these fields are reassigned.
     */
    public static int PREVIEW_WIDTH = SharedRecordUtil.getInstance().getPreviewWidth();

    public static int PREVIEW_HEIGHT = SharedRecordUtil.getInstance().getPreviewHeight();

    public static String conf = "";

    public static boolean isShowResult = false;

    public static String logsInfo = "";

    public static boolean isShowLog = false;

    /**
     * 重新预览的时间
     */
    public static final long RESEE_TIMER = 300L;

    public static int AiCheckMinWeight = 20;
}
