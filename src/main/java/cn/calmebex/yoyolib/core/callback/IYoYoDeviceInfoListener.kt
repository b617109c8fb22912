/*
 * Binds both callbacks to GetDeviceInfoReply, so listeners may receive null.
 */
package cn.calmebex.yoyolib.core.callback

import cn.calmebex.yoyolib.core.bean.response.GetDeviceInfoReply

interface IYoYoDeviceInfoListener: BaseListener<GetDeviceInfoReply>
