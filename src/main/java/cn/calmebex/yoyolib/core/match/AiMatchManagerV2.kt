/*
 * Runs one image-recognition pass through YoYoAidlUtil, turns the returned code and score lists
 * into sku items through the dictionary, and records each pass as a LogMatchInfo row in the online
 * database. matchingV2 calls inference with the crop corners that savePoint loaded.
 * outputMatchResultV2 then builds the AIData and hands image saving and logging to saveLog and
 * matchFlagLog, either inline in learn mode or on the executor otherwise. Later calls
 * (updateMatchFlag, updateMatchingLog, learnMatchFlagV2) find the same record through fileMd5Map,
 * which maps recognition md5 to picture-file md5, and through matchLogMap, a cache trimmed to five
 * entries. outputLogMap holds fused output that arrives before the picture md5 is known, and
 * matchFlagLog consumes it.
 */
package cn.calmebex.yoyolib.core.match

import android.content.pm.PackageManager
import android.util.Log
import cn.calmebex.yoyolib.core.aidl.YCInfo
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.bean.request.MarkType
import cn.calmebex.yoyolib.core.db.DatabaseCopier
import cn.calmebex.yoyolib.core.db.online.LogMatchInfo
import cn.calmebex.yoyolib.core.match.log.AiMatchLog
import cn.calmebex.yoyolib.core.match.log.UploadLogManager
import cn.calmebex.yoyolib.core.utils.AITimeUtils
import cn.calmebex.yoyolib.core.utils.App
import cn.calmebex.yoyolib.core.utils.DeviceUtil
import cn.calmebex.yoyolib.core.utils.DictionaryUtil
import cn.calmebex.yoyolib.core.utils.FileUtil
import cn.calmebex.yoyolib.core.utils.ImageUtils
import cn.calmebex.yoyolib.core.utils.SCommon
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ScBaseConfig
import cn.calmebex.yoyolib.core.utils.ScreenUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.core.utils.WeightUtil
import cn.calmebex.yoyolib.ui.http.bean.AIContentData
import cn.calmebex.yoyolib.ui.http.bean.AIData
import cn.calmebex.yoyolib.ui.http.bean.AIRawData
import cn.calmebex.yoyolib.ui.http.bean.CalRequestInfo
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.norroro.engine.RecommendBeanV2
import com.yanzhenjie.andserver.util.DigestUtils
import java.util.Arrays
import java.util.Date

object AiMatchManagerV2 {
    //识别日志缓存，key 为图片文件 md5
    private var matchLogMap: LinkedHashMap<String?, LogMatchInfo?> = LinkedHashMap<String?, LogMatchInfo?>()

    //识别结果map
    internal var outputLogMap: LinkedHashMap<String?, List<AIContentData?>?> =
        LinkedHashMap<String?, List<AIContentData?>?>()
    internal var gson: Gson = Gson()

    //学习是否学习模式
    private var isLearnMode: Boolean = false
    /**
     * Set to the current milliseconds only on the first pass (recoCount below 2) and then written
     * into every log row's his_operations, so all rows of the run share one prefix.
     */
    var branchId: String = "" //识别批次ID--累计第一次识别时间搓
    fun changeLearnMode(isLearnMode: Boolean) {
        AiMatchManagerV2.isLearnMode = isLearnMode
    }

    /**
     * Crop corners are zero until savePoint runs; they are read on every matchingV2 call.
     */
    var x1: Int = 0
    var y1: Int = 0
    var x2: Int = 0
    var y2: Int = 0
    var x3: Int = 0
    var y3: Int = 0
    var x4: Int = 0
    var y4: Int = 0
    fun initClassifier() {
        //创建模型识别分类器
        recreateClassifier()
    }

    /**
     * Expects at least eight comma-separated numbers as x,y pairs, e.g.
     * "10.5,20,300,20,300,400,10,400" gives x1=10, y1=20, x2=300, y2=20, x3=300, y3=400, x4=10,
     * y4=400 (decimals truncated). On a short or non-numeric string the exception is logged,
     * corners parsed before the bad field take new values and the rest keep their old ones.
     */
    fun savePoint() {
        val cropPoint: String = SharedRecordUtil.getInstance().getCropPoint()
        val split = cropPoint.split(",")
        try {
            x1 = split[0].toFloat().toInt()
            y1 = split[1].toFloat().toInt()
            x2 = split[2].toFloat().toInt()
            y2 = split[3].toFloat().toInt()
            x3 = split[4].toFloat().toInt()
            y3 = split[5].toFloat().toInt()
            x4 = split[6].toFloat().toInt()
            y4 = split[7].toFloat().toInt()
        } catch (e: java.lang.Exception) {
            SLogUtils.e(Log.getStackTraceString(e))
        }
    }

