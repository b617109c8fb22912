package cn.calmebex.yoyolib.aidl;

import cn.calmebex.yoyolib.aidl.IYoYoAidlInterface;

// The older generation's binder, bound from the root CameraService; hands out IYoYoAidlInterface.
interface IYoyoService {
    IYoYoAidlInterface getYoYoAidlService();
}
