/*
 * Runs the recognition engine through YoYoAidlUtil, turns its candidate codes into SKU lists, and
 * records every recognition in the local log database. savePoint loads a four-corner crop area
 * that matching passes to inference. outputMatchResult then maps the result to SKUs, and saveLog
 * writes the JPEG and inserts a LogMatchInfo through matchFlagLog. Three shared maps tie later
 * calls to that record: fileMd5Map (recognition id to picture digest), matchLogMap (recent records
 * by digest) and outputLogMap (fused output that arrives before the record exists).
 * updateMatchFlag, updateMatchingLog and learnMatchFlagV2 resolve the recognition id through
 * fileMd5Map, so they only reach the record after saveLog has run for that id.
 */
package cn.calmebex.yoyolib.core.match

import android.content.pm.PackageManager
import android.util.Log
import base.App
import base.util.extension.empty
import base.util.extension.getOrDefault
import base.util.extension.getOrEmpty
import cn.calmebex.yoyolib.core.aidl.YCInfo
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.bean.request.MarkType
import cn.calmebex.yoyolib.core.db.AppDatabase
import cn.calmebex.yoyolib.core.db.entity.LogMatchInfo
import cn.calmebex.yoyolib.core.match.log.AiMatchLog
import cn.calmebex.yoyolib.core.match.log.UploadLogManager
import cn.calmebex.yoyolib.core.utils.AITimeUtils
import cn.calmebex.yoyolib.core.utils.Constant
import cn.calmebex.yoyolib.core.utils.DeviceUtil
import cn.calmebex.yoyolib.core.utils.DictionaryUtil
import cn.calmebex.yoyolib.core.utils.FileUtil
import cn.calmebex.yoyolib.core.utils.ImageUtils
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ScBaseConfig
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.core.utils.WeightUtil
import cn.calmebex.yoyolib.core.utils.logI
import cn.calmebex.yoyolib.ui.http.bean.AIContentData
import cn.calmebex.yoyolib.ui.http.bean.AIData
import cn.calmebex.yoyolib.ui.http.bean.AIRawData
import cn.calmebex.yoyolib.ui.http.bean.CalRequestInfo
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.norroro.engine.combean.RecogOutputBean
import com.norroro.engine.combean.RecogYcAttriBean
import com.norroro.engine.rulebean.MapSkuOutBean
import com.norroro.engine.rulebean.Sku
import com.yanzhenjie.andserver.util.DigestUtils
import java.util.ArrayList
import java.util.Date

/**
 * 识别引擎
 */
object AiMatchManager {
    /**
     * Recent log records keyed by picture digest, in insertion order; matchFlagLog adds to it,
     * updateMatchFlag reads it, and clearCacheMatchLog trims it to about five entries.
     */
    private val matchLogMap = linkedMapOf<String, LogMatchInfo>()
    /**
     * Filled by updateMatchingLog only while no digest is known for the id; matchFlagLog takes the
     * entry once and removes it.
     */
    private val outputLogMap = linkedMapOf<String, List<AIContentData>>()//识别结果表，md5->完整的识别结果
    private val gson = Gson()
    private var isLearnMode = false
    /**
     * Renewed from the clock in outputMatchResult while recoCount is below 2, and stored in each
     * record as "branchId:recognitionId".
     */
    private var branchId = String.empty()
    /**
     * Corner coordinates of the crop area, all 0 until savePoint parses them.
     */
    private var x1 = 0
    private var y1 = 0
    private var x2 = 0
    private var y2 = 0
    private var x3 = 0
    private var y3 = 0
    private var x4 = 0
    private var y4 = 0
    /**
     * Recognition id string mapped to the MD5 hex of the saved JPEG; saveLog fills it and the
     * update methods use it to find the database row. The setter replaces the whole map reference.
     */
    private var fileMd5Map: MutableMap<String, String> = mutableMapOf()

    fun getBranchId(): String {
        return branchId
    }

    fun setBranchId(branchId: String) {
        this.branchId = branchId
    }