    // 识别 md5 -> 图片文件 md5
    var fileMd5Map: MutableMap<String, String?> = mutableMapOf()

    /**
     * 1、创建模型识别分类器
     */
    private fun recreateClassifier() {
        // Runs on the executor so the caller is not blocked; only whether the key is present is
        // logged, never its value.
        ThreadManager.getExecutorService().execute(Runnable {
            val aiKey: String = SharedRecordUtil.getInstance().getDbInfo("aiKey", "")
            SLogUtils.i("aikey:" + if (aiKey.isEmpty()) "" else "***")
            YoYoAidlUtil.initRecogntion()
        })
    }


    /**
     * 2、识别结果记录、输出
     */
    @Synchronized
    fun matchingV2(weight: String, md5: String, isLearnMode: Boolean): AIRawData {
        // Synchronized on the object, so recognition passes and result building run one at a time.
        SLogUtils.e("outputMatchResultV2---------------  开始识别  -----------------")
        UploadLogManager.doPrintTime()
        val time: Long = System.currentTimeMillis()
        // Corners 3 and 4 are swapped relative to their stored order.
        val results: RecommendBeanV2? =
            YoYoAidlUtil.runInferenceCommonV2(
                x1,
                y1,
                x2,
                y2,
                x4,
                y4,
                x3,
                y3
            ) //按环绕顺序传入四个裁剪顶点坐标
        // Inference time in milliseconds; it is passed on as a string and later parsed back with
        // toInt.
        val endTime: Long = Date().time - time
        val aiRawData: AIRawData = AIRawData()
        // A null result or empty code list counts as nothing recognized: the reply carries
        // retry_code 0 and no items, and no image or log row is saved.
        if (null != results && null != results.ycCode && results.ycCode.isNotEmpty()) {
            aiRawData.data = outputMatchResultV2(md5, results, weight, endTime.toString(), isLearnMode)
        } else { //未识别
            val aiData = AIData()
            aiData.retry_code = 0
            aiRawData.message = ""
            aiRawData.data = aiData
        }
        return aiRawData
    }

