/*
 * Uploads each entry of a local log directory to QiNiu storage, then reports the uploaded entries
 * to the cloud service and deletes the local copies once the report is accepted. uploadCrash first
 * loads the QiNiu configuration, then starts one upload per entry. Every upload callback updates
 * shared success and failure counters and the lists of Logs and uploaded files. After the last
 * callback, if at least one upload succeeded, deviceLog sends the collected Logs. On a 200
 * response it deletes only the files that uploaded, and getDateStr supplies the day folder of each
 * remote path.
 */
package cn.calmebex.yoyolib.utils

import cn.calmebex.yoyolib.core.utils.App.INSTANCE as App
import cn.calmebex.yoyolib.core.utils.DeviceUtil
import cn.calmebex.yoyolib.core.utils.FileUtil
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.loadQiNiuConfigV2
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

fun uploadCrash(path: String) {
    val file = File(path)
    val logsList = arrayListOf<Logs>()
    val uploadedFiles = arrayListOf<File>()
    // These counters and the two lists are shared by all upload callbacks; together they decide
    // when every upload has reported back.
    var count = 0
    var countError = 0
    if (file.exists()) {
        loadQiNiuConfigV2(object : HttpServiceCallBack<QiNiuConfigBean> {
            override fun onHttpServiceFinished(result: QiNiuConfigBean?) {
                try {
                    // listFiles returns null when the path is not a directory or cannot be read;
                    // an empty directory also stops here, so nothing is uploaded or reported.
                    val listFiles = file.listFiles() ?: return
                    if (listFiles.isEmpty()) return
                    for (mFile in listFiles) {
                        val date = Date(mFile.lastModified())

                        val dateStr = getDateStr(date)
                        val saveFilePath =
                            "/logs/" + dateStr + "/" + DeviceUtil.getSerialId(App) + "/" + mFile.name + "_" + System.currentTimeMillis()
                        QinNiuManager.getInstance().uploadFile(
                            mFile.path,
                            saveFilePath,
                            object : QiNiuUploadListenerV2 {
                                override fun onEventUploadStatus(
                                    status: Int,
                                    msg: String?,
                                    url: String?
                                ) {
                                    // Only status 0 counts as success; the Logs entry records the
                                    // computed saveFilePath, not the url passed to the callback.
                                    if (status == 0) {
                                        logsList.add(Logs(mFile.name, mFile.lastModified(), saveFilePath))
                                        uploadedFiles.add(mFile)
                                        count++
                                    } else {
                                        SLogUtils.e("uploadFile  " + msg)
                                        countError++
                                    }
                                    // report once every file has either been uploaded or failed
                                    if (count > 0 && count == listFiles.size - countError) {
                                        // Example: with 3 files and one failure, this fires on the
                                        // final callback, when count = 2 = 3 - 1; if every upload
                                        // fails, count stays 0, so nothing is reported and no file
                                        // is deleted.
                                        deviceLog(logsList, uploadedFiles)
                                    }
                                }
                            })
                    }
                } catch (e: Exception) {
                    // Exceptions thrown while listing or starting uploads are only printed.
                    e.printStackTrace()
                }
            }

            override fun onHttpServiceError(code: Int, msg: String?) {
                SLogUtils.e("QiNiu获取失败...当前网络异常!!!  $msg")
            }
        })
    }
}

fun deviceLog(
    logsList: List<Logs>,
    file: List<File>
) {
    CloudHttpService.getInstance().deviceLog(logsList, object :
        HttpServiceCallBack<ResponseData<Any>> {
        override fun onHttpServiceFinished(result: ResponseData<Any>) {
            // Files are deleted only when the report returns code 200; on any other code or error
            // they stay on disk for a later uploadCrash call.
            if (result.code == 200) {
                for (f in file) {
                    FileUtil.deleteFile(f.path)
                }
                SLogUtils.e("deviceLog上传成功")
            } else {
                SLogUtils.e("deviceLog:${result.msg}")
            }
        }

        override fun onHttpServiceError(code: Int, msg: String) {
            SLogUtils.e("deviceLog:${msg}")
        }
    })
}


fun getDateStr(date: Date?): String? {
    // The pattern gives one folder per calendar day, formatted with the default locale.
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return formatter.format(date)
}
