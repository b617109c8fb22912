/*
 * Describes one forwarded HTTP exchange: its URI, method, headers and ResponseData body.
 */
package cn.calmebex.yoyolib.ui.http.socket

class WebResponseInfo {
    var uri: String? = null
    var method: String? = null
    var headers: Map<String, Any>? = null
    var body: ResponseData? = null
}