    fun getX1(): Int {
        return x1
    }

    fun setX1(x1: Int) {
        this.x1 = x1
    }

    fun getY1(): Int {
        return y1
    }

    fun setY1(y1: Int) {
        this.y1 = y1
    }

    fun getX2(): Int {
        return x2
    }

    fun setX2(x2: Int) {
        this.x2 = x2
    }

    fun getY2(): Int {
        return y2
    }

    fun setY2(y2: Int) {
        this.y2 = y2
    }

    fun getX3(): Int {
        return x3
    }

    fun setX3(x3: Int) {
        this.x3 = x3
    }

    fun getY3(): Int {
        return y3
    }

    fun setY3(y3: Int) {
        this.y3 = y3
    }

    fun getX4(): Int {
        return x4
    }

    fun setX4(x4: Int) {
        this.x4 = x4
    }

    fun getY4(): Int {
        return y4
    }

    fun setY4(y4: Int) {
        this.y4 = y4
    }

    fun getFileMd5Map(): MutableMap<String, String> {
        return fileMd5Map
    }

    fun setFileMd5Map(fileMd5Map: MutableMap<String, String>) {
        this.fileMd5Map = fileMd5Map
    }

    fun changeLearnMode(isLearnMode: Boolean) {
        this.isLearnMode = isLearnMode
    }

    /**
     * Returns at once; engine initialization runs on the executor, so a matching call made right
     * after may start before it has finished.
     */
    fun initClassifier() {
        recreateClassifier()
    }

    /**
     * Expects eight comma-separated numbers; each is parsed as a float and truncated, so "10.7"
     * gives 10. If there are fewer parts or a value is not numeric, the exception is logged,
     * fields assigned before the failure keep their new values, and the rest keep their old ones.
     */
    fun savePoint() {
        val cropPoint = SharedRecordUtil.getInstance().cropPoint
        val split = cropPoint.split(",")
        try {
            SLogUtils.i("截图区域:" + GsonUtils.getGson().toJson(split))
            x1 = split[0].toFloat().toInt()
            y1 = split[1].toFloat().toInt()
            x2 = split[2].toFloat().toInt()
            y2 = split[3].toFloat().toInt()
            x3 = split[4].toFloat().toInt()
            y3 = split[5].toFloat().toInt()
            x4 = split[6].toFloat().toInt()
            y4 = split[7].toFloat().toInt()
        } catch (e: Exception) {
            SLogUtils.e(Log.getStackTraceString(e))
        }
    }

    /**
     * 创建分类器
     */
    private fun recreateClassifier() {
        // Runs on the shared executor thread, logging the stored aiKey before the engine is
        // initialized.
        ThreadManager.getExecutorService().execute {
            SLogUtils.i("aikey:" + SharedRecordUtil.getInstance().getDbInfo("aiKey", ""))
            YoYoAidlUtil.getInstance().initRecogntion()
        }
    }

    /**
     * 识别匹配引擎函数
     */

    @Synchronized
    fun matching(weight: String, isLearnMode: Boolean): AIRawData {
        // @Synchronized on the object serializes concurrent recognitions; the nested synchronized
        // outputMatchResult re-enters the same lock.
        SLogUtils.e("outputMatchResultV2---------------  开始识别  -----------------")
        UploadLogManager.doPrintTime()
        val time = System.currentTimeMillis()
        val outPutBean =
            YoYoAidlUtil.getInstance().runInferenceCommon(x1, y1, x2, y2, x4, y4, x3, y3)
        // Measures inference only, in milliseconds; later timing in outputMatchResult adds to it.
        val duration = Date().time - time
        val aiRawData = AIRawData()
        val result = outPutBean?.vecYcAttri
        // 无识别结果时返回空结果
        if (result == null || result.isEmpty()) {
            var aiData = AIData()
            aiData.retry_code = 0
            aiRawData.message = String.empty()
            aiData.output = outPutBean
            aiRawData.data = aiData
        } else {
            // 通过引擎重新整理的SKU结果
            aiRawData.data = outputMatchResult(
                outPutBean!!.recogID.toString(),
                outPutBean, weight, duration.toString(), isLearnMode
            )
            aiRawData.data.output = outPutBean
        }
        return aiRawData
    }

