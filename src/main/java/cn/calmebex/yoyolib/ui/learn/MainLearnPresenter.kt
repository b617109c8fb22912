/*
 * Runs product learning, correction, deletion and capture matching for a learn screen, each on a
 * worker from the shared executor, and reports outcomes back through the view interface. A capture
 * first stores a new millisecond-based id, runs matching with it, then passes the id, the result
 * and its image path to the view. Saving learn data overwrites rather than appends: it deletes the
 * item's existing records, then learns from every non-empty raw result in turn. All view callbacks
 * are made from the worker thread, not the caller's.
 */
package cn.calmebex.yoyolib.ui.learn

import cn.calmebex.yoyolib.core.aidl.YCInfo
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.ui.http.bean.AIRawData
import cn.calmebex.yoyolib.ui.learn.callback.IMainLearnPresenter
import cn.calmebex.yoyolib.ui.learn.callback.IMainLearnView
import java.util.Date

/**
 * @Description:    商品学习
 */
class MainLearnPresenter(val mView: IMainLearnView) : IMainLearnPresenter {
    /**
     * Millisecond-time string of the latest capture, replaced by each matchingV2 run.
     */
    private var md5: String = ""

    /**
     * The timestamp argument is ignored; matching runs in the background and returns at once.
     */
    override fun doCapture(timestamp: String) {
        ThreadManager.getExecutorService().execute {
            matchingV2()
        }
    }

    override fun doCaptureCorrection(timestamp: String) {

    }

    override fun doSaveLearnData(
        itemInfo: YoYoItemInfo?,
        map: Map<String, AIRawData>
    ) {
        ThreadManager.getExecutorService().execute {
            SLogUtils.e("Learn 开始学习 sku  " + itemInfo?.plu + " === " + itemInfo?.itemName)
            // 学习记录覆盖存储而不是新增
            SLogUtils.e("Learn 先删除 sku == " + itemInfo?.plu + " 学习记录")
            // The delete status is only logged, so a failed delete does not stop learning.
            if (itemInfo != null) {
                val skuStatus = YoYoAidlUtil.delLearnDataMaprule(itemInfo)
                SLogUtils.e("Learn 学习结果删除 sku == " + itemInfo.plu + " 学习记录  skuStatus == " + skuStatus)
            }

            var index = 0
            val iterator = map.entries.iterator()
            // Progress is reported only once, as 0, before the loop starts.
            mView.showLearnProgress(index)
            while (iterator.hasNext()) {
                val item = iterator.next()
                val timestamp = Date().time
                // Entries with no data or an empty list are skipped without counting; with 3
                // entries and one empty, index ends at 2.
                if (item.value.data?.yoyo_list.isNullOrEmpty()) {
                    continue
                }

                // The non-null assertion relies on the check just above.
                val outputResult = AiMatchManagerV2.outputLearnMatchResult(item.key, item.value.data!!.yoyo_list)
                // A null item is learned under an empty plu and name.
                AiMatchManagerV2.learnMatchFlagV2(
                    item.key,
                    itemInfo?.plu ?: "",
                    itemInfo?.itemName ?: "",
                    outputResult
                )

                index++
                SLogUtils.e("Learn outputResult == " + outputResult?.itemList?.size + "  time  == " + (Date().time - timestamp) + "   sku === " + itemInfo?.plu + "   index ===  " + index)
                // Pauses 100 ms after each learned entry, so 10 entries add about one second.
                try {
                    Thread.sleep(100)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            SLogUtils.e("Learn 学习结束 sku === " + itemInfo?.plu + "  ===  " + itemInfo?.itemName)
            // Reached even when the map is empty or every entry was skipped.
            mView.finishDealLearnData()

        }
    }

    override fun doSaveCorrectionData(
        ycInfos: List<YCInfo>,
        itemList: List<YoYoItemInfo>
    ) {
        ThreadManager.getExecutorService().execute {
            val status = YoYoAidlUtil.correctionLearnDataMaprule(ycInfos, itemList)
            // Only status 0 counts as success; any other value shows the failure tip.
            if (status == 0) {
                mView.showTips("矫正成功")
            } else {
                mView.showTips("矫正失败")
            }
        }
    }

    override fun doDelLearnData(iteminfo: YoYoItemInfo) {
        ThreadManager.getExecutorService().execute {
            val skuStatus = YoYoAidlUtil.delLearnDataMaprule(iteminfo)
            // Only status 0 counts as success; any other value shows the failure tip.
            if (skuStatus == 0) {
                mView.showTips("删除学习数据成功")
            } else {
                mView.showTips("删除学习数据失败")
            }

        }
    }


    /**
     * 识别当前画面并把结果交给界面
     */
    private fun matchingV2() {
        md5 = System.currentTimeMillis().toString()
        try {
            // Reading the result's fields sits inside the try, so a failure there is also caught.
            val matchResult = AiMatchManagerV2.matchingV2("100", md5, true)
            SLogUtils.e("items --> " + matchResult.data.items?.size)

            // 展示AI图像
            val picPath = matchResult.data.filePath
            mView.showResultFromAI(md5, matchResult, picPath, "")

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from matching or from the view call ends in showAIFail(0).
            mView.showAIFail(0)
        }

    }

}
