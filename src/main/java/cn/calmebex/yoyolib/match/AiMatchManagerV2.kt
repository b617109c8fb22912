/*
 * Runs on-device image classification and turns the top labels into SKU suggestions, recording
 * every match. matching decodes and resizes the image, runs the engine held in mLiteInstance,
 * applies softmax and keeps the five best labels. outputMatchResult passes their codes and scores
 * to JniUtil.skuOutput and looks up a name for each returned code. Each match is stored by image
 * md5 in matchLogMap and the database, and updateMatchFlag later fills that record with the user's
 * choice. The helpers below keep the in-memory YC-SKU relations in mYC_SKU and itemList, pruning
 * them by sales count and last-update time and deleting the same rows from the database.
 */
package cn.calmebex.yoyolib.match

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import cn.calmebex.common.App
import cn.calmebex.common.bean.AiOperationInfo
import cn.calmebex.common.db.DatabaseCopier
import cn.calmebex.common.db.online.ItemMatchState
import cn.calmebex.common.db.online.LogMatchInfo
import cn.calmebex.common.db.online.SkuTableInfo
import cn.calmebex.common.utils.DeviceUtil
import cn.calmebex.common.utils.SLogUtils
import cn.calmebex.common.utils.ThreadManager
import cn.calmebex.yoyolib.bean.YoYoItemInfo
import cn.calmebex.yoyolib.jni.JniUtil
import cn.calmebex.yoyolib.utils.AITimeUtils
import cn.calmebex.yoyolib.utils.DictionaryUtil
import cn.calmebex.yoyolib.utils.ImageUtils
import cn.calmebex.yoyolib.utils.ScBaseConfig
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norroro.engine.LiteInstance
import quanozo.http.bean.AIContentData
import quanozo.http.bean.AIData
import quanozo.http.bean.AIRawData
import quanozo.http.bean.CalRequestInfo
import quanozo.http.http.HttpServiceCallBack
import quanozo.http.http.TransHttpService
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray

/**
 * Singleton: every map and list below is shared by all callers for the whole process lifetime.
 */
object AiMatchManagerV2 {

    private const val TOP_VALUE_99 = 0.99f
    private const val TOP_VALUE_95 = 0.95f
    /**
     * Keyed by yoyo code string. removeYCSKUs and cleanYcSkuList replace a key's list with a new
     * one instead of editing it.
     */
    private val mYC_SKU = HashMap<String, List<ItemMatchState>>()
    /**
     * Keyed by image md5. matchFlagLog fills it and updateMatchFlag reads it, so only matches
     * logged since the process started can be completed.
     */
    private var matchLogMap: MutableMap<String, LogMatchInfo> = LinkedHashMap<String, LogMatchInfo>()

    private var sukInfoMap: MutableMap<String, SkuTableInfo> =
        LinkedHashMap<String, SkuTableInfo>() // 当前表商品名称信息
    /**
     * removeItemMatchState removes entries from this list, and localShortCutLog re-sorts it in
     * place, so its order changes as a side effect.
     */
    private var itemList: MutableList<ItemMatchState> = ArrayList() // SKU-YC 表 数据

    /**
     * Read by isOnSales(item): an SKU counts as on sale only when its value here is non-null and
     * non-empty.
     */
    private var allSaleSKU: MutableMap<String, String> = LinkedHashMap() // 在售SKU 表 数据
    private var imageSizeX = 0
    private var imageSizeY = 0
    /**
     * Share of a single YC's sales within one SKU that selects the first branch in cleanSkuYCList.
     */
    private const val SKU_YC_RATE = 0.8f // SKU-YC 表单个YC 占比阈值

    private const val ouputNum = 5
    /**
     * In hours. lastDay divides it by 24 using integer division, so 24 moves the cut-off back one
     * whole day and any value below 24 moves it back by zero days.
     */
    private const val OFFSEALE_TIME = 24   // 下架时间

    /**
     * Stays null until the background task in recreateClassifier finishes. Until then matching
     * gets a null output and returns the empty result.
     */
    private var mLiteInstance: LiteInstance? = null

    /**
     * Returns at once because the engine is built on another thread. Calls to matching made before
     * that finishes take the null-output path.
     */
    fun initClassifier() {
        recreateClassifier()
    }

    /**
     * 重新初始化AI识别的SDK
     */
    private fun recreateClassifier() {
        // Built on the shared executor rather than the calling thread. A second call builds a new
        // engine and replaces the previous one.
        ThreadManager.getExecutorService().execute {
            mLiteInstance = LiteInstance.createLiteEngine("", 2)
        }
    }