    @Synchronized
    private fun outputMatchResult(
        md5: String,
        output: RecogOutputBean,
        weight: String,
        duration: String, isLearnMode: Boolean
    ): AIData {
        // Collects every candidate code, maps the result to SKUs, logs timings, and saves the
        // picture and record either inline (learn mode) or on the executor.
        val aiData = AIData()
        val start = System.currentTimeMillis()
        aiData.retry_code = 0
        aiData.image_md5 = md5
        val allYCList = ArrayList<YCInfo>()
        val logs = StringBuffer()
        logs.append("\n识别So推理时间:$duration \n")
        val ycAttributes: Array<RecogYcAttriBean?> = output.vecYcAttri ?: emptyArray()
        // Null entries are skipped, so allYCList keeps engine order minus the gaps; saveLog uses
        // its first element as the top score.
        for (item in ycAttributes) {
            if (item == null) {
                continue
            }
            val yoYoIdInfo = YCInfo()
            yoYoIdInfo.yoyo_code = item.ycCode.getOrEmpty()
            yoYoIdInfo.absolute_score = item.score
            allYCList.add(yoYoIdInfo)
        }
        val sopTime = Date().time
        // Rule engine that turns the raw candidates into an SKU list; null means nothing to
        // output.
        var skuOutputBean: MapSkuOutBean? = YoYoAidlUtil.getInstance().getSkuOutputMapRule(output)
        logs.append("推荐So输出时间：" + (System.currentTimeMillis() - sopTime) + " \n")
        logs.append("输出识别总时间：" + (duration.toInt() + System.currentTimeMillis() - start) + " \n")


        AITimeUtils.finishAIMatch()
        Date().time

        if (isLearnMode) {
            // Only learn mode exposes the candidate list; learnMatchFlagV2 later serializes it as
            // predict_all.
            aiData.yoyo_list = allYCList
        }

        // Counter shared through WeightUtil. For example, 0 becomes 1 and 1 < 2, so a new branchId
        // starts; on the next call 1 becomes 2 and the branchId is kept.
        WeightUtil.recoCount = WeightUtil.recoCount + 1
        if (WeightUtil.recoCount < 2) {
            branchId = System.currentTimeMillis().toString()
        }

        if (Constant.isShowLog()) {
            val log =
                "识别：\t\t " + duration + "\t\t " + WeightUtil.recoCount + "\t\t " + md5 + '\n'
            log.logI()
        }
        // With no SKU mapping the record stores "[]" as output and the caller gets no items.
        if (skuOutputBean == null) {
            logs.append("暂无任何输出 \n")
            logs.append("----------------  识别结束  -----------------\n")
            SLogUtils.e(logs.toString())
            // In learn mode the picture is saved on the calling thread with count 1, so the file
            // path can be returned in aiData.
            if (isLearnMode) {
                val picture = YoYoAidlUtil.getInstance().recogJpegData(output.recogID)
                picture?.let {
                    val filePath = saveLog(
                        md5,
                        output.recogID,
                        weight,
                        duration,
                        allYCList,
                        "[]",
                        1,
                        picture.data
                    )
                    aiData.filePath = filePath
                }
            } else {
                ThreadManager.getExecutorService()
                    .execute(Runnable {
                        val picture = YoYoAidlUtil.getInstance().recogJpegData(output.recogID)
                        // recoCount is read when the task runs, so later recognitions may already
                        // have raised it.
                        val tempCount = WeightUtil.recoCount
                        picture?.let { pic ->
                            saveLog(
                                md5,
                                output.recogID,
                                weight,
                                duration,
                                allYCList,
                                "[]",
                                tempCount,
                                pic.data
                            )
                        }
                    })
            }
            return aiData
        }
        val outputList = ArrayList<AIContentData>()
        // Only SKUs found in the dictionary enter outputItemList, so it can be shorter than
        // outputList and its indexes need not line up with it.
        val outputItemList = ArrayList<YoYoItemInfo>()
        // An exception partway through keeps whatever entries were added before it.
        try {
            val skuList: Array<Sku> = skuOutputBean.skuList ?: emptyArray()
            for (j in skuList.indices) {
                val item = skuList[j]
                val mContentData = AIContentData()

                val yoYoItemInfo: YoYoItemInfo? =
                    DictionaryUtil.getInstance().findItemInfoByPlu(item.skuCode)
                if (null != yoYoItemInfo) {
                    outputItemList.add(yoYoItemInfo)
                }
                mContentData.sku_code = item.skuCode
                mContentData.name = item.skuName
                outputList.add(mContentData)
            }
        } catch (e: Exception) {
            SLogUtils.e(Log.getStackTraceString(e))
        }
        logs.append("----------------  识别结束  -----------------\n")
        aiData.items = outputList
        aiData.itemList = outputItemList

        SLogUtils.e(logs.toString())
        // Same save split as the empty case, but the output JSON lists the mapped SKUs.
        if (isLearnMode) {
            val picture = YoYoAidlUtil.getInstance().recogJpegData(output.recogID)
            picture?.let {
                val filePath = saveLog(
                    md5,
                    output.recogID,
                    weight,
                    duration,
                    allYCList,
                    gson.toJson(outputList),
                    1,
                    picture.data
                )
                aiData.filePath = filePath
            }
        } else {
            ThreadManager.getExecutorService()
                .execute(Runnable {
                    val picture = YoYoAidlUtil.getInstance().recogJpegData(output.recogID)
                    picture?.let {
                        // As above, the count is the value current when the background task runs.
                        val tempCount = WeightUtil.recoCount
                        saveLog(
                            md5,
                            output.recogID,
                            weight,
                            duration,
                            allYCList,
                            gson.toJson(outputList),
                            tempCount,
                            picture.data
                        )
                    }
                })
        }



        return aiData
    }

