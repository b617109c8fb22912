/*
 * Keeps the local match log and its cached images in check and sends match data to remote
 * services. Two throttled cleanup checks each record a timestamp on their first call. After that,
 * they hand work to the shared executor at most every 10 or 30 minutes, guarded by a busy flag,
 * and clear images or log rows only past a 20000-item threshold. updateLogMatchInfo appends to a
 * row's JSON operation history and writes the row back. getMatchLogInfoList gathers rows that have
 * an image MD5, stamps shop identity on them, posts them as one JSON array and, on success, queues
 * a sync-status update by MD5. The other upload methods each build a JSONObject with serial id,
 * shop code and company id and post it through LogHttpService under a category tag.
 */
package cn.calmebex.yoyolib.match

import android.arch.persistence.db.SupportSQLiteOpenHelper
import cn.calmebex.common.App
import cn.calmebex.common.bean.AiOperationInfo
import cn.calmebex.common.db.DatabaseCopier
import cn.calmebex.common.db.online.ItemMatchState
import cn.calmebex.common.db.online.LogMatchInfo
import cn.calmebex.common.utils.DeviceUtil
import cn.calmebex.common.utils.SLogUtils
import cn.calmebex.common.utils.ThreadManager
import cn.calmebex.yoyolib.utils.FileUtil
import cn.calmebex.yoyolib.utils.ScBaseConfig
import cn.calmebex.yoyolib.utils.checkMainInfo
import cn.calmebex.yoyolib.utils.getMainScaleInfo
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import quanozo.http.http.CloudHttpService
import quanozo.http.http.HttpServiceCallBack
import quanozo.http.http.LogHttpService
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

object AiMatchLog {


    /**
     * Millisecond time of the last image-cache check, or -1 before the first call; the first
     * checkLocalImageCache call only sets it.
     */
    private var lastTime = -1L
    /**
     * True while an image cleanup task runs, so a second queued task returns at once instead of
     * deleting alongside it.
     */
    private var isDeleteImage = false
    /**
     * True while a log cleanup task runs; checkMatchLogCache tasks test it before starting.
     */
    private var isDeleteLog = false

    // 前一天的时间戳（秒）
    private var lastDayTime = -1L


    /**
     * Millisecond time of the last log-cache check, -1 until checkMatchLogCache first runs.
     */
    private var lastCheckLogTime = -1L

    init {
        // Computed once, when the object is first used; the log cleanup compares rows against this
        // value passed as text.
        lastDayTime = getLastDay()
    }

    /**
     * Restarts both cleanup intervals from now, so neither check queues its task until 10 or 30
     * minutes later.
     */
    fun updateTime() {
        lastTime = Date().time
        lastCheckLogTime = Date().time
    }

