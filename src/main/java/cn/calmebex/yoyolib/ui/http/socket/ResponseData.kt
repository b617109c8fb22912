/*
 * Holds a reply status code and message, plus an optional data payload.
 */
package cn.calmebex.yoyolib.ui.http.socket

class ResponseData(var code: Int?, var msg: String?) {
    var data: Any? = null
}