    /**
     * 3、识别结果记录、输出
     */
    @Synchronized
    private fun outputMatchResultV2(
        md5: String,
        results: RecommendBeanV2,
        weight: String,
        duration: String,
        isLearnMode: Boolean
    ): AIData {
        // Builds the reply from the inference result, then saves the picture and log row. In learn
        // mode this happens before returning so filePath can be set; otherwise it happens on the
        // executor.
        val aiData = AIData()
        aiData.retry_code = 0
        aiData.image_md5 = md5
        val outputTime: Long = System.currentTimeMillis()
        val allYCList = mutableListOf<YCInfo>()

        //全部结果打印
        val logs: StringBuffer = StringBuffer()
        logs.append("\n识别So推理时间:" + duration + " \n")
        val ycCodes = results.ycCode
        // Code n pairs with score n, so ycScore must be at least as long as ycCode, and each code
        // must be an integer string for toInt.
        for (n in ycCodes.indices) {
            val yc = YCInfo()
            yc.absolute_score = results.ycScore[n]
            yc.yoyo_code = ycCodes[n].toInt()
            allYCList.add(yc)
        }
        val firstStartSop = Date().time
        // The code and score lists, together with a timestamp in seconds, the device serial and
        // md5, go to the rule mapper, which returns the output sku codes.
        val output =
            YoYoAidlUtil.getskuoutputMaprule(
                System.currentTimeMillis() / 1000,
                DeviceUtil.getSerialId(App.INSTANCE),
                md5,
                results.ycCode.size,
                results.ycCode,
                results.ycScore
            )
        logs.append("推荐So输出时间：" + (System.currentTimeMillis() - firstStartSop) + " \n")
        // Total equals inference time plus time spent here; e.g. duration "120" with 35 ms elapsed
        // since outputTime logs 155.
        logs.append("输出识别总时间：" + (duration.toInt() + System.currentTimeMillis() - outputTime) + " \n")
        AITimeUtils.finishAIMatch()
        val outputTime2: Long = Date().time
        if (isLearnMode) {
            aiData.yoyo_list = allYCList
        }
        // Counts every pass that produced codes; after the first increment it is 1, which is the
        // only value that passes the check below unless it is reset elsewhere.
        WeightUtil.recoCount = WeightUtil.recoCount + 1
        //累计第一次识别
        if (WeightUtil.recoCount < 2) {
            branchId = System.currentTimeMillis().toString()
        }
        if (SCommon.isShowLog) {
            val log =
                "识别：" + Arrays.toString(output)
                    .toString() + "\t\t " + duration + "\t\t " + WeightUtil.recoCount + "\t\t " + md5 + "\n"
            ScreenUtils.screenLog(log)
        }
        if (output != null && output.isNotEmpty()) {
            val outputList = arrayListOf<AIContentData>()
            val outputItemList = mutableListOf<YoYoItemInfo?>()
            // Each output code becomes an item. A code with no dictionary entry still appears with
            // an empty name but is left out of itemList, so items and itemList can differ in
            // length. A lookup exception keeps the items built so far.
            try {
                for (item in output) {
                    val mContentData = AIContentData()
                    val info = DictionaryUtil.getInstance().findItemInfoByPlu(item.toString())
                    if (info != null) {
                        outputItemList.add(info)
                    }
                    mContentData.sku_code = item
                    mContentData.name = info?.itemName ?: ""
                    outputList.add(mContentData)
                }
            } catch (e: java.lang.Exception) {
                SLogUtils.e(Log.getStackTraceString(e))
            }

            //全部结果打印
            logs.append("输出skucode: " + Arrays.toString(output) + " \n")
            logs.append("----------------  识别结束  -----------------\n")

            aiData.items = outputList //识别出最终结果

            aiData.itemList = outputItemList
            SLogUtils.e(logs.toString())
            // Learn mode saves synchronously with count 1 and returns the file path. Otherwise the
            // save is queued, and tempCount reads recoCount when the task runs, so later passes
            // may already have raised it.
            if (isLearnMode) {
                val picture = YoYoAidlUtil.recogJpegData(results.jpeg_uid)
                val data = gson.toJson(outputList)
                val filePath = saveLog(md5, results, weight, duration, allYCList, data, 1, picture)
                aiData.filePath = filePath
            } else {
                ThreadManager.getExecutorService().execute(Runnable {
                    val picture = YoYoAidlUtil.recogJpegData(results.jpeg_uid)
                    val tempCount = WeightUtil.recoCount
                    val data = gson.toJson(outputList)
                    saveLog(md5, results, weight, duration, allYCList, data, tempCount, picture)
                })
            }
            return aiData
        }
        // output 为空 暂不输出
        //全部结果打印
        logs.append("暂无任何输出 \n")
        logs.append("----------------  识别结束  -----------------\n")
        SLogUtils.e(logs.toString())
        if (isLearnMode) {
            val picture = YoYoAidlUtil.recogJpegData(results.jpeg_uid)
            val filePath = saveLog(md5, results, weight, duration, allYCList, "[]", 1, picture)
            aiData.filePath = filePath
        } else {
            ThreadManager.getExecutorService().execute(Runnable {
                val picture = YoYoAidlUtil.recogJpegData(results.jpeg_uid)
                val tempCount = WeightUtil.recoCount
                saveLog(md5, results, weight, duration, allYCList, "[]", tempCount, picture)
            })
        }
        return aiData
    }


