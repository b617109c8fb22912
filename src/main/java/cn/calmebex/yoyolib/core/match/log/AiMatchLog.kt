/*
 * Housekeeping for AI match logs: trims old temp image files and LogMatchInfo rows, updates match
 * rows, and uploads unsynced rows to the cloud. The three cleanup checks and updateImageLog and
 * updateSyncStatus run on ThreadManager's executor, while updateLogMatchInfo and
 * getMatchLogInfoList run on the caller's thread. Age cutoffs come from getLastDay as epoch
 * seconds, so file times in milliseconds are scaled before comparing. isDeleteImage and
 * isDeleteLog make a repeat image or log check return early while one is running, and each flag is
 * cleared in a finally block. The upload path reads rows, posts them as JSON, marks them is_sync =
 * 1 and then signals UploadLogManager.uploadFinish(true).
 */
package cn.calmebex.yoyolib.core.match.log

import android.util.Log
import cn.calmebex.yoyolib.core.db.DatabaseCopier
import cn.calmebex.yoyolib.core.db.online.LogMatchInfo
import cn.calmebex.yoyolib.core.utils.FileUtil
import cn.calmebex.yoyolib.core.utils.PublicUtil
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.core.utils.checkMainInfo
import cn.calmebex.yoyolib.core.utils.getMainScaleInfo
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack
import com.blankj.utilcode.util.GsonUtils
import java.io.File
import java.util.Date

object AiMatchLog {

    /**
     * checkLocalImageCache leaves the temp directory alone while it holds fewer entries than this.
     */
    private const val maxFileCount = 10000
    /**
     * checkMatchLogCache deletes rows only when the count from getAllCountItem is above this.
     */
    private const val maxLogCount = 10000


    //最后一次检测时间
    private var lastTime: Long = -1

    /**
     * Epoch milliseconds, set on the first checkMatchLogCache call and again after each log-trim
     * run ends, whether or not it succeeded.
     */
    private var lastCheckLogTime: Long = -1

    //前一天的时间
    private var lastDayTime: Long = -1

    //前天
    private var last2DayTime: Long = -1

    //是否正在删除图片
    private var isDeleteImage = false

    //是否正在删除日志
    private var isDeleteLog = false

    init {
        // Both cutoffs are computed when the object is first used; lastDayTime is computed again
        // at each memory and log check.
        lastDayTime = getLastDay()
        last2DayTime = get2Day()
    }


