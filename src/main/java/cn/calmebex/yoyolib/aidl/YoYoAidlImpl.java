/*
 * Serves the IYoYoAidlInterface binder methods on the service side by forwarding each call to the
 * native camera helper (CameraUtils) or the recognition engine (LiteEngineCommon /
 * LiteInstanceCommon). The camera-shot and inference calls first check the shared
 * SCommon.runStatus flag and return null when it is false. Inference results come back as
 * RecommendBeanV2 and are copied into a RecognitionBean so they can be sent back over the binder.
 */
package cn.calmebex.yoyolib.aidl;

import android.os.RemoteException;

import cn.calmebex.common.SCommon;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.scalesingle.jni.CameraUtils;

import com.norroro.engine.LiteEngineCommon;
import com.norroro.engine.LiteInstanceCommon;
import com.norroro.engine.RecommendBeanV2;

import quanozo.http.config.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class YoYoAidlImpl extends IYoYoAidlInterface.Stub {
    @Override
    public byte[] cameraGetPictures() throws RemoteException {
        SLogUtils.i("runStatus===" + SCommon.runStatus);
        // When runStatus is false, this returns null without taking a picture, and the caller must
        // handle a null image.
        if (SCommon.runStatus) {
            return CameraUtils.Shot();
        } else {
            return null;
        }
    }

    @Override
    public String cameraInfo() throws RemoteException {
        // The result has the form "<cameraName>:<CameraUtils.Info()>", joined by a colon.
        return SCommon.cameraName + ":" + CameraUtils.Info();
    }

    @Override
    public String cameraVersion() throws RemoteException {
        return CameraUtils.Version();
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
    public byte[] recogJpegData(long jpeg_uid) throws RemoteException {
        return LiteEngineCommon.recogJpegData(jpeg_uid);
    }

    @Override
    public RecognitionBean runInferenceCommonV2(int yShiftStart, int yShiftEnd, int beforePrice, int afterPrice, int recognModel, int limit, int pageIndex, int value) throws RemoteException {
        // There are three outcomes: a filled bean; null when the engine gives no result (no event
        // is posted); or null together with a camera-lost event when runStatus is false.
        if (SCommon.runStatus) {
            RecommendBeanV2 recommendBeanV2 = LiteInstanceCommon.getInstance().runInferenceCommonV2(yShiftStart, yShiftEnd, beforePrice, afterPrice, recognModel, limit, pageIndex, value);
            if (recommendBeanV2 != null) {
                // Copies the four result fields into the Parcelable type that this AIDL method
                // returns. The arrays are passed by reference, not cloned.
                RecognitionBean recognition = new RecognitionBean();
                recognition.setYcCode(recommendBeanV2.ycCode);
                recognition.setYcScore(recommendBeanV2.ycScore);
                recognition.setJpeg_uid(recommendBeanV2.jpeg_uid);
                recognition.setYcRefScore(recommendBeanV2.ycRefScore);
                return recognition;
            } else {
                return null;
            }
        } else {
            EventMessage message = new EventMessage();
            // The message carries the enum's ordinal, so reordering EventMessageType would change
            // the value that subscribers receive.
            message.type = EventMessage.EventMessageType.EM_CAMERA_LOST.ordinal();
            EventBus.getDefault().post(message);
            SLogUtils.e("提示相机掉线 2");
        }
        return null;
    }
}