    // SKU 排序
    private val sortItemComparator: Comparator<ItemMatchState> = Comparator { o1, o2 ->
        if (o1 != null && o2 != null) {
            if (isOnSales(o1) && isOnSales(o2)) { // 都在售
                // Example: sales 3 updated at 4000 s gives 3 + 3600 = 3603, while sales 100
                // updated at 1000 s gives 100 + 0 = 100, so the first item sorts ahead. Buckets
                // are 1800 apart, so sales decide only within one half-hour bucket unless they
                // differ by 1800 or more.
                return@Comparator (o2.sales + timeWeight(o2.updated_at)).compareTo(o1.sales + timeWeight(o1.updated_at))
            } else if (isOnSales(o1)) {
                return@Comparator -1
            } else if (isOnSales(o2)) {
                return@Comparator 1
            }
            // is_on is the flag written by refreshItemsOnSale. It is checked only when neither
            // item or both items are in allSaleSKU.
            if (o1.is_on != null && o1.is_on == 1 && o2.is_on != null && o2.is_on == 1) {
                return@Comparator (o2.sales + timeWeight(o2.updated_at)).compareTo(o1.sales + timeWeight(o1.updated_at))
            } else if (o1.is_on == 1) { // 上架商品优先 ---
                return@Comparator -1
            } else if (o2.is_on == 1) {
                return@Comparator 1
            }
            (o2.sales + timeWeight(o2.updated_at ?: "")).compareTo(o1.sales + timeWeight(o1.updated_at ?: ""))
        } else -1
    }

    /**
     * Classifies the image at filePath and returns an AIRawData. Its data is an empty AIData with
     * retry_code 0 when decoding or inference gives nothing. weight must be an integer string,
     * because outputMatchResult calls toInt on it.
     */
    fun matching(
        md5: String,
        md5s: List<String>,
        weight: String,
        filePath: String,
    ): AIRawData {
        UploadLogManager.doPrintTime()
        val aiRawData = AIRawData()
        // A file that is missing or cannot be decoded returns at once, before any timing or
        // inference.
        val rgbFrameBitmap: Bitmap = BitmapFactory.decodeFile(filePath) ?: let {
            val data = AIData()
            data.retry_code = 0
            aiRawData.message = ""
            aiRawData.data = data
            return aiRawData
        }
        val time = Date().time
        // The model input is a 224x224 bitmap with filtering, which ImageUtils.changeBitmapTo
        // flattens into the float array.
        val tempBmp = Bitmap.createScaledBitmap(rgbFrameBitmap, 224, 224, true)
        val inputData: FloatArray = ImageUtils.changeBitmapTo(tempBmp)
        SLogUtils.e("resize 时间 ===== ${Date().time - time}")

        val inferenceStart = Date().time
        // 输入数据并执行推理
        mLiteInstance?.setInputTensor(inputData)
        mLiteInstance?.runInference()
        val outputData = mLiteInstance?.outputTensor
        SLogUtils.e("模型推理 时间 ===== ${Date().time - inferenceStart}")

        val softmaxStart = Date().time
        if (outputData == null) {
            val data = AIData()
            data.retry_code = 0
            aiRawData.message = ""
            aiRawData.data = data
            return aiRawData
        }
        // 计算softmax
        val allRelativeScore = ScoreUtils.softMax(outputData)
        val temp = ArrayList<Recognition>()

        // Pairs label index n with output n, so the output tensor must be at least as long as
        // ycLabels.
        for (n in ycLabels.indices) {
            val recogn = Recognition()
            recogn.confidence = allRelativeScore[n]
            recogn.absolute_score = outputData[n]
            // Parsing to Int and back normalises the label, for example "007" becomes "7". A label
            // that is not numeric throws here.
            recogn.id = ycLabels[n].toInt().toString()
            temp.add(recogn)
        }
        temp.sortByDescending { it.confidence }
        val results = ArrayList<Recognition>()

        // Takes the five highest confidences. ycLabels must hold at least five entries, or temp[n]
        // throws IndexOutOfBoundsException.
        for (n in 0..4) {
            results.add(temp[n])
            SLogUtils.e(" n ---> ${GsonUtils.getGson().toJson(results[n])}")
        }

        SLogUtils.e("计算 softmax ===== ${Date().time - softmaxStart}")

        val duration = Date().time - time
        SLogUtils.e("duration --> $duration")
        if (results.isEmpty()) {
            // 错误赋值
            val data = AIData()
            data.retry_code = 0
            aiRawData.message = ""
            aiRawData.data = data
            return aiRawData
        } else {
            // duration covers resizing, inference and softmax, measured in milliseconds from the
            // first timestamp.
            aiRawData.data = outputMatchResult(results, md5, md5s, weight, filePath, duration.toString())
        }
        return aiRawData
    }

