/*
 * Bundles top-level helpers that issue CloudHttpService requests. deviceInfo checks the vendor
 * credentials, queries activation and reports the result to the listener. When activation succeeds
 * it stores the AI key, updates the activation status and then fetches both upload configs. The
 * config loaders send a request only when local matching is on and ScBaseConfig.unActivateStatusAi
 * is false. loadIconMatchData passes the downloaded data to IconMatchUtilsV2.
 */
package cn.calmebex.yoyolib.core.utils

import base.util.ToastUtils
import cn.calmebex.yoyolib.core.bean.IconMatchBean
import cn.calmebex.yoyolib.core.bean.request.Reply
import cn.calmebex.yoyolib.core.bean.request.ReplyCode
import cn.calmebex.yoyolib.core.callback.IYoYoAiListener
import cn.calmebex.yoyolib.core.match.icon.IconMatchUtilsV2
import cn.calmebex.yoyolib.ui.http.bean.activate.ActivateInfo
import cn.calmebex.yoyolib.ui.http.bean.activate.QiNiuConfigBean
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack

/**
 * Description：通用Http请求整合到一起
 *
 */
fun deviceInfo(iYoYoAiListener: IYoYoAiListener) {
    // Both code and key must be non-empty, otherwise the user sees a toast, no request is sent and
    // the listener is never called.
    if (ScaleDataManager.getInstance().code.isNullOrEmpty() || ScaleDataManager.getInstance().key.isNullOrEmpty()) {
        ToastUtils.showToast("请填写厂商code和厂商key")
        SLogUtils.e("请填写厂商code和厂商key")
        return
    }
    CloudHttpService.getInstance().deviceInfo(object : HttpServiceCallBack<ActivateInfo> {
        override fun onHttpServiceFinished(result: ActivateInfo?) {
            // A null result reports nothing to the listener.
            if (result != null) {
                // Only active_status 2 counts as activated; null or any other value reports
                // ErrNotActivate and clears the stored activation status.
                if (result.active_status == null || result.active_status != 2) {
                    iYoYoAiListener.onEventActive(Reply(ReplyCode.ErrNotActivate, "ErrNotActivate", ""))
                    cleanActivateStatus()
                    ToastUtils.showToast("未激活")
                } else {
                    iYoYoAiListener.onEventActive(Reply(ReplyCode.Success, "Success", ""))
                    SharedRecordUtil.getInstance()
                        .saveDbInfo("aiKey", result.ai_key)
                    SLogUtils.i("aiKey saved")
                    // Runs before the two config loads, which read ScBaseConfig flags.
                    updateActivateStatus(result)
                    loadQiNiuConfig()
                    loadQiNiuConfigV2()
                }
            }
        }

        override fun onHttpServiceError(code: Int, msg: String) {
            SLogUtils.e("deviceInfo():$msg")
            // On a request error the last stored activation flag decides the reply, so a device
            // stored as activated still gets Success.
            val s = SharedRecordUtil.getInstance().isActivateStatus
            if (s) {
                iYoYoAiListener.onEventActive(Reply(ReplyCode.Success, "Success", ""))
            } else {
                iYoYoAiListener.onEventActive(Reply(ReplyCode.ErrNotActivate, "ErrNotActivate", ""))
            }
        }
    })
}

/**
 * 加载旧版本七牛上传的参数信息
 */
fun loadQiNiuConfig() {
    if (ScBaseConfig.isLocalMatch && !ScBaseConfig.unActivateStatusAi) {
        CloudHttpService.getInstance().getQiNiuConfig(null)
    }
}

/**
 * 加载新版本七牛上传的参数信息
 */
fun loadQiNiuConfigV2() {
    if (ScBaseConfig.isLocalMatch && !ScBaseConfig.unActivateStatusAi) {
        CloudHttpService.getInstance().getQiNiuConfigV2(null)
    }
}

/**
 * Unlike the no-argument versions, which pass a null callback, this one reports -1 to the caller
 * when the conditions fail.
 */
fun loadQiNiuConfigV2(callBack: HttpServiceCallBack<QiNiuConfigBean>) {
    if (ScBaseConfig.isLocalMatch && !ScBaseConfig.unActivateStatusAi) {
        CloudHttpService.getInstance().getQiNiuConfigV2(callBack)
    } else {
        callBack.onHttpServiceError(-1,"设备未激活")
    }
}

/**
 * 加载图标识别服务数据
 */
fun loadIconMatchData() {
    CloudHttpService.getInstance().loadIconMatchData(object :HttpServiceCallBack<IconMatchBean>{
        override fun onHttpServiceFinished(result: IconMatchBean?) {
            // A null result is ignored, and on error the failure is only logged and
            // IconMatchUtilsV2 is not called.
            result?.let {
                IconMatchUtilsV2.updateMatchData(it)
            }
        }
        override fun onHttpServiceError(code: Int, msg: String?) {
            SLogUtils.e("数据加载失败")
        }
    })
}
