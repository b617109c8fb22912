/*
 * Handles a request that asks the device to fetch a zip of study data. The controller reads JSON
 * from the body and starts a download through DownloadUtils. When a file arrives, it checks the
 * MD5, replaces the contents of Constant.pathSkuAdd with the unzipped files and saves them through
 * YoYoUtils. Each outcome inside the download callback is sent to the cloud through notify, with
 * status 1 for success or 0 for failure, tagged with batchDeviceId. The HTTP reply is built right
 * after downloadZipFile is called and does not depend on any of those checks.
 */
package cn.calmebex.yoyolib.ui.http.webserver.controller

import base.util.extension.invalid
import cn.calmebex.yoyolib.core.bean.request.ReplyCode
import cn.calmebex.yoyolib.core.utils.Constant
import cn.calmebex.yoyolib.core.utils.DownloadUtils
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.YoYoUtils
import cn.calmebex.yoyolib.core.utils.logI
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack
import cn.calmebex.yoyolib.ui.http.socket.ResponseData
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ZipUtils
import com.yanzhenjie.andserver.http.HttpRequest
import com.yanzhenjie.andserver.http.HttpResponse
import com.yanzhenjie.andserver.util.DigestUtils
import java.io.File
import java.io.FileInputStream
import org.json.JSONObject

class ApiSocketController {

    fun asyncZipFileDownloadMap(
        httpRequest: HttpRequest,
        httpResponse: HttpResponse
    ): String {
        logI(httpResponse.status.toString())
        // A missing body gives null, which the else branch handles the same way as an empty
        // string.
        val str = httpRequest.body?.string()
        val data: String
        if (!str.isNullOrEmpty()) {
            val jsonObject = JSONObject(str)
            logI(str)
            // getString throws JSONException if any of the three keys is absent, and that
            // exception leaves this method.
            val learnFileUrl = jsonObject.getString("learnFileUrl")
            val fileMd5 = jsonObject.getString("fileMd5")
            val batchDeviceId = jsonObject.getString("batchDeviceId")
            // A null file runs no branch, so no status is sent to the cloud for it.
            DownloadUtils.downloadZipFile(learnFileUrl) { file: File? ->
                file?.let {
                    // The digest is compared with fileMd5 by plain string equality, so the
                    // expected value must match in case as well as digits.
                    val md5 = FileInputStream(file).use { DigestUtils.md5DigestAsHex(it) }
                    if (md5 == fileMd5) {
                        // The old contents are wiped before the directory is ensured, so a failure
                        // later in this chain leaves the directory empty or partly filled.
                        FileUtils.deleteFilesInDir(Constant.pathSkuAdd)
                        val exits = FileUtils.createOrExistsDir(Constant.pathSkuAdd)
                        if (exits) {
                            val zipStatus = ZipUtils.unzipFile(file, File(Constant.pathSkuAdd))
                            // An empty list of extracted entries counts as a failed unzip.
                            if (zipStatus.size > 0) {
                                val status = YoYoUtils.saveStudyData()
                                // Status 1 is sent only when saveStudyData reports
                                // ReplyCode.Success.
                                if (status.code == ReplyCode.Success) {
                                    notify(batchDeviceId,1)
                                    SLogUtils.i("下载的文件解压成功")
                                }else{
                                    notify(batchDeviceId,0)
                                    SLogUtils.e("下载的文件解压失败,status.code:${status.code}")
                                }
                            } else {
                                notify(batchDeviceId,0)
                                SLogUtils.e("下载的文件解压失败,zipStatus.size:${zipStatus.size}")
                            }
                        } else {
                            notify(batchDeviceId,0)
                            SLogUtils.e("下载的文件解压失败,file exit:$exits")
                        }
                    } else {
                        notify(batchDeviceId,0)
                        SLogUtils.e("下载的文件解压失败,md5:$md5 fileMd5:$fileMd5")
                    }
                }

            }
            SLogUtils.e("下载的文件成功")
            // This success reply is returned for any non-empty body, whatever the checksum, unzip
            // or save steps later report.
            val responseData = ResponseData(
                200,
                "下载成功"
            )
            responseData.data = mapOf("result" to true)
            data = GsonUtils.toJson(responseData)
        } else {
            SLogUtils.e("下载的文件解压失败,json:$str")
            // Only an empty or absent body reaches this branch, and no download is started for it.
            val responseData = ResponseData(
                Int.invalid(),
                "下载失败"
            )
            responseData.data = mapOf("result" to false)
            data = GsonUtils.toJson(responseData)
        }
        return data
    }

    /**
     * The cloud call's result is only logged and never changes the reply; status is 1 after a
     * successful save and 0 after any failed step.
     */
    private fun notify(batchDeviceId: String,status:Int) {
        CloudHttpService.getInstance().notifyCloudZipFile(batchDeviceId,status, object : HttpServiceCallBack<cn.calmebex.yoyolib.ui.http.bean.ResponseData<*>> {
            override fun onHttpServiceFinished(result: cn.calmebex.yoyolib.ui.http.bean.ResponseData<*>) {
                logI("云端数据回传成功")
            }

            override fun onHttpServiceError(code: Int, msg: String) {
                logI("云端数据回传失败：$msg")
            }
        })
    }

}