    /**
     * 输出识别结果
     */
    private fun outputMatchResult(
        results: List<Recognition>,
        md5: String,
        md5s: List<String>,
        weight: String,
        filePath: String,
        duration: String,
    ): AIData {
        // Builds the AIData returned to matching. retry_code is always 0 here, and image_md5 is
        // the list's toString form, such as "[a1, b2]".
        val data = AIData()
        data.retry_code = 0
        data.image_md5 = md5s.toString()
        val time = System.currentTimeMillis()
        val allRelativeScore = java.util.ArrayList<Float?>()
        // Fixed size 5, matching the five results from matching and the count 5 passed to
        // JniUtil.skuOutput.
        val ycCode = arrayOfNulls<String>(5)
        val flScore = FloatArray(5)
        val allScore = FloatArray(results.size)
        for (n in results.indices) {
            allScore[n] = results[n].confidence
            allRelativeScore.add(results[n].confidence)
        }
        val allYCList: ArrayList<YCInfo?> = ArrayList<YCInfo?>()
        val yc99List: ArrayList<YCInfo?> = ArrayList<YCInfo?>()
        var sm = 0f
        var isAutoPrint = 0
        var autoPrintScore = 0.0
        val log_info = StringBuffer()
        log_info.append("---------------------  模型输出打分YC-SCORE   ---------------------\n")

        // Builds one YCInfo per result in descending confidence order. allYCList therefore starts
        // with the best match, and getMatchLogYCInfo later relies on that order.
        for (n in results.indices) {
            val yc = YCInfo()
            yc.absolute_score = allScore[n]
            yc.yoyo_code = results[n].id!!.toInt()
            yc.score = allRelativeScore[n]!!
            ycCode[n] = yc.yoyo_code.toString()
            flScore[n] = yc.score
            // The display name is only used for logs and the serialized predict_all.
            yc.item_name = IconMatchUtils.getYCName(yc.yoyo_code.toString());
            log_info.append("YC -->" +  yc.yoyo_code + " score --> " + yc.score + " name --> " + yc.item_name + " " + "\n")
            allYCList.add(yc)
            if (sm >= TOP_VALUE_99) { // 当前概率超过置信值以上，其他不再考虑
                sm += allRelativeScore[n]!!
            } else {
                sm += allRelativeScore[n]!!
                yc99List.add(yc)
            }
        }

        log_info.append("score：${flScore.contentToString()} " + "\n")
        log_info.append("ycCode：${ycCode.contentToString()} " + "\n")
        // Passes the current time in seconds, the device serial, the md5, the count 5, the five
        // codes and their five scores. The returned codes become the suggested items.
        val output =
            JniUtil.skuOutput((System.currentTimeMillis() / 1000).toString(), DeviceUtil.getSerialId(App.INSTANCE), md5, 5, ycCode, flScore)
        // Total elapsed time: the inference duration from matching plus the milliseconds spent in
        // this method up to now.
        log_info.append("从识别到结果输出执行时间：${duration.toInt() + System.currentTimeMillis() - time}" + " " + "\n")
        AITimeUtils.finishAIMatch()

        // When no codes come back, the match is still logged with an empty output list and the
        // method returns data without items.
        if (output == null || output.isEmpty()) {
            log_info.append("暂无任何输出 " + "\n")
            SLogUtils.e(log_info.toString())
            matchFlagLog(
                md5,
                md5s.toString(),
                weight.toInt(),
                duration,
                GsonUtils.getGson().toJson(ArrayList<AIContentData>()),
                GsonUtils.getGson().toJson(allYCList),
                GsonUtils.getGson().toJson(ArrayList<YCInfo>()),
                filePath,
                allYCList[0]!!.absolute_score.toDouble(),
                0,
                0.0
            )
            return data
        }
        val outputList = java.util.ArrayList<AIContentData>()
        // A failure converting or looking up any code ends the loop. Items already added are still
        // returned.
        try {
            for (item in output) {
                val mContentData = AIContentData()
                // Each returned code becomes the sku_code, so it must parse as a Long. yoyo_code
                // is fixed at 0 for these entries.
                mContentData.sku_code = item.toLong()
                mContentData.yoyo_code = 0
                // The name lookup uses the code as a PLU. name stays null when no item is found.
                val info: YoYoItemInfo? = DictionaryUtil.getInstance().findItemInfoByPlu(item.toString())
                mContentData.name = info?.itemName
                mContentData.item_nick_name = ""
                outputList.add(mContentData)
            }
        } catch (e: Exception) {
            Log.e("---", Log.getStackTraceString(e))
        }
        log_info.append("skucode: ${output.contentToString()} " + "\n")
        data.items = outputList
        SLogUtils.e(log_info.toString())
        // predict is always logged as an empty JSON list from here, while predict_all holds all
        // five scored labels.
        matchFlagLog(
            md5,
            md5s.toString(),
            weight.toInt(),
            duration,
            GsonUtils.getGson().toJson(outputList),
            GsonUtils.getGson().toJson(allYCList),
            GsonUtils.getGson().toJson(ArrayList<YCInfo>()),
            filePath,
            allYCList[0]!!.absolute_score.toDouble(),
            isAutoPrint,
            autoPrintScore
        )
        return data
    }

    // 出售排序
    private fun outputSort(output: List<ItemMatchState>): List<ItemMatchState> {
        val temp = ArrayList<ItemMatchState>()
        temp.sortByDescending { it.sales }
        for (item in output) {
            temp.add(item)
        }
        return temp
    }

    // 根据YC 获取 SKU排列表
    private fun getSKUs(yc: String, score: Float): List<ItemMatchState> {
        // Returns the cached list for yc after writing score into currentScore of every entry. The
        // list is only looked up when the cache holds something.
        if (mYC_SKU.isNotEmpty()) { // 获取对应的SKU 销量
            mYC_SKU[yc]?.let {
                val temp = ArrayList<ItemMatchState>()
                var total = 0
                for (item in it) {
                    item.currentScore = score
                    temp.add(item)
                    total += item.sales
                    SLogUtils.e("")
                }
                // Returns the shared list itself, so the scores just written remain on the cached
                // items.
                return it
            }
        }
        return emptyList()
    }

