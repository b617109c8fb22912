/*
 * A static holder for one Context; readers such as ScreenUtils.dip2px and SharedRecordUtilV2 fail
 * while it is still null.
 */
package cn.calmebex.yoyolib.core.utils;

import android.content.Context;

/**
 * The SDK's application context. YoYoUtils.init sets it from the host's Context; everything else
 * reads it.
 */
public final class App {
    public static Context INSTANCE;

    private App() {
    }
}
