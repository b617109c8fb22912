package cn.calmebex.yoyolib.core.utils;

/**
 * Screen units, and the on-screen text log that settings can show (SCommon.isShowLog).
 */
public class ScreenUtils {
    private static final int MAX_LOG_CHARS = 4000;

    public static int dip2px(float dp) {
        return (int) (dp * App.INSTANCE.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds a line to SCommon.logsInfo while the text log is shown, keeping the newest part.
     */
    public static void screenLog(String log) {
        SLogUtils.i(log);
        if (!SCommon.isShowLog) {
            return;
        }
        String all = SCommon.logsInfo + log + "\n";
        SCommon.logsInfo = all.length() > MAX_LOG_CHARS ? all.substring(all.length() - MAX_LOG_CHARS) : all;
    }
}