    // 新增加识别日志
    private fun matchFlagLog(
        md5: String,
        md5s: String,
        weight: Int,
        duration: String,
        output: String,
        allYc: String,
        outputYc: String,
        filePath: String,
        top1: Double,
        isAutoPrint: Int,
        autoPrintScore: Double,
    ) {
        // 当前识别唯一ID
        val logMatchInfo = LogMatchInfo()
        // Builds the match record. yoyo_code and sku_code start empty and are filled later by
        // getMatchLogYCInfo and updateMatchFlag.
        logMatchInfo.image_md5 = md5
        logMatchInfo.filename = filePath
        logMatchInfo.yoyo_code = ""
        logMatchInfo.sku_code = ""
        logMatchInfo.md5s = md5s
        logMatchInfo.output = output
        logMatchInfo.predict_all = allYc
        logMatchInfo.predict = outputYc
        logMatchInfo.weight = weight
        logMatchInfo.duration = duration // 本次识别耗时
        // Stored as Unix seconds in string form, like every other timestamp in this record.
        logMatchInfo.matched_at = (Date().time / 1000).toString() // 识别时间
        logMatchInfo.is_auto_print = isAutoPrint // 是否自动打印
        logMatchInfo.ai_version = "1.0.1"
        logMatchInfo.a_top1_score = top1
        logMatchInfo.shop_code = ScBaseConfig.getShopCode() ?: ""
        logMatchInfo.company_id = ScBaseConfig.getCompany_id().toString()
        logMatchInfo.auto_print_score = autoPrintScore // 智能识别自动打印分数
        logMatchInfo.device_id = DeviceUtil.getSerialId(App.INSTANCE)
        // The app's own versionName is recorded with each log entry.
        logMatchInfo.edge_version = App.INSTANCE.packageManager.getPackageInfo(App.INSTANCE.packageName, PackageManager.GET_CONFIGURATIONS).versionName
        logMatchInfo.created_at = (Date().time / 1000).toString()
        // Caching by md5 means a later match with the same md5 replaces the earlier one that
        // updateMatchFlag would complete.
        matchLogMap[md5] = logMatchInfo
        DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao()
            .insertLogMatchInfo(logMatchInfo)
    }

