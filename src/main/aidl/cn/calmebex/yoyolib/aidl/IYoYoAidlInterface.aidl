package cn.calmebex.yoyolib.aidl;

import cn.calmebex.yoyolib.aidl.RecognitionBean;

// The older generation's camera and recognition engine, served by YoYoAidlImpl and called through
// YoYoAidlUtil.
interface IYoYoAidlInterface {
    byte[] cameraGetPictures();
    String cameraInfo();
    String cameraVersion();
    int initRecogntion(String code);
    String nativeGetVersion();
    byte[] recogJpegData(long jpegUid);
    RecognitionBean runInferenceCommonV2(int yShiftStart, int yShiftEnd, int beforePrice, int afterPrice, int recognModel, int limit, int pageIndex, int value);
}
