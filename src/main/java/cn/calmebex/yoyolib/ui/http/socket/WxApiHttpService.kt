/*
 * Wraps a Retrofit client for relaying locally received requests. A single lazily created instance
 * builds an EllaApiService proxy in init, and commonTrans maps a method and path onto one of its
 * calls before handing the Observable to the inherited handleRequest. The companion flag isInit is
 * shared by all callers; it starts true and is only cleared when building the client throws, after
 * which getInstance and commonTrans rebuild before use. Results pass through unchanged, while
 * every failure reaches the caller as a JSON string with code 404 for an unmapped request or 500
 * for anything else.
 */
package cn.calmebex.yoyolib.ui.http.socket

import base.util.extension.getOrEmpty
import cn.calmebex.yoyolib.core.utils.logI
import cn.calmebex.yoyolib.ui.http.http.BaseHttpClient
import cn.calmebex.yoyolib.ui.http.http.EllaApiService
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.yanzhenjie.andserver.annotation.RequestMethod
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WxApiHttpService private constructor() : BaseHttpClient() {

    companion object {
        /**
         * Cleared only by the catch in init; while false, the next getInstance or commonTrans call
         * runs init again.
         */
        private var isInit = true

        /**
         * The first call loads the holder, whose constructor already runs init, so the flag check
         * only matters after a failed build.
         */
        fun getInstance(): WxApiHttpService {
            if (!isInit) {
                WxApiHttpServiceHolder.httpService.init()
            }
            return WxApiHttpServiceHolder.httpService
        }
    }

    /**
     * Returned by getUrl and changed only through updateUrl; the Retrofit base address comes from
     * baseUrl instead.
     */
    private var url = ""

    override fun getUrl() = url

    /**
     * The holder object gives lazy creation through JVM class initialisation, so the instance
     * exists only after the first getInstance call.
     */
    private object WxApiHttpServiceHolder {
        var httpService =
            WxApiHttpService()
    }

    init {
        init()
    }

    /**
     * Rebuilds the whole Retrofit stack on each run and replaces excuteCommandApi; if building
     * throws, the previous proxy stays assigned and isInit becomes false.
     */
    private fun init() {
        try {
            val builder = initBuilderClient(true)
            val retrofit = Retrofit.Builder()
                .client(builder)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
            excuteCommandApi = retrofit.create(EllaApiService::class.java)
        } catch (e: Exception) {
            isInit = false
            e.printStackTrace()
        }

    }

    fun updateUrl(url: String) {
        this.url = url
    }

    /**
     * Only a POST to the one mapped path yields an Observable. For example, method POST with url
     * /push/notify/SDK sends content as a JSON body through downloadZipFile, while a GET or any
     * other path leaves observable null.
     */
    fun commonTrans(url: String, method: String?, content: String?, callBack: HttpServiceCallBack<Any>) {
        try {
            if (!isInit) init()
            var observable: Observable<Any>? = null
            when {
                RequestMethod.POST.value() == method -> {
                    // getOrEmpty stands in for a null content, so the body is still built.
                    val body = RequestBody.create(MediaType.parse("application/json"), content.getOrEmpty())
                    observable = when (url) {
                        "/push/notify/SDK" -> {
                            excuteCommandApi.downloadZipFile(body)
                        }
                        else -> {
                            null
                        }

                    }
                }
            }

            // Unmapped requests are answered at once with the 404 JSON and never reach
            // handleRequest.
            if (null == observable) {
                logI("当前正在进行非定义请求 .... $url")
                callBack.onHttpServiceError(-1, getErrorApi())
                return
            }
            handleRequest(observable, object :
                HttpServiceCallBack<Any> {
                override fun onHttpServiceFinished(result: Any) {
                    logI("获取数据 === ${Gson().toJson(result)}")
                    callBack.onHttpServiceFinished(result)
                }

                // The upstream code and msg are dropped, so the caller always sees -1 with the 500
                // JSON.
                override fun onHttpServiceError(code: Int, msg: String) {
                    callBack.onHttpServiceError(-1, getError())
                }
            }, 1)
        } catch (e: Exception) {
            // Any exception while building or dispatching triggers a rebuild of the client before
            // 500 is reported, so the next call gets a fresh proxy.
            e.printStackTrace()
            init()
            callBack.onHttpServiceError(-1, getError())
        }
    }

    private fun getErrorApi(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("code", 404)
            jsonObject.put("msg", "该功能需升级到最新版本才能使用！")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    internal fun getError(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("code", 500)
            jsonObject.put("msg", "服务异常")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }


    /**
     * Splits the text after the first '?' into pairs. For example, a?x=1&y gives {x=1, y=}, and a
     * string with no '?' or ending in '?' gives an empty map. Only the part between the first and
     * second '=' is kept, so x=1=2 stores 1, and a repeated key keeps its last value.
     */
    private fun getParams(params: String): Map<String, Any> {
        if (params.indexOf('?') == -1 || params.indexOf('?') == params.length - 1) return HashMap()
        val paramContent = params.substring(params.indexOf('?') + 1)
        val split = paramContent.split("&")
        val map = HashMap<String, Any>()
        if (split.isNotEmpty()) {
            split.forEach {
                val strings = it.split("=")
                if (strings.size > 1) {
                    map[strings[0]] = strings[1]
                } else if (strings.isNotEmpty()) {
                    map[strings[0]] = ""
                }
            }
        }
        logI("$params  === 参数 === $map")
        return map
    }

    val baseUrl: String
        get() = "http://0.0.0.0:8888/"

}