    /**
     * 每间隔10分钟 检查并删除已上传的缓存图片
     */
    fun checkLocalImageCache() {
        // Cleanup applies only when matching runs locally.
        if (!ScBaseConfig.isLocalMatch()) {
            return
        }
        // The first call only starts the clock, so a fresh start never deletes on its first check.
        if (lastTime == -1L) {
            lastTime = Date().time
            SLogUtils.e("第一次执行....")
            return
        }
        val dTime = Date().time - lastTime
        // 10 * 60 * 1000 = 600000 ms; calls sooner than that after the last run return without
        // queuing work.
        if (dTime < 10 * 60 * 1000) {
            SLogUtils.e("两次删除操作时间间隔必须大约 10min")
            return
        }
        ThreadManager.getExecutorService().execute {

            // This early return sits outside the try, so it leaves lastTime and the flag as the
            // running task set them.
            if (isDeleteImage) {
                SLogUtils.e("当前正在删除数据....")
                return@execute
            }

            try {
                isDeleteImage = true

                val tmpImgDir = File(FileUtil.LOCAL_TMP_DIR)
                if (!tmpImgDir.isDirectory || !tmpImgDir.exists()) {
                    return@execute
                }
                val listFiles = tmpImgDir.listFiles()

                SLogUtils.e("当前文件数量 ---> ${listFiles?.size}")

                // A directory holding fewer than 20000 entries is left alone; at 20000 or more,
                // the upload-finished records are matched against file names.
                if (listFiles.size < 20000) {
                    SLogUtils.e("当前文件数量少于 20000 张")
                    return@execute
                }

                if (listFiles.isNotEmpty()) {
                    val fileList = ArrayList<File>()
                    for (info in listFiles) {
                        fileList.add(info)
                    }
                    // 查询已上传的图片数据
                    val dao = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao()
                    val uploadFinishImage = dao.getUploadFinishImage()
                    // Needs more than 10 upload-finished records; with 10 or fewer the directory
                    // stays untouched.
                    if (uploadFinishImage.isNullOrEmpty() || uploadFinishImage.size <= 10) {
                        return@execute
                    }
                    // For each record, the first file whose name contains that string is deleted
                    // and dropped from fileList. The break right after remove ends the inner loop
                    // before the list is iterated again. A record with no matching file deletes
                    // nothing.
                    for (imageTime in uploadFinishImage) {
                        if (fileList.isEmpty()) {
                            SLogUtils.e("当前已经无图片可删除!!")
                            break
                        }
                        for (info in fileList) {
                            val name = info.absoluteFile.name
                            if (name.contains(imageTime)) {
                                FileUtil.delete(info.path)
                                SLogUtils.e("删除图片 ---> ${info.path}")
                                fileList.remove(info)
                                break
                            }
                        }
                    }

                } else {
                    SLogUtils.e("当前无数据可删除!!!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs for every return inside the try as well, so each attempt that reached the
                // try restarts the 10-minute interval and frees the flag.
                lastTime = Date().time
                isDeleteImage = false
            }
        }
    }

    /**
     * 检查日志缓存
     */
    fun checkMatchLogCache() {

        if (!ScBaseConfig.isLocalMatch()) {
            return
        }

        if (lastCheckLogTime == -1L) {
            lastCheckLogTime = Date().time
            SLogUtils.e("第一次执行....")
            return
        }
        val dTime = Date().time - lastCheckLogTime
        // 30 * 60 * 1000 = 1800000 ms between log cleanup runs.
        if (dTime < 30 * 60 * 1000) {
            SLogUtils.e("两次删除操作时间间隔必须大约 30min")
            return
        }
        ThreadManager.getExecutorService().execute {

            if (isDeleteLog) {
                SLogUtils.e("正在删除日志....")
                return@execute
            }

            try {
                isDeleteLog = true

                // 查询日志信息，与 lastDay
                val dao = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao()
                // Row count is taken against the previous-day cutoff from getLastDay, passed as a
                // string.
                val allCountItem = dao.getAllCountItem(lastDayTime.toString())
                SLogUtils.e("当前日志数量.... ${allCountItem}")
                // Deletion starts only above 20000 rows; exactly 20000 rows are kept.
                if (allCountItem > 20000) {
                    val dao = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao()
                    val deleteMatchLog = dao.getDeleteMatchLog(lastDayTime.toString())
                    if (deleteMatchLog.isNullOrEmpty()) {
                        SLogUtils.e("暂时未发现可删除数据")
                        return@execute
                    }

                    // Rows are deleted one at a time, 50 ms apart. Each delete has its own catch,
                    // so a failing row is printed and the loop moves on.
                    for (info in deleteMatchLog) {
                        try {
                            Thread.sleep(50)
                            val dao = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao()
                            dao.deleteMatchLog(info)
                            SLogUtils.e("正在删除日志 --> $info")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                } else {
                    SLogUtils.e("日志数量小于 20000,暂时不删除")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // As with the image task, every exit from the try frees the flag and restarts the
                // 30-minute interval.
                isDeleteLog = false
                lastCheckLogTime = Date().time
            }
        }
    }


    /**
     * Only type 0 does any work; other values return with nothing changed. Appends a new
     * AiOperationInfo to the row's JSON history, then writes the row back keyed by yc.
     */
    fun updateLogMatchInfo(logMatchInfo: LogMatchInfo, yc: String, type: Int = 0) {

        if (type == 0) {

            // 先读取历史操作记录，
            // --》 保存至内存
            val hisOperations = logMatchInfo.his_operations
            var operationHistory = ArrayList<AiOperationInfo>()
            // A null history starts a fresh list. Malformed JSON is printed and also starts a
            // fresh list, so its earlier entries are absent from the rewritten history.
            hisOperations?.also {
                try {
                    val hisList = GsonUtils.getGson()
                        .fromJson<List<AiOperationInfo>>(hisOperations, object : TypeToken<List<AiOperationInfo>>() {}.type)
                    if (hisList != null) {
                        operationHistory.addAll(hisList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            operationHistory.also {
                val operationInfo = AiOperationInfo()
                // Seconds, not milliseconds.
                operationInfo.created_at = Date().time / 1000
                operationInfo.choose_result_type = logMatchInfo.choose_result_type
                // Empty or null codes become 0; a non-numeric code throws NumberFormatException
                // out of this method before anything is written.
                operationInfo.yoyo_code = logMatchInfo.yoyo_code?.ifEmpty { "0" }?.toInt() ?: 0
                operationInfo.sku_code = logMatchInfo.sku_code?.ifEmpty { "0" }?.toInt() ?: 0
                operationHistory.add(operationInfo)
                // 替换掉原值
                logMatchInfo.his_operations = GsonUtils.toJson(operationHistory)
            }

            // 更新数据
            val dao = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao()
            // predict_index defaults to -1 when null; his_operations here is the JSON rebuilt just
            // above.
            dao.updateLogMatchInfo(
                yc,
                logMatchInfo.sku_code,
                logMatchInfo.selected_at,
                logMatchInfo.choose_result_type,
                (logMatchInfo.predict_index ?: "-1").toInt(),
                logMatchInfo.sku_name,
                logMatchInfo.price,
                logMatchInfo.price_unit,
                logMatchInfo.sale_price,
                logMatchInfo.amount,
                logMatchInfo.sale_weight,
                logMatchInfo.bar_code,
                logMatchInfo.scale_no,
                logMatchInfo.his_operations,
                logMatchInfo.updated_at,
                logMatchInfo.image_md5
            )

        }
    }

    fun uploadImage() {
    }

    fun uploadImage(path: String, fileName: String, md5: String) {
        // Runs on the shared executor and returns immediately.
        ThreadManager.getExecutorService().execute(UploadImageTask(path, fileName, md5))
    }

    fun testUploadImageLog() {
        ThreadManager.getExecutorService().execute(TestUploadImageLogTask())
    }

    fun updateImageLog(info: LogMatchInfo) {
        ThreadManager.getExecutorService().execute(UpdateImageLogTask(info))
    }

    /**
     * Reports through UploadLogManager.uploadFinish(true) on each early exit, on HTTP error and on
     * exception. On HTTP success it instead queues UpdateSyncStatusTask with the collected MD5
     * list.
     */
    fun getMatchLogInfoList() {
        try {

            val logInfoList =
                DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().logInfo
            if (logInfoList.isNullOrEmpty()) {
                SLogUtils.e("当前无上传日志!!!")
                UploadLogManager.uploadFinish(true)
                return
            }

            val list = mutableListOf<MatchLogInfo>()

            val md5List = mutableListOf<String>()
            // 店铺信息
            val mainScaleInfo = getMainScaleInfo()
            val shopCode = mainScaleInfo.shop_code
            val companyId = mainScaleInfo.company_id


            // Stops the whole upload when shop code and company id fail the check, before any row
            // is touched.
            val checkMain = checkMainInfo(shopCode, companyId)
            if (!checkMain) {
                SLogUtils.e("店铺信息数据异常 *** shopCode --> $shopCode  companyId --> $companyId")
                UploadLogManager.uploadFinish(true)
                return
            }

            for (info in logInfoList) {
                try {
                    // md5
                    if (info.image_md5.isNullOrEmpty()) {
                        continue
                    }
                    // Shop identity is written onto the DAO row itself before conversion.
                    info.shop_code = shopCode
                    info.company_id = companyId.toString()
                    val info = MatchLogInfo().setData(info)
                    // One MD5 is added per entry added to list, so the success callback receives
                    // exactly the MD5s of the sent entries.
                    md5List.add(info.image_md5)
                    list.add(info)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // An empty array is still posted when no row had an MD5.
            val content = GsonUtils.getGson().toJson(list)
            CloudHttpService.getInstance()
                .uploadMatchLog(content, object : HttpServiceCallBack<Any> {
                    override fun onHttpServiceFinished(result: Any?) {
                        SLogUtils.e("onHttpServiceFinished")
                        updateSyncStatus(md5List)
                    }

                    override fun onHttpServiceError(code: Int, msg: String?) {
                        SLogUtils.e("onHttpServiceError")
                        UploadLogManager.uploadFinish(true)
                    }

                })

        } catch (e: Exception) {
            e.printStackTrace()
            UploadLogManager.uploadFinish(true)
        }
    }


    private fun updateSyncStatus(md5List: List<String>) {
        ThreadManager.getExecutorService().execute(UpdateSyncStatusTask(md5List))
    }


    /**
     * 查询 top 100 未上传、未同步的日志
     */
    fun getUp() {

        try {

            val onlineDatabase = DatabaseCopier.getInstance().onlineDatabase
            val openHelper: SupportSQLiteOpenHelper = onlineDatabase.openHelper
            val writableDatabase = openHelper.writableDatabase

            // Selects up to 100 rows that are neither uploaded nor synced; use closes the cursor.
            val query = writableDatabase.query("select image_md5,filename,yoyo_code,sku_code,is_upload,is_sync,created_at from LogMatchInfo where is_upload is 0 and is_sync is 0 limit 100")
            query?.use { cursor ->
                if (!cursor.isClosed) {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取前一天
     */
    private fun getLastDay(): Long {
        // Whole days since the epoch, minus one, back to seconds, minus 8 hours. For example, on
        // epoch day 20000 the result is 19999 * 86400 - 28800 = 1727884800, which is midnight of
        // day 19999 in UTC+8.
        return (Date().time / 1000 / 60 / 60 / 24 - 1) * 24 * 3600 - 28800
    }


    /**
     * 记录匹配关系、在售商品
     */
    fun uploadMatchItemLog(
        type: Int,
        item: ItemMatchState,
        md5: String,
        yoyoName: String,
        log_info: String
    ) {


        // 被匹配的 YOYO 名字

        val matchYoYoName = yoyoName
        // Type 1 tags the post as establishing a match; any other value tags it as dropping one.
        val message = if (type == 1) "建立匹配关系" else "淘汰匹配关系"
        val obj = JSONObject()
        obj.put("sn", DeviceUtil.getSerialId(App))
        obj.put("shop_code", ScBaseConfig.shopCode)
        obj.put("company_id", ScBaseConfig.company_id)
        obj.put("suk_name", item.name)
        obj.put("md5", md5)
        obj.put("yoyo_name", matchYoYoName)
        obj.put("sku_code", item.sku_code.toString())
        obj.put("yoyo_code", item.yoyo_code.toString())
        obj.put("log_info", log_info)
        // Posted under the matching category with a null callback, so the outcome is not observed
        // here.
        LogHttpService.getInstance().postMatchLog(message, obj, "matching", null)

    }

    fun uploadMaskLog(md5: String, log_info: String) {
        val type = "匹配日志标记"
        val obj = JSONObject()
        obj.put("sn", DeviceUtil.getSerialId(App))
        obj.put("shop_code", ScBaseConfig.shopCode)
        obj.put("company_id", ScBaseConfig.company_id)
        obj.put("md5", md5)
        obj.put("log_info", log_info)
        // Shares the matching_output category with uploadMatchingLog; only the message text
        // differs.
        LogHttpService.getInstance().postMatchLog(type, obj, "matching_output", null)
    }

    fun uploadMatchingLog(md5: String, log_info: String) {
        val type = "识别输出"
        val obj = JSONObject()
        obj.put("sn", DeviceUtil.getSerialId(App))
        obj.put("shop_code", ScBaseConfig.shopCode)
        obj.put("company_id", ScBaseConfig.company_id)
        obj.put("md5", md5)
        obj.put("log_info", log_info)
        LogHttpService.getInstance().postMatchLog(type, obj, "matching_output", null)

    }

    /**
     * 上传匹配关系表
     */
    fun uploadMatchingItems(list: List<ItemMatchState>) {

        val type = "匹配关系表"
        val obj = JSONObject()
        obj.put("sn", DeviceUtil.getSerialId(App))
        obj.put("shop_code", ScBaseConfig.shopCode)
        obj.put("company_id", ScBaseConfig.company_id)
        // Shop code plus company id serves as a fixed md5 key for the whole table post.
        obj.put("md5", ScBaseConfig.shopCode + ScBaseConfig.company_id.toString())
        // 记录logx信息
        val logs = StringBuffer("******************* 当前存在的匹配关系表  ${list.size}" + "**************************** \n")
        // One text line per relation, with codes, name, sales, on-shelf flag and the formatted
        // update time.
        for (info in list) {
            logs.append("YC :: ${info.yoyo_code} <---> ${info.sku_code} --- %10s${info.name} --- ${info.sales} 是否上架 -- ${info.is_on}  更新时间  " + getDateFormat(
                info.updated_at
            ) + " \n")
        }
        logs.append("\n******************* 匹配关系表输出结束 **************************** \n")
        obj.put("log_info", logs.toString())
        LogHttpService.getInstance().postMatchLog(type, obj, "YC_SKU_List", null)

    }

    /**
     * 上传当前在售商品
     */
    fun uploadOnSKUs(allSaleSKU: Map<String, String>) {

        val type = "在售关系表"
        val obj = JSONObject()
        obj.put("sn", DeviceUtil.getSerialId(App))
        obj.put("shop_code", ScBaseConfig.shopCode)
        obj.put("company_id", ScBaseConfig.company_id)
        obj.put("md5", ScBaseConfig.shopCode + ScBaseConfig.company_id.toString())
        // 记录logx信息
        val logs =
            StringBuffer("******************* 当前存在的在售SKU列表 ${allSaleSKU.size}" + " **************************** \n")
        // 记录当前在售商品
        for (info in allSaleSKU) {
            // Only the map keys are written; the values are not logged.
            logs.append("SKU :: ${info.key} \n")
        }
        logs.append("\n******************* 当前在售SKU列表输出结束 **************************** \n")
        obj.put("log_info", logs)
        LogHttpService.getInstance().postMatchLog(type, obj, "SKU_ON_SALES_List", null)

    }


    /**
     * 上传图片错误日志
     */
    fun uploadImageErrorLog(log_info: String) {
        val type = "图片上传出现错误"
        val obj = JSONObject()
        obj.put("sn", DeviceUtil.getSerialId(App))
        obj.put("shop_code", ScBaseConfig.shopCode)
        obj.put("company_id", ScBaseConfig.company_id)
        // Same shop key as the table posts, with an ImageErrorLog suffix.
        obj.put(
            "md5",
            ScBaseConfig.shopCode + ScBaseConfig.company_id.toString() + "ImageErrorLog"
        )
        // 记录logx信息
        obj.put("log_info", log_info)
        LogHttpService.getInstance().postMatchLog(type, obj, "ImageErrorLog", null)

    }

    /**
     * Treats time as epoch seconds and formats it in the device's default zone. Empty or
     * non-numeric input gives "-1"; for example, "0" gives the epoch start shifted to that zone.
     */
    private fun getDateFormat(time: String): String {
        if (time.isEmpty()) {
            return "-1"
        }
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(Date(time.toLong() * 1000))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "-1"
    }

}
