/*
 * Uploads every file in a crash log folder to QiNiu storage, reports the uploaded files to the
 * server, and deletes them locally once the server answers with code 200. uploadCrash first
 * requests QiNiuConfigBean through loadQiNiuConfigV2. Inside that callback it starts one upload
 * per file and tallies the results in lists and counters that all upload callbacks share. Files
 * whose upload or report fails stay on disk, so a later call sends them again.
 */
package cn.calmebex.yoyolib.core.utils

import cn.calmebex.yoyolib.ui.http.bean.Logs
import cn.calmebex.yoyolib.ui.http.bean.ResponseData
import cn.calmebex.yoyolib.ui.http.bean.activate.QiNiuConfigBean
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack
import cn.calmebex.yoyolib.ui.http.qiniu.QiNiuUploadListenerV2
import cn.calmebex.yoyolib.ui.http.qiniu.QinNiuManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun uploadCrash(path : String) {
    val parentFile = File(path)
    val logsList = mutableListOf<Logs>()
    val logsok = mutableListOf<File>()
    var count = 0
    var countError = 0
    if (parentFile.exists()) {
        loadQiNiuConfigV2(object : HttpServiceCallBack<QiNiuConfigBean> {
            override fun onHttpServiceFinished(data: QiNiuConfigBean?) {
                try {
                    val listFiles = parentFile.listFiles()
                    if (listFiles != null && listFiles.isNotEmpty()) {
                        listFiles.forEach { file: File ->
                            val dateStr = getDateStr(Date(file.lastModified()))
                            val logFilePath = "/logs/" + dateStr + "/" + DeviceUtil.getSerialId(App.INSTANCE) + "/" + file.name + "_" + System.currentTimeMillis()
                            QinNiuManager.getInstance().uploadFile(file.path, logFilePath, object : QiNiuUploadListenerV2 {
                                override fun onEventUploadStatus(status: Int, msg: String?, fileName: String?) {
                                    if (status == 0) {
                                        logsList.add(Logs(file.name, file.lastModified(), logFilePath))
                                        logsok.add(file)
                                        count++
                                    } else {
                                        SLogUtils.e("uploadFile  $msg")
                                        countError++
                                    }
                                    // count plus countError reaches the file count only after
                                    // every upload has answered once. For example, 3 files with
                                    // one failure trigger the report at the third answer, since
                                    // count is 2 and 2 == 3 - 1. If every upload fails, count
                                    // stays 0 and nothing is sent.
                                    if (count > 0 && count == listFiles.size - countError) {
                                        //上传到服务端成功  删除已上传成功的
                                        deviceLog(logsList,logsok)
                                    }
                                }
                            })
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onHttpServiceError(code: Int, msg: String?) {
                SLogUtils.e("QiNiu获取失败  $msg")
            }
        })
    }
}

fun deviceLog(logsList: List<Logs>, files: List<File>) {
    CloudHttpService.getInstance().deviceLog(logsList, object : HttpServiceCallBack<ResponseData<Any>> {
        override fun onHttpServiceFinished(result: ResponseData<Any>) {
            // Local files are removed only on code 200; otherwise they remain in the folder for a
            // later uploadCrash.
            if (result.code == 200) {
                files.forEach { FileUtil.deleteFile(it.path) }
                SLogUtils.i("deviceLog上传成功")
            } else {
                SLogUtils.e("deviceLog:" + result.msg)
            }
        }

        override fun onHttpServiceError(code: Int, msg: String) {
            SLogUtils.e("deviceLog:" + msg)
        }
    })
}

fun getDateStr(date: Date): String? {
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return formatter.format(date)
}
