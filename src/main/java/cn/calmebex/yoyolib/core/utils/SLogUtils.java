/*
 * A thin wrapper over android.util.Log that finds the caller from a fresh stack trace on every
 * call.
 */
package cn.calmebex.yoyolib.core.utils;

import android.util.Log;

/**
 * Logs under the tag "SLog", prefixed with the calling class, method and line. depth counts the
 * frames from the method called with it up to the caller to name: 1 for a direct call, 2 through
 * one helper such as logI.
 */
public class SLogUtils {
    private static final String TAG = "SLog";

    public static void i(String msg) {
        // 2 because this overload adds one frame between where and the caller.
        i(msg, 2);
    }

    public static void e(String msg) {
        e(msg, 2);
    }

    public static void i(String msg, int depth) {
        Log.i(TAG, where(depth) + msg);
    }

    public static void e(String msg, int depth) {
        Log.e(TAG, where(depth) + msg);
    }

    public static void d(String msg, int depth) {
        Log.d(TAG, where(depth) + msg);
    }

    private static String where(int depth) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // depth + 1 skips where itself; clamping to the last frame means a depth that is too large
        // names the outermost frame instead of throwing. For example, i(msg) passes 2, giving
        // index 3 in the trace where, i(msg, 2), i(msg), caller.
        int index = Math.min(depth + 1, trace.length - 1);
        StackTraceElement e = trace[index];
        String cls = e.getClassName();
        // Keeps only the simple class name: "a.b.Foo" gives "Foo".
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + ":" + e.getLineNumber() + " ";
    }
}
