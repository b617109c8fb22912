/*
 * Wraps the native engine calls behind a single instance that holds one engine handle in the
 * static mHandle. createLiteEngine must run first and store a positive handle. The inference
 * methods return null while mHandle is not positive, and releaseLiteEngine frees the handle and
 * sets it back to 0 so the engine can be created again. runInferenceCommonV2 retries recognition
 * on statuses -1 and 8. After three calls in a row that end that way, it posts an event asking for
 * a camera restart.
 */
package com.norroro.engine;

import android.os.SystemClock;
import android.util.Log;

import cn.calmebex.yoyolib.core.bean.events.ErrorEvent;
import cn.calmebex.yoyolib.core.bean.events.EventMessage;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.SLogUtils;


import org.greenrobot.eventbus.EventBus;

/**
 * 描述:算子引擎回调接口 操作类
 */
public class LiteInstanceCommon {
    /**
     * 0 means no engine; every method here treats any value <= 0 as absent.
     */
    public static long mHandle = 0;
    private LiteInstanceCommon() {
    }

    private final static LiteInstanceCommon instance = new LiteInstanceCommon();

    public static LiteInstanceCommon getInstance() {
        return instance;
    }


    /**
     * Returns 0 both after a new handle is made and when one already exists. If the native call
     * gives a non-positive handle, it posts an ErrorEvent, writes the error log with the code, and
     * returns -1, leaving mHandle unchanged.
     */
    public int createLiteEngine(String code) {
        int result = 0;
        if (mHandle <= 0) {
            SLogUtils.e("code====:"+code);
            long handle = LiteEngineCommon.nativeCreateEngine(code, 0);
            SLogUtils.e("生鲜Handle:"+handle);
            if (handle > 0) {
                mHandle = handle;
            } else {
                EventBus.getDefault().post(new ErrorEvent("So验证失败，请联系示例公司"));
                FileUtil.writeSoErrorLog("handle为null，So验证失败，请联系示例公司 "+"；机器码："+code);
                result = -1;
            }
        }
        return result;
    }

    public RecommendBean[] runInferenceCommon(byte[] pixel_data, int width, int height) {
        if (mHandle <= 0) {
            return null;
        }
        return LiteEngineCommon.nativeRunEngineNpu(mHandle, pixel_data, width, height);
    }

    public void releaseLiteEngine() {
        if (mHandle <= 0) {
            return;
        }
        LiteEngineCommon.nativeReleaseEngine(mHandle);
        mHandle = 0;
    }

    /**
     * Consecutive runInferenceCommonV2 calls whose four attempts all returned -1 or 8; reset to 0
     * by any success and after the restart event is posted.
     */
    private int count = 0;
    /**
     * Milliseconds slept before each retry, so one call can wait up to 3 × 64 = 192 ms.
     */
    private long delayTime = 64;

    //v2
    /**
     * 推理后返回结果
     * */
    public RecommendBeanV2 runInferenceCommonV2(int left, int top, int right, int bottom,int left2,int top2,int right2,int bottom2) {
        try {
            if (mHandle <= 0) {
                return null;
            }
            // One result object is filled in place by the native call and reused across the
            // retries.
            RecommendBeanV2 result = new RecommendBeanV2();
            int status = recogProcessV2(left, top, right, bottom,left2,top2,right2,bottom2, result);
            // Statuses other than 0, -1 and 8 return null at once, with no retry, and leave count
            // unchanged.
            if (status == 0) {
                //成功
                count = 0;
                return result;
            } else if (status == -1 || status == 8) {
                //如果是图片坏了，重新调用
                SystemClock.sleep(delayTime);
                status = recogProcessV2(left, top, right, bottom,left2,top2,right2,bottom2, result);
                SLogUtils.e("图片损坏，重新调用：第一次重试"+"  status == " + status +" 休眠 == "+delayTime);
                if (status == 0) {
                    //成功
                    count = 0;
                    return result;
                } else if (status == -1 || status == 8) {
                    //如果是图片坏了，重新调用
                    SystemClock.sleep(delayTime);
                    status = recogProcessV2(left, top, right, bottom,left2,top2,right2,bottom2, result);
                    SLogUtils.e("图片损坏，重新调用：第二次重试"+"  status == " + status+" 休眠 == "+delayTime);
                    if (status == 0) {
                        //成功
                        count = 0;
                        return result;
                    } else if (status == -1 || status == 8) {
                        //如果是图片坏了，重新调用
                        SystemClock.sleep(delayTime);
                        status = recogProcessV2(left, top, right, bottom,left2,top2,right2,bottom2, result);
                        SLogUtils.e("图片损坏，重新调用：第三次重试"+"  status == " + status+" 休眠 == "+delayTime);
                        if (status == 0) {
                            //成功
                            count = 0;
                            return result;
                        } else if (status == -1 || status == 8) {
                            // 提示 摄像头掉线
                            count++;
                            SLogUtils.i("count:"+count);
                            // E.g. three calls that each end with four -1/8 statuses bring count
                            // to 3, which posts EM_RESTART_CAMERA and starts counting again from
                            // 0.
                            if (count >= 3) {
                                SLogUtils.e("提示相机掉线"+"  status == " + status +" 休眠 == "+delayTime);
                                //如果连续调用3次失败，重新启动相机一次
                                EventMessage errorMessage = new EventMessage();
                                errorMessage.type = EventMessage.EventMessageType.EM_RESTART_CAMERA.ordinal();
                                EventBus.getDefault().post(errorMessage);
                                SLogUtils.e("超过3次失败，重启相机");
                                count = 0;
                            }
                            SLogUtils.e("重试识别失败"+"  status == " + status +" 休眠 == "+delayTime);
                            return null;
                        }
                        SLogUtils.i("recogProcessV2:"+status+" 休眠 == "+delayTime);
                        return null;
                    }
                    SLogUtils.i("recogProcessV2:"+status);
                    return null;
                }
                SLogUtils.i("recogProcessV2:"+status);
                return null;
            } else {
                return null;
            }
        }catch (Exception e){
            // Any exception raised in the block is logged, and the method returns null.
            SLogUtils.e(Log.getStackTraceString(e));
        }
        return null;
    }


    /**
     * Uses the current static handle, so callers check mHandle before calling.
     */
    private static int recogProcessV2(int left, int top, int right, int bottom,int left2, int top2, int right2, int bottom2, RecommendBeanV2 result) {
        return LiteEngineCommon.recogProcessV2(mHandle, left, top, right, bottom,left2,top2,right2,bottom2, result);
    }


}
