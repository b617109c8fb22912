/*
 * Converts dp to pixels with App.INSTANCE's display density, and mirrors log lines into
 * SCommon.logsInfo.
 */
package cn.calmebex.yoyolib.core.utils;

/**
 * Screen units, and the on-screen text log that settings can show (SCommon.isShowLog).
 */
public class ScreenUtils {
    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 11 dp is 16.5,
        // which gives 17.
        return (int) (dp * App.INSTANCE.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds a line to SCommon.logsInfo while the text log is shown.
     */
    public static void screenLog(String log) {
        SLogUtils.i(log);
        // The line always reaches logcat through SLogUtils.i; only the on-screen copy depends on
        // the flag.
        if (!SCommon.isShowLog) {
            return;
        }
        SCommon.logsInfo += log + "\n";
    }
}
