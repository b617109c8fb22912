package cn.calmebex.yoyolib.core.aidl;

import cn.calmebex.yoyolib.core.aidl.RecognitionBean;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.aidl.YCInfo;

// The camera, the recognition engine and the maprule (SKU recommendation) library, served by
// CameraService (YoYoAidlImpl) and called through YoYoAidlUtil.
interface IYoYoAidlInterface {
    byte[] cameraGetPictures();
    String cameraInfo();
    void unInitRecogntion();
    int initRecogntion(String code);
    String nativeGetVersion();
    byte[] recogJpegData(long jpegUid);
    RecognitionBean runInferenceCommonV2(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4);
    void initMaprule(int totalSize, in List<YoYoItemInfo> data);
    void uninitMaprule();
    void skusyncMaprule(int totalSize, in List<YoYoItemInfo> data);
    String[] getskuoutputMaprule(long calltime, String device, String md5, int ycNum, in String[] ycCode, in float[] flScore);
    int matchoptMaprule(String md5, String userSkuCode, int learnMode);
    int saveLearning();
    String versionMaprule();
    int updateSkuStatusMaprule(in List<YoYoItemInfo> list, int tag);
    void getSkuStatusMaprule();
    int correctionLearnData(in List<YCInfo> ycInfos, in List<YoYoItemInfo> list);
    int delLearnData(in YoYoItemInfo info);
    int matchLearningReal(boolean isOpen);
    int subProcessId();
    String getUsbCameraList();
    void setUsbCamera(String deviceName);
}