    /**
     * 标记当前算法匹配结果
     */
    fun updateMatchFlag(cal: CalRequestInfo) {
        // Only records still held in matchLogMap can be updated. An unknown md5, or a record
        // without predict_all, ends the call with no effect.
        val logMatchInfo = matchLogMap[cal.image_md5] ?: return
        if (logMatchInfo.predict_all == null) {
            return
        }
        // Sends the current time, the image md5 and the chosen SKU to the native layer before any
        // of the record is changed.
        JniUtil.matchOpt((System.currentTimeMillis() / 1000).toString(), cal.image_md5, cal.sku_id)
        if (matchLogMap.size > 20) {
            try {
                var count = 0
                for ((key) in matchLogMap.entries) {
                    ++count
                    matchLogMap.remove(key)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // The choice type is stored before the branch below, so the re-identify update receives
        // it.
        logMatchInfo.choose_result_type = cal.choose_result_type
        val log_info = StringBuffer()
        log_info.append("updateMatchFlag --> SKU -- ${cal.sku_id}  ${cal.sku_name} " + "\n")
        logMatchInfo.sku_code = cal.sku_id
        // An sku_id of "0" means the user asked to identify again. The stored record is marked
        // through reIdentifyLogMatchInfo, and the purchase fields below are left unset.
        if ("0" == cal.sku_id) { // 重新识别购买
            DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao()
                .reIdentifyLogMatchInfo(logMatchInfo.choose_result_type, cal.image_md5)
            SLogUtils.e("updateMatchFlag --> 重新识别 -- 上次图片md5 ${cal.image_md5}")
            return
        }
        log_info.append("updateMatchFlag -->  ${logMatchInfo.output} " + "\n")
        // Fixed to -1 here, as no position is looked up for the chosen SKU.
        logMatchInfo.predict_index = "-1"
        logMatchInfo.selected_at = (Date().time / 1000).toString() // 加购时间
        logMatchInfo.price = cal.price // 吊牌价
        logMatchInfo.price_unit = cal.price_unit
        logMatchInfo.sale_price = cal.sale_price // 售价
        logMatchInfo.amount = cal.amount // 该SKU的金额
        logMatchInfo.sale_weight = cal.sale_weight
        logMatchInfo.bar_code = cal.bar_code ?: ""
        logMatchInfo.sku_name = cal.sku_name ?: ""
        logMatchInfo.scale_no = cal.scale_no ?: ""
        // The fully filled record goes to AiMatchLog with the flag "0".
        AiMatchLog.updateLogMatchInfo(logMatchInfo, "0")
    }

    //创建新的YC-SKU 对应关系
    private fun createYC_SKU(item: ItemMatchState, md5: String, yoyoName: String) {
        // The sales count for a new relation is taken from match history newer than 36 hours ago,
        // using the current time in seconds.
        val mHistory = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getSkuItemsCount(item.sku_code, pre36HTime.toString())
        // Example: 3 history rows whose last operations are (12,5), (12,6) and (12,5), checked for
        // YC "12" and SKU "5", give sales = 2.
        val itemCount = getSales(item.yoyo_code, item.sku_code, mHistory)
        item.sales = itemCount
        SLogUtils.e("新增建立关系 YC --> ${item.yoyo_code}  SKU --> ${item.sku_code}   销量 --> ${item.sales}")
        DatabaseCopier.getInstance().onlineDatabase.itemMatchStateDao().insertItemMatchState(item)
        // The relation is written to the database first, then reported with log type 1.
        AiMatchLog.uploadMatchItemLog(1, item, md5, yoyoName, "建立 YC --> ${item.yoyo_code}  SKU --> ${item.sku_code} 关系")
    }

    /**
     * 整理同一个SKU 下 YC 关系列表：单个占比超过阈值只保留最高的，否则只保留 top2
     */
    private fun cleanSkuYCList(yc: String, sku_code: String, md5: String, yoyoName: String) {
        // Collects every itemList relation with this sku_code, meaning all the YCs currently
        // linked to that SKU.
        val log_info = StringBuffer()
        log_info.append("整理SKU-YC 对应关系 YC --> ${yc}  SKU --> ${sku_code} " + "\n")
        val ycList = ArrayList<ItemMatchState>()
        for (item in itemList) {
            if (item.sku_code == sku_code) {
                ycList.add(item)
                log_info.append("整理SKU-YC 对应关系 YC --> ${item.yoyo_code}  SKU --> ${item.sku_code} " + "\n")
            }
        }
        // A SKU linked to fewer than two YCs has nothing to tidy.
        if (ycList.size < 2) return
        var total = 0
        var currentSales = 0
        for (item in ycList) {
            total += item.sales
            if (item.sku_code == sku_code) {
                currentSales = item.sales
            }
        }
        // Low volumes are left alone: a total below 5 sales, including 0, returns without changes.
        if (total == 0 || total < 5) {
            return;
        }
        log_info.append("  -------------------------- 正式进入整理 SKU-YC   -------------------------- " + "\n")
        ycList.sortByDescending { it.sales }
        log_info.append("整理SKU-YC total --> $total  sales --> ${ycList[0].sales} " + "\n")

        // Example: sorted sales [8, 2] give total 10, and 8 / 10 = 0.8 reaches SKU_YC_RATE, so the
        // first branch is taken. Sales [5, 3, 2] give 0.5, so the second branch handles indexes 2
        // and above.
        if (ycList[0].sales.toFloat() / total >= SKU_YC_RATE) {
            val itemMatchState = ycList[0]
            for (item in ycList) {
                if (item.sku_code != itemMatchState.sku_code && item.sku_code != sku_code) {
                    removeYCSKUs(item)
                    removeItemMatchState(item)
                    log_info.append("整理SKU-YC 出现单个占比超过0.8 total --> $total  删除关系 ${item.sku_code} -- ${item.yoyo_code} iteminfo -->${GsonUtils.getGson().toJson(item)} " + "\n")
                    AiMatchLog.uploadMatchItemLog(0, item, md5, yoyoName, log_info.toString())
                }
            }
            SLogUtils.e(log_info.toString())
        } else if (ycList.size > 2) {
            for (n in 2 until ycList.size) {
                val item = ycList[n];
                if (item.sku_code != sku_code) {
                    removeYCSKUs(item)
                    removeItemMatchState(item)
                    log_info.append("整理SKU-YC 只保留前top2 SKU-YC total --> $total  删除关系 ${item.sku_code} -- ${item.yoyo_code} iteminfo -->${GsonUtils.getGson().toJson(item)} " + "\n")
                    AiMatchLog.uploadMatchItemLog(0, item, md5, yoyoName, log_info.toString())
                }
            }
            SLogUtils.e(log_info.toString())
        }
    }

    /**
     * 删除 内存YC_SKU 对应关系
     */
    private fun removeYCSKUs(item: ItemMatchState) {
        // Removes only the first entry matching both yoyo_code and sku_code from this YC's cached
        // list. A missing or empty list is left untouched.
        SLogUtils.e("删除 YC_SKU对应关系  ---> ${item.yoyo_code} : ${item.sku_code} 销量 --> ${item.sales} ")
        val list = mYC_SKU[item.yoyo_code]
        if (list.isNullOrEmpty()) return
        // Edits a copy, because the cached value is a read-only List, and then puts the copy back
        // under the same key.
        val temp = ArrayList<ItemMatchState>()
        temp.addAll(list)
        for (itemInfo in temp) {
            if (item.yoyo_code == itemInfo.yoyo_code && item.sku_code == itemInfo.sku_code) {
                // Breaking right after remove stops the for-each loop before it can step over the
                // changed list.
                temp.remove(itemInfo);
                SLogUtils.e("成功删除 YC_SKU对应关系  ---> ${itemInfo.yoyo_code} : ${itemInfo.sku_code} 销量 --> ${itemInfo.sales} ")
                break
            }
        }
        mYC_SKU[item.yoyo_code] = temp
        return
    }

    /**
     * 删除同一个YC 下 SKU 关系列表 只保留 top2
     */
    private fun cleanYcSkuList(yc: String, sku_code: String, md5: String, yoyoName: String) {
        // Prunes the SKUs linked to one YC. Lists with at most two entries are never pruned.
        val list = mYC_SKU[yc] ?: return
        if (list.isNullOrEmpty() || list.size <= 2) return
        val log_info = StringBuffer("整理YC-SKU 对应关系 YC --> ${yc}  SKU --> ${sku_code} " + "\n")
        val temp = ArrayList<ItemMatchState>()
        var total = 0
        for (item in list) {
            total += item.sales
            temp.add(item)
        }
        temp.sortByDescending { it.sales }
        // Fewer than 10 sales across all linked SKUs is too little data, so the list is left as it
        // is.
        if (total < 10) {
            log_info.append("整理YC-SKU total --> $total 总数量较小 " + "\n")
            SLogUtils.e(log_info.toString())
            return
        }
        for (item in temp)
            log_info.append("整理YC-SKU sku_code --> ${item.sku_code}  sales --> ${item.sales} " + "\n")
        log_info.append("整理YC-SKU total --> $total  sales --> ${temp[0].sales} " + "\n")
        // Example: sales [8, 3, 2, 1] give total 14, and 8 / 14 ≈ 0.57 ≥ 0.3, so pruning runs.
        // Sales [3, 3, 3, 3, 3] give 3 / 15 = 0.2, and nothing is pruned.
        if (temp[0].sales.toFloat() / total >= 0.3f && total >= 10) {
            var temp2 = ArrayList<ItemMatchState>()
            log_info.append("整理YC-SKU 当前进入匹配优化 YC --${yc}  SKU -- $sku_code " + "\n")
            for (n in temp.indices) {
                // The two best-selling SKUs always stay. Only positions 2 and later can be
                // dropped, and the SKU being processed is never dropped.
                if (n > 1) {
                    // 销量低于5的淘汰掉
                    if (temp[n].sku_code != sku_code && temp[n].sales < 5) {
                        removeItemMatchState(temp[n])
                        log_info.append("整理YC-SKU  ${temp[n].sku_code} --- ${temp[n].yoyo_code} --- ${temp[n].sales} 最后匹配时间 ${getDateFormat(temp[n].updated_at)} 销量较小匹配关系被删除  " + "\n")
                        AiMatchLog.uploadMatchItemLog(0, temp[n], md5, yoyoName, log_info.toString())
                        continue
                    }
                    // 删除7天未点选
                    if (temp[n].sku_code != sku_code && isUnSales7Day(temp[n].updated_at)) {
                        removeItemMatchState(temp[n])
                        log_info.append("整理YC-SKU  ${temp[n].sku_code} --- ${temp[n].yoyo_code} --- ${temp[n].sales} 最后匹配时间 ${getDateFormat(temp[n].updated_at)} 删除7天未点选关系被删除  " + "\n")
                        AiMatchLog.uploadMatchItemLog(0, temp[n], md5, yoyoName, log_info.toString())
                        continue
                    }
                    temp2.add(temp[n])
                    continue
                }
                temp2.add(temp[n])
            }
            // The surviving SKUs replace the cached list, keeping descending sales order.
            mYC_SKU[yc] = temp2;
        }
        log_info.append("整理YC-SKU 关系整理结束 " + "\n")
        SLogUtils.e(log_info.toString())
    }

    /**
     * 删除关系 对应的 实体类
     */
    private fun removeItemMatchState(itemMatchState: ItemMatchState) {
        // Deletes the first relation in itemList with the same yoyo_code and sku_code. The break
        // right after remove keeps the loop from continuing over the changed list.
        for (item in itemList) {
            if (item.yoyo_code == itemMatchState.yoyo_code && item.sku_code == itemMatchState.sku_code) {
                itemList.remove(item)
                SLogUtils.e("删除关系 item --> ${item.yoyo_code} ---> ${item.sku_code}")
                // The same pair is deleted from the database, so memory and storage stay in step.
                DatabaseCopier.getInstance().onlineDatabase.itemMatchStateDao().deleteItemMatchState(item.yoyo_code, item.sku_code)
                break
            }
        }
    }

    /**
     * 从 outputSub 中取出 key 对应的值，组装成记录字符串
     */
    private fun updateSelectedYcSKU(key: String, outputSub: String): String {
        // Returns a map string of key to its value in outputSub, plus key_2 to itself. Example:
        // key "12" with {"12":"A"} gives "{12=A, 12_2=12_2}". When the key is absent, the value is
        // an empty string.
        val map: MutableMap<String, String> = LinkedHashMap<String, String>()
        var value1 = ""
        try {
            if (outputSub.isNotEmpty()) {
                val mps: MutableMap<String?, String?> =
                    Gson().fromJson(outputSub, object : TypeToken<MutableMap<String?, String?>?>() {}.type)
                for (entry in mps.entries) {
                    if (entry.key == key) {
                        value1 = entry.value + ""
                        break
                    }
                }
            } else {
                // An empty outputSub yields the value "null_null" instead of being parsed.
                value1 = "null_null"
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Unparseable JSON yields the value "error_null", and the result is still returned.
            value1 = "error_null"
        }
        val value2 = key + "_2"
        map[key] = value1
        map[key + "_2"] = value2
        return map.toString()
    }

    /**
     * 获取对应YC-SKU 销量
     */
    private fun getSales(yc: String, sku_code: String, mHistory: List<String>): Int {
        // Counts history entries whose last operation matches both yc and sku_code. Null or empty
        // history gives 0.
        var count = 0
        if (mHistory.isNullOrEmpty()) {
            return count
        }

        for (his_operations in mHistory) {
            try {
                val hisList: List<AiOperationInfo?> =
                    GsonUtils.getGson().fromJson(his_operations, object : TypeToken<List<AiOperationInfo?>?>() {}.type)
                if (hisList.isNotEmpty()) {
                    // Only the final operation in each serialized list counts as that match's
                    // outcome.
                    val history = hisList[hisList.size - 1]
                    if (history!!.sku_code.toString() == sku_code && history.yoyo_code.toString() == yc) { // 存在购买
                        ++count
                    }
                }
            } catch (e: java.lang.Exception) {
                // A row that fails to parse or has a null last element is skipped, and counting
                // continues.
                e.printStackTrace()
            }
        }
        return count
    }

    /**
     * 获取当前设备的快捷键
     */
    fun localShortCutLog(): List<String> {
        // Returns up to 10 distinct sku_codes, taken from relations with non-zero sales in
        // descending sales order.
        SLogUtils.e("加载快捷键 --> size --> ${itemList.size}")
        val shortCutList = java.util.ArrayList<String>()
        if (itemList.isNotEmpty()) {
            // Sorts the shared itemList in place, so later readers see this order.
            itemList.sortByDescending { it.sales }
            for (item in itemList) {
                if (item.sales == 0) continue
                // Several YCs can point to one SKU. indexOf keeps only its first, best-selling
                // occurrence.
                val indexOf = shortCutList.indexOf(item.sku_code)
                if (indexOf == -1) {
                    SLogUtils.e("快捷键 --> ${item.yoyo_code}  <--> ${item.sku_code}  销量 --> ${item.sales}")
                    shortCutList.add(item.sku_code)
                }
                // Stops as soon as 10 distinct SKUs have been gathered.
                if (shortCutList.size >= 10) {
                    return shortCutList
                }
            }
        }
        return shortCutList
    }

    // 查看当前SKU当前时间段是否在销售
    private fun isOnSales(item: ItemMatchState?): Boolean {
        // A null item or an empty allSaleSKU always counts as not on sale.
        if (item != null && allSaleSKU.isNotEmpty()) {
            if (allSaleSKU[item.sku_code ?: ""].isNullOrEmpty()) return false
            return true
        }
        return false
    }

    // 获取当前30分钟内售卖商品
    private fun isSalesHalfHour(time: Long): Boolean {
        // 30分钟以内上架商品
        if (Date().time / 1000 - 1800 <= time) {
            // Reached when time, in seconds, is no more than 1800 s before now, which includes
            // future times. Example: with now at 10000, time 8500 gives true and 8000 gives false.
            return true
        }
        return false
    }

    /**
     * 半小时权重设置
     */
    fun timeWeight(time: String): Long {
        // Rounds a Unix-seconds string down to a multiple of 1800. An empty or unparseable string
        // gives 0.
        if (time.isEmpty()) return 0L
        try {
            // Example: "4000" gives 4000 / 1800 = 2, and 2 * 1800 = 3600. "1000" gives 0.
            return (time.toLong() / (30 * 60)) * (30 * 60) * 1L
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return 0L
    }

    /**
     * 刷新当前itemList 标记
     */
    private fun refreshItemsOnSale(refreshSale: Boolean) {
        // Recomputes is_on for every relation from its updated_at, but only when refreshSale is
        // true.
        if (itemList.isNotEmpty() && refreshSale) {
            for (info in itemList) {
                // This calls the String overload, which returns 1 or 0 instead of checking
                // allSaleSKU.
                info.is_on = isOnSales(info.updated_at)
            }
        }
    }

    // 获取时间
    private fun getDateFormat(time: String): String {
        // Formats Unix seconds with the device's default time zone. An empty or unparseable time
        // gives "-1".
        if (time.isEmpty()) return "-1"
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(Date(time.toLong() * 1000))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return "-1"
    }

    // 获取当前SKU当前时间段是否在销售
    private fun isOnSales(time: String): Int {
        // An empty or unparseable time counts as on sale, returning 1.
        if (time.isEmpty()) return 1
        try {
            // Returns 1 only when the time is later than lastDay.
            return if (lastDay - time.toLong() < 0) 1 else 0
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return 1
    }

    // 获取给定时间三十六小时前的时间戳
    private fun pre36H(time: String): Long {
        // Subtracts 36 hours, which is 129600 s. An empty or unparseable time gives -1.
        if (time.isEmpty()) return -1L
        try {
            return time.toLong() - (36 * 60 * 60)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return -1L
    }

    /**
     * Recomputed on every read: now in seconds minus 129600.
     */
    private val pre36HTime: Long
        get() = Date().time / 1000 - (36 * 60 * 60)

    // 获取前一日零点时间戳
    private val lastDay: Long
        get() {
            // Example: with now at 1,000,000,000 ms, days = 11 - 1 = 10, which gives 864000 -
            // 28800 = 835200 s.
            val days: Long = Date().time / (24 * 60 * 60 * 1000) - (OFFSEALE_TIME / 24)
            return days * 24 * 60 * 60 - 8 * 60 * 60
        }

    // 是否7天未点选
    private fun isUnSales7Day(time: String): Boolean {
        // True only when time is more than 604800 s, or 7 days, before now. An empty or
        // unparseable time gives false.
        if (time.isEmpty()) return false
        try {
            return if (Date().time / 1000 - (7 * 24 * 60 * 60) > time.toLong()) true else false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 从识别日志中获取最高打分的 YC
     */
    private fun getMatchLogYCInfo(logMatchInfo: LogMatchInfo, isExist: Boolean, logs: StringBuffer): YCInfo? {
        // Returns the first YCInfo from predict_all, or from predict when predict_all is empty,
        // and returns null on any parse or index failure. When isExist is false, it also copies
        // that yoyo_code into the record.
        try {
            if (logMatchInfo.predict_all.isNotEmpty()) {
                logs.append("YCInfo : 从 Predict_all 中获取最高打分 " + "\n")
                val allYC = Gson().fromJson<List<YCInfo>>(logMatchInfo.predict_all, object : TypeToken<List<YCInfo>>() {}.type)
                for (ycInfo in allYC) {
                    logs.append("YCInfo : YC ---> ${ycInfo.yoyo_code} : absolute_score --> ${ycInfo.absolute_score}  " + "\n")
                }
                // The first element is the highest-confidence label, because outputMatchResult
                // serialized allYCList in descending confidence order.
                val ycInfo = allYC[0]
                if (!isExist) {
                    logMatchInfo.yoyo_code = ycInfo.yoyo_code.toString()
                }
                return ycInfo
            }
            // This fallback is reached only when predict_all is an empty string.
            try {
                logs.append("YCInfo : 从 Predict 中获取最高打分 " + "\n")
                val yc99List = Gson().fromJson<List<YCInfo>>(logMatchInfo.predict, object : TypeToken<List<YCInfo>>() {}.type)
                for (ycInfo in yc99List) {
                    logs.append("YCInfo : YC ---> ${ycInfo.yoyo_code} : absolute_score --> ${ycInfo.absolute_score}  " + "\n")
                }
                val ycInfo = yc99List[0]
                if (!isExist) {
                    logMatchInfo.yoyo_code = ycInfo.yoyo_code.toString()
                }
                return ycInfo
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取 YC 在识别输出中的位置，未找到返回 -1
     */
    private fun getMatchYcIndex(logMatchInfo: LogMatchInfo, yoyo_code: String): Int {
        // Returns the position of yoyo_code in the serialized predict list. An empty or "[]"
        // predict, an absent code, or an unparseable code all give -1.
        if (!logMatchInfo.predict.isEmpty() && "[]" != logMatchInfo.predict) {
            try {
                val yc99List: List<YCInfo?> =
                    Gson().fromJson(logMatchInfo.predict, object : TypeToken<List<YCInfo?>>() {}.type)
                for (n in yc99List.indices) {
                    val ycInfo = yc99List[n]
                    // A yoyo_code that is not numeric throws NumberFormatException here, which is
                    // caught and turned into -1.
                    if (ycInfo != null && ycInfo.yoyo_code == yoyo_code.toInt()) {
                        return n
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return -1
        }
        return -1
    }

    /**
     * 向服务器同步在售数据
     */
    private fun uploadTransSkuData(info: JSONArray) {
        // Uploads only when a shop code and a non-zero company id are configured. Otherwise it
        // just logs and skips the request.
        if (!ScBaseConfig.getShopCode().isEmpty() && ScBaseConfig.getCompany_id() != 0L) {
            TransHttpService.getInstance().uploadTransSkuData(
                info.toString(),
                ScBaseConfig.getShopCode(),
                ScBaseConfig.getCompany_id(),
                object : HttpServiceCallBack<Any> {
                    // Both callbacks only log the outcome, and no state changes on success or
                    // failure.
                    override fun onHttpServiceFinished(result: Any?) {
                        SLogUtils.e("向服务器同步在售数据成功!")
                    }

                    override fun onHttpServiceError(code: Int, msg: String?) {
                        SLogUtils.e("向服务器同步在售数据失败 --> $msg")
                    }
                })
            return
        }
        SLogUtils.e("当前主要参数异常!!!")
    }
}
