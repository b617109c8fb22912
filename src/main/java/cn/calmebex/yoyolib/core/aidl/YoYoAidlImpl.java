/*
 * Service-side binder object: each call forwards to the UVC camera utility, the LiteInstanceCommon
 * engine singleton or JniUtil, and returns their result to the client process.
 * runInferenceCommonV2 first checks that the camera is running. If it is, the engine result is
 * copied into a RecognitionBean. If not, it posts a restart-camera event, shows a Toast and
 * returns null. initMaprule and skusyncMaprule share one static list that collects incoming
 * batches until the announced total is reached, then pass a copy to native code and reset. Calls
 * arrive on binder threads, not the main thread.
 */
package cn.calmebex.yoyolib.core.aidl;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.scalesingle.jni.UvcCameraUtils;
import cn.calmebex.yoyolib.core.bean.events.EventMessage;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtilV2;

import com.norroro.engine.LiteEngineCommon;
import com.norroro.engine.LiteInstanceCommon;
import com.norroro.engine.RecommendBeanV2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YoYoAidlImpl extends IYoYoAidlInterface.Stub {

    /**
     * Collects batches for both initMaprule and skusyncMaprule. Because the list is static and
     * shared, a flush by either method includes every item appended since the last clear,
     * whichever method added it.
     */
    private static List<YoYoItemInfo> dataList = new ArrayList<>();

    @Override
    public byte[] cameraGetPictures() throws RemoteException {
        // When the camera is not running the client gets null instead of an image.
        if(UvcCameraUtils.INSTANCE.cameraRunStatus()) {
            return UvcCameraUtils.INSTANCE.shotUvc();
        }
        return null;
    }

    @Override
    public String cameraInfo() throws RemoteException {
        return UvcCameraUtils.INSTANCE.cameraInfo();
    }

    @Override
    public void unInitRecogntion() throws RemoteException {
        LiteInstanceCommon.getInstance().releaseLiteEngine();
    }

    @Override
    public int initRecogntion(String code) throws RemoteException {
        return LiteInstanceCommon.getInstance().createLiteEngine(code);
    }

    @Override
    public String nativeGetVersion() throws RemoteException {
        return LiteEngineCommon.nativeGetVersion();
    }

    @Override
    public byte[] recogJpegData(long jpegUid) throws RemoteException {
        return LiteEngineCommon.recogJpegData(jpegUid);
    }

    @Override
    public RecognitionBean runInferenceCommonV2(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) throws RemoteException {
        if(UvcCameraUtils.INSTANCE.cameraRunStatus()) {
            // The four corner coordinates pass through unchanged to the engine.
            RecommendBeanV2 recommendBeanV2 = LiteInstanceCommon.getInstance().runInferenceCommonV2(x1, y1, x2, y2, x3, y3, x4, y4);
            if (recommendBeanV2 != null) {
                // Copies the engine's result field by field into RecognitionBean, the type this
                // interface returns across the binder.
                RecognitionBean bean = new RecognitionBean();
                bean.setYcCode(recommendBeanV2.ycCode);
                bean.setYcScore(recommendBeanV2.ycScore);
                bean.setJpeg_uid(recommendBeanV2.jpeg_uid);
                bean.setYcRefScore(recommendBeanV2.ycRefScore);
                return bean;
            }
            return null;
        }else{
            // The camera is not running, so subscribers are asked to restart it, using the ordinal
            // of EM_RESTART_CAMERA as the message type. The method then returns null, the same
            // value as an empty engine result, so callers cannot tell the two cases apart by the
            // return value.
            EventMessage msg = new EventMessage();
            msg.type = EventMessage.EventMessageType.EM_RESTART_CAMERA.ordinal();
            EventBus.getDefault().post(msg);
            SLogUtils.e("发送重启相机");
            // Binder threads have no Looper, so the Toast is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(App.INSTANCE,"相机异常,正在重连,请稍等",Toast.LENGTH_SHORT).show());
            return null;
        }

    }

    /**
     * 匹配规则
     * @param totalSize 需要处理的数据的总数
     */
    @Override
    public void initMaprule(int totalSize,List<YoYoItemInfo> data) throws RemoteException {
        // Example: a total of 7000 sent as batches of 3000, 3000 and 1000. The list grows to 3000
        // and then 6000 with no action; the third call reaches 7000 >= 7000 and triggers init.
        dataList.addAll(data);
        SLogUtils.i("数据处理中,总数据:"+totalSize+"==== 当前数据:"+dataList.size());
        if (dataList.size() >= totalSize){
            SLogUtils.i("数据处理完成,开始初始化");
            // Passes a copy so that the clear below does not alter the list handed to
            // JniUtil.init.
            List<YoYoItemInfo> infoList = new ArrayList<>(dataList);
            // Reached with size 0 only when totalSize is 0 or less, for example a single empty
            // batch announced with total 0.
            if (infoList.size() > 0){
                JniUtil.init(infoList);
            }else{
                SLogUtils.e("无传秤数据");
            }
            // Resets the accumulation so the next sequence of batches counts from zero.
            dataList.clear();
        }
    }

    /**
     * 反初始化数据
     */
    @Override
    public void uninitMaprule() throws RemoteException {
        JniUtil.unInit();
    }

    /**
     * 增量更新数据
     */
    @Override
    public void skusyncMaprule(int totalSize, List<YoYoItemInfo> data) throws RemoteException {
        // Uses the same batching as initMaprule, but the complete list goes to JniUtil.skusync
        // instead.
        dataList.addAll(data);
        SLogUtils.i("数据处理中,总数据:"+totalSize+"==== 当前数据:"+dataList.size());
        if (dataList.size() >= totalSize){
            SLogUtils.i("数据处理完成,开始初始化");
            List<YoYoItemInfo> infoList = new ArrayList<>(dataList);
            if (infoList.size() > 0){
                JniUtil.skusync(infoList);
            }else{
                SLogUtils.e("无传秤数据");
            }
            dataList.clear();
        }
    }

    /**
     * 获取 农残推荐结果
     * @param calltime 时间戳
     * @param device 设备id
     * @param md5 当前事务id
     * @param ycNum ycCode和ycScore个数
     * @param ycCode 农残编码数组
     * @param flScore 对应农残推荐置信度
     */
    @Override
    public String[] getskuoutputMaprule(long calltime, String device, String md5, int ycNum, String[] ycCode, float[] flScore) throws RemoteException {
        return JniUtil.skuOutput(calltime,device,md5,ycNum,ycCode,flScore);
    }

    /**
     * 人工匹配结果
     */
    @Override
    public int matchoptMaprule(String md5, String userSkuCode, int learnMode) throws RemoteException {
        return JniUtil.matchOpt(md5,userSkuCode,learnMode);
    }

    @Override
    public int saveLearning() throws RemoteException {
        return JniUtil.saveLearning();
    }

    @Override
    public String versionMaprule() throws RemoteException {
        return JniUtil.getVersion();
    }

    @Override
    public int updateSkuStatusMaprule(List<YoYoItemInfo> list, int tag) throws RemoteException {
        return JniUtil.updateSkuStatus(list,tag);
    }

    @Override
    public void getSkuStatusMaprule() throws RemoteException {
        JniUtil.getSkuStatus();
    }

    @Override
    public int correctionLearnData(List<YCInfo> ycInfos, List<YoYoItemInfo> list) throws RemoteException {
        return JniUtil.correctionLearnData(ycInfos,list);
    }

    @Override
    public int delLearnData(YoYoItemInfo info) throws RemoteException {
        return JniUtil.delLearnData(info);
    }

    @Override
    public int matchLearningReal(boolean isOpen) throws RemoteException {
        return JniUtil.matchLearningReal(isOpen);
    }

    @Override
    public int subProcessId() throws RemoteException {
        // This service process's own pid; YoYoAidlUtil caches it so that killSelf can end this
        // process.
        return android.os.Process.myPid();
    }

    @Override
    public String getUsbCameraList() throws RemoteException {
        // Reads the stored list under usbDeviceNameList, or an empty string if none is stored;
        // setUsbCamera writes a different key, cameraHandler.
        return SharedRecordUtilV2.getInstance().getDbInfo("usbDeviceNameList", "");
    }

    @Override
    public void setUsbCamera(String deviceName) throws RemoteException {
        SharedRecordUtilV2.getInstance().saveDbInfo("cameraHandler",deviceName);
    }
}
