/*
 * Socket envelope carrying a uid, a msgType and a WebResponseInfo payload; getKeepAlineBody
 * overwrites uid with a random UUID without dashes and msgType with 1001, then serializes itself.
 */
package cn.calmebex.yoyolib.ui.http.socket

import com.blankj.utilcode.util.GsonUtils
import java.util.UUID

class WebRequestInfo {
    var uid: String? = null
    var msgType: String? = null
    var data: WebResponseInfo? = null

    fun getKeepAlineBody(): String {
        uid = UUID.randomUUID().toString().replace("-", "")
        msgType = "1001"
        return toJson()
    }

    private fun toJson(): String {
        return GsonUtils.getGson().toJson(this)
    }
}
