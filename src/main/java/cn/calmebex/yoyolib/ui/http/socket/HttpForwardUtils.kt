/*
 * Relays a request that arrives over the socket to this device's own local HTTP server, then wraps
 * the outcome in a reply envelope and hands it to the caller's action. The request body's data is
 * re-serialized to JSON and sent through WxApiHttpService, aimed at this device's IP and
 * ServerManager.port. Both the success callback and the error callback end by calling action.
 */
package cn.calmebex.yoyolib.ui.http.socket

import cn.calmebex.yoyolib.core.utils.NetWorkUtil
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.logE
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack
import cn.calmebex.yoyolib.ui.http.webserver.ServerManager
import com.blankj.utilcode.util.GsonUtils
import java.util.LinkedHashMap

fun forwardHttp(uid: String, msgType: String, info: WebResponseInfo, action: (json: String) -> Unit) {
    logE("开始转发调用商品接口 ==== ${info.uri}")
    // When the body or its data is null, an empty string is sent as the content.
    val content = if (info.body?.data != null) {
        GsonUtils.getGson().toJson(info.body?.data)
    } else {
        ""
    }
    val sendInfo = WebRequestInfo().apply {
        this.uid = uid
        this.msgType = msgType

    }
    val bodyInfo = WebResponseInfo()
    bodyInfo.uri = info.uri
    val headers = LinkedHashMap<String, Any>()
    headers["Connection"] = "keep-alive"
    bodyInfo.headers = headers
    // The shared service instance gets its base URL rewritten on every call, so it points at the
    // local server before commonTrans runs.
    WxApiHttpService.getInstance()
        .updateUrl("http://" + NetWorkUtil.getIPAddress() + ":" + ServerManager.port + "/")
    WxApiHttpService.getInstance()
        .commonTrans(
            info.uri ?: "",
            info.method,
            content,
            object : HttpServiceCallBack<Any> {
                override fun onHttpServiceFinished(result: Any) {
                    SLogUtils.i("onHttpServiceFinished  == " + GsonUtils.getGson().toJson(result))
                    // The result is round-tripped through JSON so that whatever type commonTrans
                    // returns becomes a ResponseData.
                    bodyInfo.body = GsonUtils.fromJson(GsonUtils.toJson(result), ResponseData::class.java)
                    sendInfo.data = bodyInfo
                    action(toJson(sendInfo))
                }

                override fun onHttpServiceError(code: Int, msg: String) {
                    logE("获取商品数据失败 ==== $msg")
                    // A failure still produces a reply, with code 500 and the same uid, rather
                    // than leaving the peer without an answer.
                    bodyInfo.body = ResponseData(500, "服务异常")
                    sendInfo.data = bodyInfo
                    action(toJson(sendInfo))
                }
            })
}

private fun toJson(obj: Any): String {
    return GsonUtils.toJson(obj)
}
