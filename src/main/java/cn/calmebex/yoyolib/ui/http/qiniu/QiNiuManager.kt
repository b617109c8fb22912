/*
 * Wraps one Qiniu UploadManager set up for chunked, resumable uploads, and offers three upload
 * calls that differ in where the token comes from and what the callback gets back. The manager is
 * built once, when the holder-based singleton is first read through instance. Each upload call
 * first checks that the manager exists, that a token is present and that the local file exists. It
 * then calls put and maps the result to a callback code: 0 on success, or the HTTP status code
 * from info on failure. Tokens are read from Constant each time an upload is called, not cached
 * here.
 */
package cn.calmebex.yoyolib.ui.http.qiniu

import cn.calmebex.yoyolib.core.utils.App
import base.util.extension.empty

import cn.calmebex.yoyolib.core.utils.Constant
import cn.calmebex.yoyolib.core.utils.EncryptionUtils
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.logI

import com.blankj.utilcode.util.FileUtils
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.KeyGenerator
import com.qiniu.android.storage.Recorder
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.qiniu.android.storage.persistent.FileRecorder
import com.qiniu.android.utils.UrlSafeBase64

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmStatic

import org.json.JSONObject

class QiNiuManager private constructor() {
    /**
     * Built in the initializer: the recorder directory is the parent of a fresh temp file. If
     * creating that file throws, recorder stays null and dir keeps the external "upload" path.
     */
    private val uploadManager: UploadManager? = run {
        val externalFilesDir = App.INSTANCE.getExternalFilesDir("upload")!!
        var dir = externalFilesDir.path
        var recorder: Recorder? = null
        try {
            val file = File.createTempFile("qiniu_cache", ".tmp")
            SLogUtils.i("qinniu 断点续传 cache dir " + file.absolutePath)
            dir = file.parent ?: ""
            recorder = FileRecorder(dir)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A val copy of the final dir, so the key generator below reads one fixed directory.
        val dir1 = dir
        // The record id is the upload key, then "_._", then the reversed absolute path; key "a"
        // with path "/x/y" gives "a_._y/x/". Before returning the id, the lambda logs each line of
        // the file in dir1 named by the URL-safe Base64 of that id; if that file is missing, the
        // lambda only logs the exception.
        val keyGen = KeyGenerator { key, file ->
            val path = key + "_._" + StringBuffer(file.absolutePath).reverse()
            SLogUtils.i("qinniu cache keyGen $path")
            val f = File(dir1, UrlSafeBase64.encodeToString(path))
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader(f))
                var line = 1
                var temp: String?
                while (reader.readLine().also { temp = it } != null) {
                    SLogUtils.i("qinniu line " + line + ": " + temp)
                    line++
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    reader?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            path
        }
        // Chunk size is 524288 bytes and the threshold is 1048576 bytes, so a 3 MiB file that goes
        // chunked is sent as 6 pieces.
        val config = Configuration.Builder()
            .chunkSize(512 * 1024)  // 分片上传时，每片的大小
            .putThreshhold(1024 * 1024)  // 启用分片上传阀值
            .connectTimeout(10) // 链接超时
            .useHttps(true)  // 是否使用https上传域名
            .responseTimeout(60) // 服务器响应超时
            .recorder(recorder)  // recorder分片上传时，已上传片记录器
            .recorder(recorder, keyGen)  // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
            .build()

        UploadManager(config)
    }

    /**
     * Uses Constant.configToken as it is and passes fileName and md5 back unchanged in every
     * callback; fileName is also the storage key given to put. Code -1 means the manager or the
     * token is missing, and -2 means there is no file at path.
     */
    fun uploadFile(path: String, fileName: String?, md5: String?, callback: ((Int, String?, String?, String?) -> Unit?)?) {
        var token = ""
        if (null == uploadManager || Constant.configToken.isNullOrEmpty()) {
            callback?.run { this(-1, "参数异常", fileName, md5) }
            return
        }
        token = Constant.configToken
        logI("文件路径 === $path")

        if (!File(path).exists()) {
            callback?.run { this(-2, "图片文件不存在", fileName, md5) }
            return
        }
        // The upload options pass no params and no mime type, set checkCrc to false and give an
        // empty progress handler. On failure the message joins the response and info text with "
        // ||| ".
        uploadManager.put(path, fileName, token, { key, info, response ->
            logI(" ---> $key response ---> ${response?.toString() ?: String.empty()} statusCode ---> ${info?.toString() ?: String.empty()}")
            if (info.isOK) {
                logI("img上传成功")
            }
            callback?.run {
                val code = if (info.isOK) 0 else -1
                this(if (code == 0) code else info.statusCode, if (info.isOK) "上传成功" else "${(response?.toString() ?: "参数错误1  ")}  |||  ${(info?.toString()?: "参数错误2  ")}", fileName, md5)
            }
        }, UploadOptions(null, null, false, { key, percent ->

        }, null))

    }

    /**
     * Unlike the md5 variant, the token is Constant.confIcon passed through
     * EncryptionUtils.getDecode, and an empty confIcon gives -1.
     */
    fun uploadFile(path: String, fileName: String?, callback: ((Int, String?, String?) -> Unit?)?) {
        var token = ""
        if (null == uploadManager || Constant.confIcon.isEmpty()) {
            callback?.run { this(-1, "参数异常", fileName) }
            return
        }
        token = EncryptionUtils.getDecode(Constant.confIcon)
        logI("文件路径 === $path")

        if (!File(path).exists()) {
            callback?.run { this(-2, "图片文件不存在", fileName) }
            return
        }
        uploadManager.put(path, fileName, token, { _key, info, response ->
            SLogUtils.i(" ---> $_key response ---> ${response?.toString() ?: ""} statusCode ---> ${info?.toString() ?: ""}")
            if (info.isOK) {
                logI("文件上传成功")
            }
            callback?.run {
                val code = if (info.isOK) 0 else -1
                this(if (code == 0) code else info.statusCode, if (info.isOK) "上传成功" else "${(response?.toString() ?: "参数错误1  ")}  |||  ${(info?.toString()?: "参数错误2  ")}",  fileName)
            }
        }, UploadOptions(null, null, false, { _, _ ->

        }, null))

    }

    /**
     * FileUtils.isFile also rejects directories, which File.exists would accept. The callback
     * receives the raw JSON response, and null for either early failure.
     */
    fun uploadZipFile(path: String, fileName: String?, callback: ((Int, String?, JSONObject?) -> Unit?)?) {
        var token = ""
        if (null == uploadManager || Constant.configToken.isNullOrEmpty()) {
            callback?.run { this(-1, "参数异常", null) }
            return
        }
        token = Constant.configToken
        logI("文件路径 === $path")
        if (!FileUtils.isFile(path)) {
            callback?.run { this(-2, "文件不存在", null) }
            return
        }
        uploadManager.put(path, fileName, token, { _key, info, response ->
            SLogUtils.i(" ---> $_key response ---> ${response?.toString() ?: ""} statusCode ---> ${info?.toString() ?: ""}")
            if (info.isOK) {
                logI("文件上传成功")
            }
            callback?.run {
                val code = if (info.isOK) 0 else -1
                this(if (code == 0) code else info.statusCode, if (info.isOK) "上传成功" else "${(response?.toString() ?: "参数错误1  ")}  |||  ${(info?.toString()?: "参数错误2  ")}",  response)
            }
        }, UploadOptions(null, null, false, { _, _ ->

        }, null))

    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. Zero-based month 11 formats as "12", followed
     * by the two-digit day.
     */
    private fun getDayInfo(): String {
        val calendar = Calendar.getInstance()
        return String.format(Locale.getDefault(), "%02d%02d", calendar[Calendar.MONTH] + 1, calendar[Calendar.DATE])
    }

    companion object {

        /**
         * JvmStatic exposes a static getInstance() to Java callers.
         */
        @JvmStatic
        val instance: QiNiuManager
            get() = QinNiuManagerHolder.instance
    }

    /**
     * The JVM initializes this object on first access, so the manager and its temp file are
     * created only when instance is first read.
     */
    private object QinNiuManagerHolder {
        var instance = QiNiuManager()
    }
}