    /**
     * Returns the saved image path, or "" when there is no picture or any step throws. The md5
     * mapping is stored before the file is written, so updateMatchFlag and learnMatchFlagV2 can
     * resolve it even if writing fails. A failed digest stores "".
     */
    internal fun saveLog(
        md5: String,
        results: RecommendBeanV2,
        weight: String,
        duration: String,
        allYCList: List<YCInfo>,
        data: String,
        count: Int,
        picture: ByteArray?
    ): String {
        var filePath = ""
        if (null != picture && picture.isNotEmpty()) { // 无图片数据时不保存
            try {
                var md5DigestAsHex = ""
                try {
                    md5DigestAsHex = DigestUtils.md5DigestAsHex(picture)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                fileMd5Map.put(md5, md5DigestAsHex)
                filePath = ImageUtils.byte2File(picture, results.jpeg_uid.toString(), count, md5)
                SLogUtils.i("获取当前的图片为" + filePath + " === md5 === " + md5 + " ==== md5DigestAsHex ==== " + md5DigestAsHex + "  === count=== " + count + " ==== branchId === " + branchId)
                val outputNum: Int =
                    SharedRecordUtil.getInstance().getDbInt("outputNum", 5)
                SLogUtils.i("识别个数为:" + outputNum)
                // weight must be an integer string ("1.5" throws and ends in an empty path).
                // allYCList must be non-empty, which the ycCode check in matchingV2 ensures. Its
                // first score becomes top1, and the outputNum setting (default 5) is passed as
                // is_auto_print.
                matchFlagLog(
                    md5,
                    md5DigestAsHex,
                    "",
                    weight.toInt(),
                    duration,
                    data,
                    gson.toJson(allYCList),
                    "[]",
                    filePath,
                    (allYCList.get(0).absolute_score).toDouble(),
                    outputNum,
                    0.0
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                filePath = ""
            }
        } else {
            SLogUtils.e("获取当前的图片为null ,jpeg_uid === " + results.jpeg_uid)
        }
        return filePath
    }


    /**
     * Builds the row for one pass, caches it under the file md5, trims the cache and inserts the
     * row. sku_code and yoyo_code stay empty until updateMatchFlag fills them.
     */
    private fun matchFlagLog(
        md5: String?,
        md5File: String?,
        md5s: String?,
        weight: Int,
        duration: String?,
        output: String?,
        allYc: String?,
        outputYc: String?,
        filePath: String?,
        top1: Double,
        is_auto_print: Int,
        auto_print_score: Double
    ) {
        val logMatchInfo = LogMatchInfo()
        logMatchInfo.image_md5 = (md5File)
        logMatchInfo.filename = (filePath)
        logMatchInfo.yoyo_code = ""
        logMatchInfo.sku_code = ""
        logMatchInfo.md5s = (md5s)
        // Stored as "<branchId>:<recognition md5>", linking the row back to the recognition md5
        // used by the other maps.
        logMatchInfo.his_operations = (branchId + ':' + md5)


        SLogUtils.i("MD5====$md5 ===output=== ${GsonUtils.getGson().toJson(outputLogMap[md5])}")

        // Fused output from updateMatchingLog replaces output when present, while predict below
        // always keeps the raw output.
        if (outputLogMap.get(md5) != null) {
            SLogUtils.i("使用融合数据")
            logMatchInfo.output = GsonUtils.getGson().toJson(outputLogMap.get(md5))
            outputLogMap.remove(md5)
        } else {
            logMatchInfo.output = (output)
        }
        logMatchInfo.predict_all = (allYc)
        logMatchInfo.predict = (output)
        logMatchInfo.weight = weight
        logMatchInfo.duration = duration
        logMatchInfo.matched_at = (Date().time / 1000).toString()
        logMatchInfo.is_auto_print = is_auto_print
        // Semicolon-separated fixed version string, then the native engine version, then the rule
        // mapper version.
        logMatchInfo.ai_version =
            "3.4.1.1;" + YoYoAidlUtil.nativeGetVersion() + ";" + YoYoAidlUtil.versionMaprule()

//        a_top1_score: 第一个AI识别商品的分数
//        shop_code: 门店id
//        company_id: 商户id
//        device_id: 设备SN
//        edge_version: 边缘端版本
        logMatchInfo.a_top1_score = top1
        logMatchInfo.shop_code = ScBaseConfig.shopCode ?: ""
        logMatchInfo.company_id = ScBaseConfig.company_id.toString()
        logMatchInfo.auto_print_score = auto_print_score
        logMatchInfo.device_id = DeviceUtil.getSerialId(App.INSTANCE)
        logMatchInfo.edge_version = App.INSTANCE.packageManager
            .getPackageInfo(App.INSTANCE.packageName, PackageManager.GET_CONFIGURATIONS).versionName
        logMatchInfo.created_at = (Date().time / 1000).toString()

        // The new key is passed to the trim so this entry is never the one evicted.
        matchLogMap[md5File] = logMatchInfo
        clearCacheMatchLog(md5File)

        DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().insertLogMatchInfo(logMatchInfo)
    }

    /**
     * 3 根据 ImageMd5 更新识别类型
     *
     * @param cal
     */
    fun updateMatchFlag(cal: CalRequestInfo) {
        // cal.image_md5 arrives as a recognition md5 and is mapped to the file md5, falling back
        // to itself when no mapping exists. If the record has left the cache, a blank LogMatchInfo
        // is filled instead.
        SLogUtils.i("=====md5===" + cal.image_md5 + "====fileMd5====" + (fileMd5Map[cal.image_md5 ?: ""] ?: cal.image_md5) + "===type===" + cal.choose_result_type)
        val logMatchInfo = matchLogMap[fileMd5Map[cal.image_md5 ?: ""] ?: cal.image_md5] ?: LogMatchInfo()
        //学习 实时 最新
        if (SharedRecordUtil.getInstance().getDbBoolen("isStudy", true)) {
            // Uses the untranslated recognition md5 and runs only when the isStudy setting is on
            // (default true). It must come before the reassignment of cal.image_md5 below.
            YoYoAidlUtil.matchoptMaprule(cal.image_md5, cal.sku_id, 0)
        } else {
            SLogUtils.e("未开启实时学习")
        }
        cal.image_md5 = fileMd5Map[cal.image_md5 ?: ""] ?: cal.image_md5
        clearCacheMatchLog(cal.image_md5)
        logMatchInfo.choose_result_type = cal.choose_result_type
        val logs: StringBuffer = StringBuffer()
        logs.append("updateMatchFlag --> SKU -- " + cal.sku_id + "  " + cal.sku_name + " \n")
        logMatchInfo.sku_code = cal.sku_id
        // sku "0" means re-identify: only choose_result_type is written to the row found by file
        // md5, with no price fields and no item status change.
        if ("0" == cal.sku_id) {
            // sku_id = 0 更新识别匹配结果

            DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao()
                .reIdentifyLogMatchInfo(logMatchInfo.choose_result_type, cal.image_md5)
            SLogUtils.e("updateMatchFlag --> 重新识别 -- 上次图片md5 " + cal.image_md5)
            //重新识别不算入优化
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

        // Prices, names and selection time go into the stored row, then updateData may move the
        // marked item back on shelf.
        AiMatchLog.updateLogMatchInfo(logMatchInfo, "0")
        updateData(cal)
    }


    /**
     * 3 更新旧数据 融合数据
     *
     * @param md5
     * @param output
     */
    fun updateMatchingLog(md5: String, output: List<AIContentData>) {
        //更新数据库数据融合
        ThreadManager.getExecutorService().execute {
            // Runs on the executor. If saveLog has not yet stored the file md5, the output is
            // parked in outputLogMap for matchFlagLog to use; otherwise the stored row's output is
            // rewritten directly.
            val fileMd5 =
                fileMd5Map[md5] ?: ""
            SLogUtils.i("md5===$md5====$fileMd5")
            if (fileMd5.isEmpty()) {
                SLogUtils.i("没有找到图片md5")
                outputLogMap[md5] = output
            } else {
                SLogUtils.i("更新融合数据")
                DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().updateLogMatchInfo(fileMd5, GsonUtils.getGson().toJson(output))
            }
        }
    }

    /**
     * 修改 老品商品状态为上架
     *
     * @param cal
     */
    private fun updateData(cal: CalRequestInfo) {
        // An item with isOn 0 is set to 1 and the whole dictionary is written back to file. An
        // unknown sku reads as 1, so nothing is written.
        ThreadManager.getExecutorService().execute {
            try {
                val info: YoYoItemInfo? = DictionaryUtil.getInstance().findItemInfoByPlu(cal.sku_id)
                if ((info?.isOn ?: 1) == 0) {
                    SLogUtils.e("下架商品，标记之后设为上架：" + info?.plu + "  " + info?.itemName)
                    info?.isOn = (1)
                    FileUtil.writeData(FileUtil.dataPath, DictionaryUtil.getInstance().allItemInfo)
                }
            } catch (e: java.lang.Exception) {
                SLogUtils.e("updateData:" + Log.getStackTraceString(e))
            }
        }
    }


    /**
     * 4、识别结果记录、学习结果输出
     */
    fun outputLearnMatchResult(md5: String, allYCList: List<YCInfo>?): AIData {
        // Rebuilds sku output from a given YC list without running inference, and does not save
        // images, write log rows or change recoCount. A null or empty list gives an empty
        // yoyo_list and no items.
        val aiData = AIData()
        aiData.retry_code = (0)
        aiData.image_md5 = (md5)
        if (null != allYCList && allYCList.isNotEmpty()) {
            aiData.yoyo_list = allYCList
            try {
                // Codes are turned into strings and scores copied by index, matching what
                // getskuoutputMaprule takes in outputMatchResultV2.
                val ycCodes = arrayOfNulls<String>(allYCList.size)
                val ycScores = FloatArray(allYCList.size)
                for (n in ycCodes.indices) {
                    ycCodes[n] = allYCList[n].yoyo_code.toString()
                    ycScores[n] = allYCList[n].absolute_score
                }
                val output =
                    YoYoAidlUtil.getskuoutputMaprule(
                        System.currentTimeMillis() / 1000,
                        DeviceUtil.getSerialId(App.INSTANCE),
                        md5,
                        ycCodes.size,
                        ycCodes,
                        ycScores
                    )
                SLogUtils.e("LearnMode 学习模式结果得到如下输出 : " + output?.asList())
                if (output != null && output.isNotEmpty()) {
                    val outputList = arrayListOf<AIContentData>()
                    val outputItemList = mutableListOf<YoYoItemInfo?>()
                    try {
                        for (item in output) {
                            val mContentData = AIContentData()
                            val info = DictionaryUtil.getInstance()
                                .findItemInfoByPlu(item.toString())
                            if (info != null) {
                                outputItemList.add(info)
                            }
                            mContentData.sku_code = (item)
                            mContentData.name = (info?.itemName ?: "")
                            outputList.add(mContentData)
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e("---", Log.getStackTraceString(e))
                    }
                    aiData.itemList = outputItemList
                    aiData.items = outputList
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            aiData.yoyo_list = emptyList()
        }
        return aiData
    }


    /**
     * 4-1、学习数据 实时优化
     *
     * @param image_md5
     * @param sku
     */
    fun learnMatchFlagV2(
        image_md5: String?,
        sku: String?,
        skuName: String,
        aiData: AIData?
    ) {
        // Nothing is recorded without both md5 and sku, or for sku "0", which updateMatchFlag
        // treats as re-identify.
        if (sku.isNullOrEmpty() || image_md5.isNullOrEmpty() || sku == "0") return
        SLogUtils.e("LearnMode 学习优化 image_md5 === $image_md5  sku === $sku  == skuName  $skuName")
        // The same rule-learning call as in updateMatchFlag, but with flag 1 and not gated by the
        // isStudy setting.
        YoYoAidlUtil.matchoptMaprule(image_md5, sku, 1)

        val info = LogMatchInfo()
        info.sku_code = sku
        info.sku_name = skuName
        info.choose_result_type = MarkType.StudyModel.code
        info.predict_all = gson.toJson(aiData?.yoyo_list)
        info.output = gson.toJson(aiData?.items ?: emptyList<AIContentData>())
        info.selected_at = ((Date().time / 1000).toString())
        info.updated_at = ((Date().time / 1000).toString())
        // Resolves to the picture-file md5; it is "" if saveLog has not stored a mapping for this
        // recognition md5.
        info.image_md5 = (fileMd5Map[image_md5] ?: "")
        AiMatchLog.updateLogMatchInfo(info, "", 9)
    }

    /**
     * 清理识别日志缓存
     *
     *
     * 最多保留 5 条，当前图片的记录不清理
     */
    private fun clearCacheMatchLog(image_md5: String? = "") {
        // Walks oldest first and removes every key except image_md5 until five remain. E.g. seven
        // entries with the current one newest removes the two oldest; if the current one is
        // oldest, it is skipped and the next two go.
        if (matchLogMap.size > 5) {
            try {
                val iterator = matchLogMap.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                        if (entry.key != image_md5) {
                            SLogUtils.e("识别 md5:" + entry.key)
                            iterator.remove()
                            if (matchLogMap.size <= 5) {
                                return
                            }
                        }
                }
            } catch (e: Exception) {
            }
        }
    }

}
