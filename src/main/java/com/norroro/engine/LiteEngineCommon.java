package com.norroro.engine;

import android.content.Context;

import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.DeviceUtil;

import java.io.File;

/**
 * 描述:算子引擎回调接口
 */
public class LiteEngineCommon {


    /**
     * All native methods depend on the static block below. If any load there fails, the first use
     * of this class fails.
     */
    public native static String nativeGetVersion();
    /**
     * 初始化相关设置
     * @param code
     * @param type
     * @return
     */
    public native static long nativeCreateEngine(String code, int type);

    /**
     * 开始推理
     * @param handle
     * @param pixels
     * @param width
     * @param height
     * @return
     */
    public native static RecommendBean[] nativeRunEngineNpu(long handle, byte[] pixels, int width, int height);

    /**
     * 释放资源
     * @param handle
     * @return
     */
    public native static long nativeReleaseEngine(long handle);

    /**
     * 初始化 recog 参数
     * @param handle
     * @param key
     * @param val
     * @return
     */
    public native static int recogSetParam(long handle, int key, int val);

    /**
     * 推理接口
     * @param handle
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     * @param x4
     * @param y4
     * @param result
     * @return
     */
    public native static int recogProcessV2(long handle, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, RecommendBeanV2 result);

    /**
     * 获取 jpeg 数据
     * @param handle
     * @return
     */
    public native static byte[] recogJpegData(long handle);

    /**
     * 释放 jpeg 数据
     * @param jpeg_data
     * @return
     */
    public native static int recogFree(byte[] jpeg_data);

    static {
        // Libraries come from the private directory given by getDir("lib"). Load order runs from
        // the shared C++ runtime to the inference runtime, then the bridge, then the JNI library.
        // Libraries loaded by absolute path are not found by name, so each dependency must already
        // be loaded.
        File fileLib = App.INSTANCE.getDir("lib",Context.MODE_PRIVATE);
        //libc++_shared.so
        System.load(fileLib.getAbsolutePath()+"/libc++_shared.so");
        //librknnrt.so / libMNN.so
        if ("3568".equals(DeviceUtil.getSystem())){
            // Device "3568" takes the RKNN set and every other device takes the MNN set. Both
            // checks must agree, or mismatched libraries get loaded.
            System.load(fileLib.getAbsolutePath()+"/librknnrt.so");
        }else {
            System.load(fileLib.getAbsolutePath()+"/libMNN.so");
        }
        //libandroid_rknn.so / libandroid_mnn.so
        if ("3568".equals(DeviceUtil.getSystem())){
            System.load(fileLib.getAbsolutePath()+"/libandroid_rknn.so");
            //liteenginecommon
            System.load(fileLib.getAbsolutePath()+"/libliteenginecommonRknn.so");
        }else {
            System.load(fileLib.getAbsolutePath()+"/libandroid_mnn.so");
            System.load(fileLib.getAbsolutePath()+"/libliteenginecommon.so");
        }

    }
}
