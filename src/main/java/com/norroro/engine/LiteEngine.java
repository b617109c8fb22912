/*
 * Loads the native libraries and declares the native calls behind LiteInstance. Every call except
 * nativeCreateEngine takes the handle that nativeCreateEngine returned.
 */
package com.norroro.engine;

import android.content.Context;

import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.SoFile;

import java.io.File;

public class LiteEngine {
    static {
        // MNN is always loaded first. The lite engine library is loaded only if a copy exists
        // under FileUtil.PATH. It is copied into the app's private "libs" directory and loaded
        // from there.
        System.loadLibrary("MNN");
        String strCpuLibPath = FileUtil.PATH + "/libliteengine.so";
        File file = new File(strCpuLibPath);
        if (file.exists()){
            // 复制到应用私有目录后再加载
            File libDir = App.INSTANCE.getDir("libs", Context.MODE_PRIVATE);
            String tempLibDstPath = libDir.getAbsolutePath() + "/libliteengine.so";
            SoFile.copySdcardFile(file.toString(), tempLibDstPath);
            System.load(tempLibDstPath);
        }
    }

    protected static native long nativeCreateEngine(String modelpth, int type);

    protected static native long nativeReleaseEngine(long netHandler);

    protected static native void nativeRunEngine(long netHandler);

    protected static native void nativeSetInputTensor(long netHandler, float[] inputdata);
    /**
     * LiteInstance calls this with null to get the output length, then calls it again with an
     * array of that length to fill it.
     */
    protected static native int nativeGetOutputTensor(long netHandler, float[] data);

    protected static native String nativeGetVersion(long netHandler);
    protected static native String nativeGetMachineCode(long netHandler);
}
