package cn.calmebex.yoyolib.core.aidl;

import cn.calmebex.yoyolib.core.aidl.IYoYoAidlInterface;

// Bound from CameraService; hands out the camera, engine and maprule binder.
interface IYoyoService {
    IYoYoAidlInterface getYoYoAidlService();
}
