/*
 * Keeps one process-wide WebSocket to a cloud endpoint, signed with the device serial, and answers
 * cloud messages by relaying them to the local HTTP server through forwardHttp. createClient
 * builds the signed request and opens the socket. OkHttp then calls onOpen, which starts a
 * 20-second keep-alive, and onMessage, which dispatches on msgType. The shared init flag blocks
 * duplicate connects and gates heartbeats. It is cleared on close or failure, so a createClient
 * scheduled by the timer can reconnect 20 seconds later.
 */
package cn.calmebex.yoyolib.ui.http.socket

import android.util.Log
import cn.calmebex.yoyolib.core.utils.App
import base.util.extension.getOrEmpty
import cn.calmebex.yoyolib.core.utils.DeviceUtil
import cn.calmebex.yoyolib.core.utils.FileUtil
import cn.calmebex.yoyolib.core.utils.RxTimer
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.logE
import cn.calmebex.yoyolib.core.utils.logI
import cn.calmebex.yoyolib.ui.http.config.HttpConstant
import com.blankj.utilcode.util.GsonUtils
import java.util.Date
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

object JWebSocketManager : WebSocketListener() {
    private var client: OkHttpClient? = null
    private var webSocket: WebSocket? = null
    /**
     * Set when a connect attempt starts and cleared when configuration is missing or the socket
     * closes or fails.
     */
    private var init = false

    //SN
    private var sn: String = ""

    //重连socket
    private val reConnTimer = RxTimer()

    //发送心跳
    private val delayTimer = RxTimer()

    /**
     * 初始化创建一个长链接
     */
    @Synchronized
    fun createClient() {
        logI("准备连接 云端..... init === $init")
        // Because the method is synchronized, only one caller passes this check; later calls are
        // ignored until init is cleared.
        if (init) return
        init = true
        val map = FileUtil.getSnMapFile()
        // The SN comes from the sn entry of the SN map file; when the file is empty or the entry
        // is empty, it falls back to the serial id from DeviceUtil.
        sn = if (map.isNullOrEmpty()) {
            DeviceUtil.getSerialIdToMd5(App.INSTANCE).getOrEmpty()
        } else {
            val sn = map["sn"].toString()
            sn.ifEmpty { DeviceUtil.getSerialIdToMd5(App.INSTANCE).getOrEmpty() }
        }
        val time = Date().time.toString()
        val aiKey = SharedRecordUtil.getInstance().getDbInfo("aiKey", "")
        // The sign is the lowercase hash of sn, the millisecond timestamp and aiKey concatenated,
        // and connect sends it together with that same time value as headers.
        val sign = HttpConstant.toMD5(sn + time + aiKey).lowercase(Locale.ROOT)
        val wsUrl = SharedRecordUtil.getInstance()
            .getDbInfo("ws_url", "")
        // Missing configuration clears init and returns without scheduling any retry, so only a
        // later call to createClient will connect.
        if (aiKey.isEmpty() || sign.isEmpty() || wsUrl.isEmpty()) {
            init = false
            return
        }
        logI("sn  === $sn   time ===$time  sign === $sign ws_url  === $wsUrl 开始连接 云端.....")
        connect(wsUrl, time, sign)
    }

    //创建链接
    private fun connect(wsUrl: String, time: String, sign: String) {
        try {
            val request = Request
                .Builder()
                .header("sn", sn)
                .header("time", time)
                .header("sign", sign)
                .url(wsUrl)
                .build()
            client = OkHttpClient.Builder()
                .build()
            webSocket = client?.newWebSocket(request, this)
        } catch (e: Exception) {
            // Exceptions here are only logged and init stays true, so createClient will not start
            // another attempt by itself.
            logE("初始化创建 websocket出现异常 \n" + Log.getStackTraceString(e))
        }
    }