    /**
     * Returns the saved file path, or an empty string when the picture is missing or any step
     * fails.
     */
    private fun saveLog(
        md5: String,
        recogID: Long,
        weight: String,
        duration: String,
        allYCList: List<YCInfo>,
        data: String,
        count: Int,
        picture: ByteArray?
    ): String {
        try {
            return if (picture != null && picture.isNotEmpty()) {
                // A failed digest still goes on as an empty string, and that value is stored in
                // fileMd5Map.
                var md5DigestAsHex = try {
                    DigestUtils.md5DigestAsHex(picture)
                } catch (e: Exception) {
                    e.printStackTrace()
                    String.empty()
                }
                // Links the recognition id to the picture digest so the later update calls can
                // find the row.
                fileMd5Map[md5] = md5DigestAsHex
                val filePath = ImageUtils.byte2File(picture, recogID.toString(), count, md5)
                SLogUtils.i("获取当前的图片为$filePath === md5 === $md5 ==== md5DigestAsHex ==== $md5DigestAsHex  === count=== $count ==== branchId === $branchId")
                // The stored outputNum, 5 by default, is passed as is_auto_print.
                val outputNum = SharedRecordUtil.getInstance().getDbInt("outputNum", 5)
                SLogUtils.i("识别个数为:" + outputNum)
                // weight must parse as an Int (a value such as "1.5" throws), filePath must be
                // non-null and allYCList non-empty. Any failure lands in the outer catch after the
                // file and the map entry are already written, and the method returns an empty
                // string.
                matchFlagLog(
                    md5, md5DigestAsHex, String.empty(), weight.toInt(), duration, data,
                    gson.toJson(allYCList), "[]", filePath!!,
                    allYCList[0].absolute_score, outputNum, 0.0
                )
                filePath
            } else {
                SLogUtils.e("获取当前的图片为null ,jpeg_uid === " + recogID)
                String.empty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception inside the try.
        return String.empty()
    }


    // 识别日志
    private fun matchFlagLog(
        md5: String,
        md5File: String,
        md5s: String,
        weight: Int,
        duration: String,//所用时间
        output: String,//预测值（最终输出）
        allYc: String,
        outputYc: String,
        filePath: String,
        top1: Double,//最高score
        is_auto_print: Int,
        auto_print_score: Double

    ) {
        // Builds the record keyed by picture digest, while his_operations carries the recognition
        // id.
        var logMatchInfo = LogMatchInfo()
        logMatchInfo.image_md5 = md5File
        logMatchInfo.filename = filePath
        logMatchInfo.yoyo_code = String.empty()
        logMatchInfo.sku_code = String.empty()
        logMatchInfo.md5s = md5s
        logMatchInfo.his_operations = "$branchId:$md5"
        SLogUtils.i("MD5====" + md5 + " ===output=== " + GsonUtils.getGson().toJson(outputLogMap[md5]))
        // Fused output parked by updateMatchingLog replaces the output field once and is then
        // dropped; predict always keeps the engine output.
        if (outputLogMap[md5] != null) {
            SLogUtils.i("使用融合数据")
            logMatchInfo.output = GsonUtils.getGson().toJson(outputLogMap[md5])
            outputLogMap.remove(md5)
        } else {
            logMatchInfo.output = output
        }
        logMatchInfo.predict_all = allYc
        logMatchInfo.predict = output
        logMatchInfo.weight = weight
        logMatchInfo.duration = duration
        // Unix seconds, as are created_at and selected_at.
        logMatchInfo.matched_at = (Date().time / 1000).toString()
        logMatchInfo.is_auto_print = is_auto_print
        val so_version1 = YoYoAidlUtil.getInstance().nativeGetVersion()
        val so_version2 = YoYoAidlUtil.getInstance().versionMapRule()
        // A fixed prefix joined by semicolons with the two engine versions.
        logMatchInfo.ai_version = "3.5.0.3;$so_version1;$so_version2"
        logMatchInfo.a_top1_score = top1
        logMatchInfo.shop_code = ScBaseConfig.shopCode
        logMatchInfo.company_id = ScBaseConfig.company_id.toString()
        logMatchInfo.auto_print_score = auto_print_score
        logMatchInfo.device_id = DeviceUtil.getSerialIdToMd5(App.INSTANCE)
        // Null when App.INSTANCE or its package info is unavailable.
        logMatchInfo.edge_version =
            App.INSTANCE?.packageManager?.getPackageInfo(
                App.INSTANCE.packageName.getOrEmpty(),
                PackageManager.GET_CONFIGURATIONS
            )?.versionName
        logMatchInfo.created_at = (Date().time / 1000).toString()
        // Cached before trimming, with the new key protected so this record survives the trim.
        matchLogMap[md5File] = logMatchInfo
        clearCacheMatchLog(md5File)
        try {
            // An insert failure is only printed; the in-memory cache still holds the record.
            AppDatabase.getInstance().logMatchInfoDao.insert(logMatchInfo) //写入本地数据库
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Applies the user's chosen SKU to the record of a recognition, feeds it back to the engine,
     * and re-lists the item if it was delisted.
     */
    fun updateMatchFlag(cal: CalRequestInfo) {
        SLogUtils.i("=====md5===" + cal.image_md5 + "====fileMd5====" + (fileMd5Map[cal.image_md5
            ?: ""] ?: cal.image_md5) + "===type===" + cal.choose_result_type)
        // Resolves the recognition id to the picture digest, falling back to the given value when
        // it was never saved.
        val fileMd5 = fileMd5Map[cal.image_md5 ?: ""] ?: cal.image_md5
        var logMatchInfo = matchLogMap[fileMd5]
        // If the record has dropped out of the cache, a blank record is filled and passed on
        // instead.
        if (logMatchInfo == null) {
            logMatchInfo = LogMatchInfo()
        }
        if (SharedRecordUtil.getInstance().getDbBoolean("isStudy", true)) {
            // Needs image_md5 to be the numeric recognition id; a null or non-numeric value throws
            // here. The flag 0 differs from the 1 used by learnMatchFlagV2.
            YoYoAidlUtil.getInstance().matchOptMapRule(cal.image_md5!!.toLong(), cal.sku_id, 0)
        } else {
            SLogUtils.e("未开启实时学习")
        }
        // From here cal carries the digest, so the re-identify query and updateData use it.
        cal.image_md5 = fileMd5

        clearCacheMatchLog(cal.image_md5!!)
        logMatchInfo.choose_result_type = cal.choose_result_type
        val logs = StringBuffer()
        logs.append("updateMatchFlag --> SKU -- " + cal.sku_id + "  " + cal.sku_name + " \n")
        logMatchInfo.sku_code = cal.sku_id
        // SKU "0" means re-identify: only the choice type is written through the DAO, and no price
        // fields or dictionary update follow.
        if ("0" == cal.sku_id) {
            AppDatabase.getInstance().logMatchInfoDao
                .reIdentifyLogMatchInfo(logMatchInfo.choose_result_type, cal.image_md5)
            SLogUtils.e("updateMatchFlag --> 重新识别 -- 上次图片md5 " + cal.image_md5)
            return
        }

        logs.append("updateMatchFlag -->  " + logMatchInfo.output + " \n")
        logMatchInfo.predict_index = "-1"
        logMatchInfo.selected_at = (Date().time / 1000).toString()
        logMatchInfo.price = cal.price
        logMatchInfo.price_unit = cal.price_unit
        logMatchInfo.sale_price = cal.sale_price
        logMatchInfo.amount = cal.amount
        logMatchInfo.sale_weight = cal.sale_weight
        logMatchInfo.bar_code = cal.bar_code ?: ""
        logMatchInfo.sku_name = cal.sku_name ?: ""
        logMatchInfo.scale_no = cal.scale_no ?: ""

        AiMatchLog.updateLogMatchInfo(logMatchInfo, "0")

        updateData(cal)

    }

    /**
     * Runs on the executor, so the result depends on whether saveLog has already stored the digest
     * for this id. If it has not, the output waits in outputLogMap for matchFlagLog; otherwise the
     * database row is updated directly.
     */
    fun updateMatchingLog(md5: String, output: List<AIContentData>) {
        ThreadManager.getExecutorService().execute {
            var fileMd5 = fileMd5Map[md5] ?: ""
            SLogUtils.i("md5===" + md5 + "====" + fileMd5)
            if (fileMd5.isEmpty()) {
                SLogUtils.i("没有找到图片md5")
                outputLogMap[md5] = output
            } else {
                SLogUtils.i("更新融合数据")
                AppDatabase.getInstance().logMatchInfoDao.updateLogMatchInfo(
                    fileMd5,
                    GsonUtils.getGson().toJson(output)
                )
            }
        }
    }


    /**
     * 将已下架的商品重新设为上架，并写回本地字典文件
     */
    private fun updateData(cal: CalRequestInfo) {
        // Only an item found with isOn == 0 changes. It is mutated inside the dictionary instance,
        // and then the whole item list is rewritten to the data path.
        ThreadManager.getExecutorService().execute {
            try {
                val yoYoItemInfo = DictionaryUtil.getInstance()
                    .findItemInfoByPlu(cal.sku_id)
                if (null != yoYoItemInfo && yoYoItemInfo.isOn == 0) {
                    SLogUtils.e("下架商品，标记之后设为上架：" + yoYoItemInfo.plu + "  " + yoYoItemInfo.itemName)
                    yoYoItemInfo.isOn = 1
                    FileUtil.writeData(
                        Constant.getDataPath(), DictionaryUtil.getInstance()
                            .allItemInfo
                    )
                }
            } catch (e: Exception) {
                SLogUtils.e("updateData:" + Log.getStackTraceString(e))
            }
        }
    }


    /**
     * Maps a recognition to SKUs the same way as outputMatchResult, but saves no picture or
     * record. If no mapping results, the returned AIData holds only retry_code and image_md5.
     */
    fun outputLearnMatchResult(md5: String, output: RecogOutputBean): AIData {
        val aiData = AIData()
        val skuOutputBean: MapSkuOutBean?
        aiData.retry_code = 0
        aiData.image_md5 = md5
        try {
            skuOutputBean = YoYoAidlUtil.getInstance().getSkuOutputMapRule(output)
            val list = skuOutputBean?.skuList?.toList()
            SLogUtils.e("LearnMode 学习模式结果得到如下输出 : $list")
            if (skuOutputBean != null) {
                val outputList = ArrayList<AIContentData>()
                val outputItemList = ArrayList<YoYoItemInfo>()
                try {
                    val skuList: Array<Sku> = skuOutputBean.skuList ?: emptyArray()
                    for (i in skuList.indices) {
                        val item = skuList[i]
                        val mContentData = AIContentData()

                        val yoYoItemInfo: YoYoItemInfo? =
                            DictionaryUtil.getInstance().findItemInfoByPlu(item.skuCode)
                        if (null != yoYoItemInfo) {
                            outputItemList.add(yoYoItemInfo)
                        }
                        mContentData.sku_code = item.skuCode
                        // A null SKU name becomes an empty string here, unlike in
                        // outputMatchResult.
                        mContentData.name = item.skuName ?: String.empty()
                        outputList.add(mContentData)
                    }
                } catch (e: Exception) {
                    Log.e("---", Log.getStackTraceString(e))
                }
                aiData.itemList = outputItemList
                aiData.items = outputList
                aiData.output = output
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return aiData
    }

    /**
     * Records a learn-mode correction and feeds it to the engine with flag 1. It stops early on a
     * null or empty id or SKU, or on SKU "0".
     */
    fun learnMatchFlagV2(image_md5: String?, sku: String?, skuName: String, aiData: AIData?) {
        if (sku.isNullOrEmpty() || image_md5.isNullOrEmpty() || sku == "0") {
            return
        }
        SLogUtils.e("LearnMode 学习优化 image_md5 === $image_md5  sku === $sku  == skuName  $skuName")
        YoYoAidlUtil.getInstance().matchOptMapRule(
            (aiData?.output?.recogID).getOrDefault(),
            sku,
            1
        )
        // Builds a new record rather than reading matchLogMap; predict_all and output come from
        // the AIData returned at recognition time.
        var logMatchInfo = LogMatchInfo()
        logMatchInfo.sku_code = sku
        logMatchInfo.sku_name = skuName
        logMatchInfo.choose_result_type = MarkType.StudyModel.code
        logMatchInfo.predict_all =
            gson.toJson(aiData?.yoyo_list)
        logMatchInfo.output =
            gson.toJson(aiData?.items ?: emptyList())
        // Seconds, as matchFlagLog stores them.
        logMatchInfo.selected_at =
            (Date().time / 1000).toString()
        logMatchInfo.updated_at = (Date().time / 1000).toString()
        // Empty when the picture was never saved for this id.
        val fileMd5 = fileMd5Map[image_md5] ?: String.empty()
        logMatchInfo.image_md5 = fileMd5
        AiMatchLog.updateLogMatchInfo(logMatchInfo, String.empty(), 9)
    }


    /**
     * Runs only when the cache holds more than five records. It then removes entries oldest first,
     * skipping the protected key, until five remain. For example, with six entries and the newest
     * protected, only the oldest is removed; if the oldest is protected, the second oldest goes
     * instead. Exceptions are ignored.
     */
    private fun clearCacheMatchLog(image_md5: String = String.empty()) {
        if (matchLogMap.size <= 5) {
            return
        }
        try {
            val entries = matchLogMap.entries
            val iterator = entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.key != image_md5) {
                    SLogUtils.e("识别 md5:" + entry.key)
                    iterator.remove()
                } else {
                    continue
                }
                if (matchLogMap.size <= 5) {
                    break
                }
            }
        } catch (e: Exception) {

        }
    }


}