    /**
     * Frees temp files when PublicUtil reports a low available-memory rate. It deletes files last
     * modified before the start of the previous day and stops early once a deletion cap is
     * reached.
     */
    fun checkLocalAvailableMemory() {
        ThreadManager.getExecutorService().execute{
            try {
                // Refreshed on each run so that a long-lived process does not keep yesterday's
                // cutoff.
                lastDayTime = getLastDay()
                SLogUtils.i("memory 开始检测 内存信息")
                val rate = PublicUtil.getAvailableMemoryRate()
                // The unit of the rate comes from PublicUtil; this method only checks whether it
                // is below 300.
                if (rate < 300) {
                    //可用内存太低
                    val directory = File(FileUtil.LOCAL_TMP_DIR)
                    if (!directory.isDirectory || !directory.exists()) {
                        SLogUtils.e("memory 开始检测 "+directory.name+" 不存在,,,,,跳过删除检测")
                        //校验文件夹
                        return@execute
                    }
                    val files = directory.listFiles()

                    if (files.isNullOrEmpty()) {
                        //数据为空
                        return@execute
                    }
                    if (files != null) {
                        SLogUtils.i("当前tmp文件数量 ===== ${files.size}")
                    }

                    var deleteItem = 0

                    files.forEach {
                        try {
                            // lastModified is in milliseconds, while lastDayTime is in epoch
                            // seconds.
                            val time = it.lastModified() / 1000
                            if (time < lastDayTime) {
                                deleteItem++
                                it.delete()
                            }
                            // The cap is checked after every file, deleted or not. With 60000
                            // files the loop ends at 10000 deletions; with 8000 files it ends at
                            // 5000. deleteItem counts calls to delete() and does not check their
                            // result.
                            if (files.size > 50000) {
                                //超过5W个
                                if (deleteItem >= 10000) {
                                    return@execute
                                }
                            } else {
                                if (deleteItem >= 5000) {
                                    return@execute
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    SLogUtils.i("memory 开始检测 设备可用内存充足,不需要进行删除文件处理!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Trims the temp image directory once it holds at least maxFileCount entries, using an age
     * cutoff taken from the database where one is available.
     */
    fun checkLocalImageCache() {

        // The field lastTime records when a check was last started or finished, in epoch
        // milliseconds.
        if (lastTime == -1L) {
            //如果时间为-1，说明没开始检测 是第一次进入 初始化一个时间
            lastTime = Date().time
        }
        ThreadManager.getExecutorService().execute {
            // A second call made while a deletion is running returns here. It must not clear the
            // flag, because only the run that set it resets it in finally.
            if (isDeleteImage) {
                SLogUtils.i("checkMatchLogCache 当前正在删除图片....")
                return@execute
            }
            try {
                isDeleteImage = true
                val directory = File(FileUtil.LOCAL_TMP_DIR)

                if (!directory.isDirectory || !directory.exists()) {
                    //校验文件夹
                    return@execute
                }

                val files = directory.listFiles()
                files?.let {
                    SLogUtils.i("checkMatchLogCache 当前图片文件数量 ---> " + it.size)
                    if(it.size<maxFileCount){
                        //小于一万张图片不删除
                        return@execute
                    }
                    if (it.isNotEmpty()) {

                        // The array is copied into a list, and the delete loop then walks this
                        // snapshot.
                        val tmpFile = mutableListOf<File>()
                        for (file in it) {
                            tmpFile.add(file)
                        }

                        // Up to 20000 files allows 4000 deletions; more than that allows 8000.
                        var deleteMax = 4000

                        if (it.size > 20000) {
                            deleteMax = 8000
                        }

                        // The cutoff is chosen from the DAO: first a time from uploaded images,
                        // then from un-uploaded ones. If both return null, it falls back to the
                        // previous-day cutoff in seconds.
                        var uploadFinishImage = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getUploadFinishImage(deleteMax)

                        if (uploadFinishImage == null) {
                            uploadFinishImage = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getUnUploadImage(deleteMax)
                        }

                        if (uploadFinishImage == null) {
                            uploadFinishImage = getLastDay().toString()
                        }

                        SLogUtils.i("checkMatchLogCache ==== $uploadFinishImage")

                        // The cutoff string is read as epoch seconds and scaled to milliseconds. A
                        // non-numeric value throws, and the outer catch handles it. The local
                        // lastTime here hides the field of the same name.
                        uploadFinishImage?.let { time ->
                            val lastTime = time.toLong() * 1000
                            var deleteItem = 0
                            for (file in tmpFile) {
                                if (file.lastModified() < lastTime) {
                                    FileUtil.delete(file.path)
                                    // The break comes only after the count goes past deleteMax.
                                    // With deleteMax 4000, the 4001st deletion ends the loop.
                                    deleteItem++
                                    if (deleteItem > deleteMax) {
                                        SLogUtils.i("本次删除图片数量:  $deleteMax")
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // This runs on success, early return and exception, so the busy flag can never
                // stay set.
                lastTime = Date().time
                isDeleteImage = false
            }
        }

    }

    /**
     * Deletes a batch of LogMatchInfo rows when more than maxLogCount rows match the previous-day
     * cutoff. It deletes by a single boundary id that the DAO chooses.
     */
    fun checkMatchLogCache() {
        if (lastCheckLogTime == -1L) {
            lastCheckLogTime = Date().time
        }

        ThreadManager.getExecutorService().execute {
            if (isDeleteLog) {
                SLogUtils.i("checkMatchLogCache 正在删除日志....")
                return@execute
            }
            try {
                isDeleteLog = true
                // The cutoff is recomputed so the count and the id lookups all use the same day
                // boundary.
                lastDayTime = getLastDay()
                val logCount = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getAllCountItem(lastDayTime.toString())
                SLogUtils.i("checkMatchLogCache 当前日志数量.... $logCount")
                if (logCount > maxLogCount) {
                    val time1 = Date().time
                    val time2 = Date().time
                    // The batch is 5000 rows, or 10000 when the count is above 30000.
                    var maxLimit = 5000
                    if (logCount > 30000) {
                        maxLimit += 5000
                    }
                    //调用方法一删除日志
                    val lastId: Int
                    // First plan: find rows eligible under the cutoff, up to maxLimit of them.
                    // Their count decides which position is passed to getDeleteMatchedLogId.
                    val logMd5s = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getDeleteMatchLog(lastDayTime.toString(), maxLimit)
                    val time3 = Date().time
                    if (!logMd5s.isNullOrEmpty()) {
                        //成功
                        SLogUtils.i("checkMatchLogCache 当前日志数量.... ${logMd5s.size}")
                        // With 3200 rows returned and maxLimit 5000, num becomes 3199. With 5000
                        // or more returned, num stays at maxLimit.
                        var num = maxLimit
                        if (logMd5s.size < maxLimit) {
                            num = if (logMd5s.size == 0) {
                                0
                            } else {
                                logMd5s.size - 1
                            }
                        }

                        SLogUtils.i("获取当前 count  === $num")
                        lastId = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getDeleteMatchedLogId(lastDayTime.toString(), num)

                    } else {
                        //走方案二
                        SLogUtils.i("checkMatchLogCache 暂时未发现可删除数据 切换成删除本地未上传日志")

                        // Second plan: when the first query finds nothing, the boundary id comes
                        // from a different DAO query with the full maxLimit.
                        lastId = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getDeleteMatchLogId(lastDayTime.toString(), maxLimit)
                    }

                    SLogUtils.i("需要删除 ID --- $lastId   删除的条目数量 == $maxLimit")
                    val time5 = Date().time

                    // A failed delete is caught here, so the timing logs below are still written
                    // and the flag is still cleared in finally.
                    try {
                        DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().deleteMatchLogs(lastId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        SLogUtils.e("checkMatchLogCache 删除日志出现异常..." + Log.getStackTraceString(e))
                    }

                    val time6 = Date().time

                    SLogUtils.i("checkMatchLogCache 删除日志的最终id  === $lastId   删除日志数量  ==  $maxLimit")
                    // time1 and time2 are taken one after the other, so the first figure is close
                    // to zero.
                    SLogUtils.i("checkMatchLogCache 读取序列所需时间  === ${time2 - time1}")
                    SLogUtils.i("checkMatchLogCache 读取日志所需时间1 === ${time3 - time2}")
                    SLogUtils.i("checkMatchLogCache 读取日志所需时间2 === ${time5 - time3}")
                    SLogUtils.i("checkMatchLogCache 删除日志所需时间  === ${time6 - time5}")
                    SLogUtils.i("checkMatchLogCache 删除日志整体时间  === ${time6 - time1}")
                } else {
                    SLogUtils.i("checkMatchLogCache 日志数量小于 ${maxLogCount},暂时不删除")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                SLogUtils.e("checkMatchLogCache 异常 " + Log.getStackTraceString(e))
            } finally {
                isDeleteLog = false
                lastCheckLogTime = Date().time
            }
        }

    }

    /**
     * Writes a match result back to its row on the calling thread. type 0 updates the full set of
     * fields keyed by yc, type 9 does the learning-mode update, and any other type does nothing.
     */
    fun updateLogMatchInfo(
            logMatchInfo: LogMatchInfo,
            yc: String,
            type: Int = 0
    ) {
        when (type) {
            0 -> {
                // A null predict_index is stored as -1. A non-numeric string throws from toInt,
                // and this method does not catch it.
                DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().updateLogMatchInfo(
                        yc,
                        logMatchInfo.sku_code, logMatchInfo.selected_at, logMatchInfo.choose_result_type, (logMatchInfo.predict_index ?: "-1").toInt(),
                        logMatchInfo.sku_name, logMatchInfo.price, logMatchInfo.price_unit,
                        logMatchInfo.sale_price, logMatchInfo.amount, logMatchInfo.sale_weight,
                        logMatchInfo.bar_code, logMatchInfo.scale_no, logMatchInfo.his_operations,
                        logMatchInfo.updated_at, logMatchInfo.image_md5
                )
            }
            1, 2, 3 -> {

            }
            9 -> {
                SLogUtils.e("学习模式 md5===" + logMatchInfo.image_md5 + "====type====+" + logMatchInfo.choose_result_type)

                // This DAO overload takes fewer fields, including predict_all and output, with
                // image_md5 passed last.
                DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().updateLogMatchInfo(
                        logMatchInfo.sku_code,
                        logMatchInfo.predict_all,
                        logMatchInfo.output,
                        logMatchInfo.selected_at,
                        logMatchInfo.choose_result_type,
                        logMatchInfo.sku_name,
                        logMatchInfo.updated_at,
                        logMatchInfo.image_md5

                )

            }
            else -> {

            }
        }

    }

    /**
     * Records the image upload result. Success stores the filename with is_upload, and any other
     * status goes to the error update. Both look up the row by image_md5.
     */
    fun updateImageLog(info: LogMatchInfo) {
        ThreadManager.getExecutorService().execute {
            try {
                SLogUtils.i("is_upload --> " + info.is_upload + " filename --> " + info.filename + "  image_md5 --> " + info.image_md5)
                if (info.is_upload == 1) {
                    DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().uploadImgLogMatchinfo(info.is_upload, info.filename, info.image_md5)
                } else {
                    DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().uploadImageErrorLog(info.is_upload, info.image_md5)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uploads pending match rows as one JSON batch. The empty, bad-shop, upload-error and
     * exception paths call uploadFinish(true) directly, and the success path reaches it through
     * updateSyncStatus.
     */
    fun getMatchLogInfoList() {
        try {
            val logInfoList = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getLogInfo()
            if (!logInfoList.isNullOrEmpty()) {
                val itemlogInfo = mutableListOf<MatchLogInfo>()
                val idList = mutableListOf<Int>()

                // If the main scale's shop code fails checkMainInfo, nothing is marked synced, so
                // the rows stay pending.
                val localShopCode = getMainScaleInfo().shop_code

                if (!checkMainInfo(localShopCode)) {
                    SLogUtils.e("店铺信息数据异常 *** shopCode --> $localShopCode")
                    //店铺主信息异常
                    UploadLogManager.uploadFinish(true)
                    return
                }

                logInfoList.forEach {
                    try {
                        // Every id is collected, but only rows with an image_md5 are uploaded.
                        // Rows without one are still marked synced later.
                        idList.add(it.id)
                        if (!it.image_md5.isNullOrEmpty()) {
                            it.shop_code = localShopCode
                            itemlogInfo.add(MatchLogInfo().setData(it))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // When no row is uploadable, all fetched rows are marked synced so they are not
                // fetched again.
                if (itemlogInfo.isEmpty()) {
                    updateSyncStatus(idList)
                    return
                }
                val json = GsonUtils.getGson().toJson(itemlogInfo)
                CloudHttpService.getInstance().uploadMatchLog(json, object : HttpServiceCallBack<Any> {
                    override fun onHttpServiceFinished(data: Any?) {
                        //更新状态
                        updateSyncStatus(idList)
                    }

                    // On an HTTP error the rows keep is_sync unchanged and only the finish signal
                    // is sent.
                    override fun onHttpServiceError(code: Int, errorMsg: String?) {
                        //请求出错
                        UploadLogManager.uploadFinish(true)

                    }

                })
            } else {
                UploadLogManager.uploadFinish(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UploadLogManager.uploadFinish(true)
        }
    }

    /**
     * Sets is_sync = 1 for each id on the executor and then calls uploadFinish(true). The ids are
     * Ints, so they are placed in the SQL text directly.
     */
    fun updateSyncStatus(idList: MutableList<Int>) {
        ThreadManager.getExecutorService().execute {
            try {
                val writableDatabase = DatabaseCopier.getInstance().onlineDatabase.openHelper.writableDatabase
                val failureList = mutableListOf<Int>()
                try {
                    // Each update is caught on its own, so one failing id is recorded without
                    // stopping the rest.
                    writableDatabase.beginTransaction()
                    for (id in idList) {
                        try {
                            val sql = "update LogMatchInfo set is_sync = 1 where id ='$id'"
                            writableDatabase.execSQL(sql)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            //出现错误，暂存
                            failureList.add(id)
                        }
                    }
                    // The transaction is committed even when some ids failed.
                    writableDatabase.setTransactionSuccessful()
                } finally {
                    writableDatabase.endTransaction()
                }
                // When any id failed, the loop runs the update again over the whole idList,
                // outside the transaction, and stops at the first exception.
                if (failureList.size > 0) {
                    try {
                        for (id in idList) {
                            val sql = "update LogMatchInfo set is_sync = 1 where id ='$id'"

                            writableDatabase.execSQL(sql)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                UploadLogManager.uploadFinish(true)
            } catch (e: Exception) {
                e.printStackTrace()
                UploadLogManager.uploadFinish(true)
            }
        }
    }

    /**
     * Returns epoch seconds for the start of the previous day shifted back 8 hours, which is
     * midnight at UTC+8. For now = 1000000000000 ms: 1000000000000/86400000 = 11574, minus 1 is
     * 11573, times 86400 is 999907200, minus 28800 gives 999878400.
     */
    fun getLastDay() = (Date().time / (24 * 60 * 60 * 1000) - 1) * 24 * 3600 - 8 * 3600

    /**
     * Same as getLastDay but two days back: with the same example, (11574 - 2) * 86400 - 28800 =
     * 999792000.
     */
    private fun get2Day() = (Date().time / (24 * 60 * 60 * 1000) - 2) * 24 * 3600 - 8 * 3600
}