    //心跳包
    private fun sendKeepAline() {
        // Every 20000 ms, while init is true, sends a keep-alive envelope; send exceptions are
        // caught so they do not escape the timer callback.
        delayTimer.interval(20000L) {
            //发送心跳包
            try {
                if (init) {
                    webSocket?.send(WebRequestInfo().getKeepAlineBody())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        logI("连接云端成功 ..... 开始发送心跳包")
        //开始发送心跳包
        sendKeepAline()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        try {
            logI("收到云端消息 ..... $text")
            // The frame is parsed as a WebRequestInfo, and its data is then re-serialized and
            // parsed again as a WebResponseInfo to get the forwarded request.
            val info = GsonUtils.fromJson(text, WebRequestInfo::class.java)
            if (info != null) {
                // Each request type is answered with its type minus 1000: 2000 gives 1000, 2002
                // gives 1002, 2003 gives 1003 and 2004 gives 1004. Type 2001 is only logged.
                if (info.msgType == "2000") { //请求转发
                    logI("收到 http请求转发消息")
                    val requestInfo = GsonUtils.fromJson(
                        GsonUtils.toJson(info.data),
                        WebResponseInfo::class.java
                    )
                    if (requestInfo != null) {
                        forwardHttp(
                            info.uid.getOrEmpty(),
                            "1000",
                            requestInfo
                        ) { json ->
                            webSocket.send(json)
                        }
                    } else {
                        logI("额跳出了 ==== 1111111111111")
                    }

                } else if (info.msgType == "2001") { //心跳包
                    logI("收到心跳消息")
                } else if (info.msgType == "2002") { //设备解绑设备
                    logI("收到设备解绑设备消息")
                    val requestInfo = GsonUtils.fromJson(
                        GsonUtils.toJson(info.data), WebResponseInfo::class.java
                    )
                    if (requestInfo != null) {
                        forwardHttp(info.uid.getOrEmpty(), "1002", requestInfo) { json ->
                            webSocket.send(json)
                        }
                    }

                } else if (info.msgType == "2003") { //设备主副秤解绑
                    val requestInfo = GsonUtils.fromJson(
                        GsonUtils.toJson(info.data), WebResponseInfo::class.java
                    )
                    if (requestInfo != null) {
                        forwardHttp(info.uid.getOrEmpty(), "1003", requestInfo) { json ->
                            webSocket.send(json)
                        }
                    }
                    SLogUtils.i("收到设备主副秤解绑消息")

                } else if (info.msgType == "2004") { //同步
                    val requestInfo = GsonUtils.fromJson(
                        GsonUtils.toJson(info.data), WebResponseInfo::class.java
                    )
                    if (requestInfo != null) {
                        forwardHttp(info.uid.getOrEmpty(), "1004", requestInfo) { json ->
                            webSocket.send(json)
                        }
                    }
                    logI("收到同步消息")

                } else { //其他消息暂时不处理
                    logI("收到其他消息暂时不处理")
                }
            }
        } catch (e: Exception) {
            // A parse failure is logged and the frame is dropped without a reply.
            logI(Log.getStackTraceString(e))
            logE("收到云端消息 ..... $text  ,,,数据解析异常")
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        logE("websocket 关闭onClosing ..... $reason  === $code")
        // Answering the close ends the socket, so onClosed follows
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        logE("websocket 关闭onClosed ..... $reason  === $code")
        // Clearing init lets the delayed createClient pass its guard, and it also stops heartbeats
        // being sent on the closed socket.
        init = false
        reConnTimer.timer(20000) {
            createClient()
        }
    }


    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        logE("websocket 异常 ..... ${Log.getStackTraceString(t)}")
        logE("websocket 异常 response ..... ${GsonUtils.toJson(response)}")
        init = false
        // A 400 handshake response is logged as an authentication failure and not retried. Any
        // other failure, including one with no response at all, retries after 20000 ms.
        if (response?.code() == 400) {
            logE("鉴权失败,可能已经掉激活了")
        } else {
            reConnTimer.timer(20000) {
                createClient()
            }
        }
    }


}
