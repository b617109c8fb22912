/*
 * Holds the fields of a device-information reply as mutable properties, which start null except
 * isDemo; IYoYoDeviceInfoListener callbacks receive it.
 */
package cn.calmebex.yoyolib.core.bean.response

import cn.calmebex.yoyolib.core.bean.request.ActivateInfo
import cn.calmebex.yoyolib.core.bean.request.Reply

class GetDeviceInfoReply {
    /**
     * 状态
     */
    var status: Reply<*>? = null

    /**
     * 是否是demo模式
     */
    var isDemo: Boolean = false

    /**
     * 设备Sn编号
     */
    var deviceSn: String? = null

    /**
     * 商店编码
     */
    var shopCode: String? = null
    /**
     * Like status, this nested object starts null until a caller assigns it.
     */
    var activateInfo: ActivateInfo? = null


}
