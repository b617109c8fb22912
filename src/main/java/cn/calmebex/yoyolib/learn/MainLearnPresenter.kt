/*
 * Runs item learning work as tasks on ThreadManager's executor and reports back through
 * IMainLearnView, so view callbacks are made from inside those tasks. Learning walks a map of
 * recognition results and records each usable entry against the item. Correction and deletion
 * forward to JniUtil and report success when it returns 0. Capture runs a match and hands the
 * result to the view, overwriting the shared md5 field each time.
 */
package cn.calmebex.yoyolib.learn

import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.scalesingle.jni.JniUtil
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2
import cn.calmebex.yoyolib.ui.http.bean.AIRawData
import cn.calmebex.yoyolib.core.aidl.YCInfo
import java.util.Date

/**
 * 主页
 */
class MainLearnPresenter(val mView: IMainLearnView) : IMainLearnPresenter {

    override fun doSaveLearnData(itemInfo: YoYoItemInfo?, map: Map<String, AIRawData>) {
        ThreadManager.getExecutorService().execute {

            SLogUtils.e("Learn 开始学习 sku  ${itemInfo?.plu} === ${itemInfo?.itemName}")

            SLogUtils.e("Learn 先删除 sku == ${itemInfo?.plu} 学习记录")
            // The item's old learned records are cleared first, so the new map replaces them
            // rather than adding to them; with a null item nothing is deleted.
            if (itemInfo != null) {
                val skuStatus = JniUtil.delLearnData(itemInfo)
                SLogUtils.e("Learn 学习结果删除 sku == ${itemInfo.plu} 学习记录  skuStatus == $skuStatus")
            }


            val iterator = map.iterator()

            mView.showLearnProgress(0)

            var index = 0

            while (iterator.hasNext()) {
                val item = iterator.next()

                val time = Date().time
                // Entries whose value or data is null, or whose yoyo_list is null or empty, are
                // skipped through continue, which also skips the 100 ms pause below.
                val aiRawData = item.value?.data

                //数据错误
                if (aiRawData == null) {
                    continue
                } else {
                    val hasYoyoList = item.value?.data?.yoyo_list?.isNotEmpty()
                    if (hasYoyoList == true) {
                        val outputResult =
                            AiMatchManagerV2.outputLearnMatchResult(
                                item.key,
                                item.value?.data?.yoyo_list
                            )

                        // The same key is used to get the match output and to record it; a null
                        // item is recorded under an empty plu and name.
                        AiMatchManagerV2.learnMatchFlagV2(
                            item.key,
                            itemInfo?.plu ?: "",
                            itemInfo?.itemName ?: "",
                            outputResult
                        )

                        // index counts only recorded entries and is used just for logging;
                        // progress is reported once as 0 and is not updated inside the loop.
                        index++
                        SLogUtils.e("Learn outputResult == ${outputResult?.itemList?.size}" + "  " +
                                "time  == ${Date().time - time}" + "   " + "sku === ${itemInfo?.plu}   index ===  $index")
                    } else {

                        continue
                    }
                }
                //每次拍照延时100毫秒
                try {
                    Thread.sleep(100)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            SLogUtils.e("Learn 学习结束 sku === ${itemInfo?.plu}" + "  ===  " + itemInfo?.itemName)

            // Called after the loop ends, including when the map is empty.
            mView.finishDealLearnData()
        }

    }


    override fun doSaveCorrectionData(
        ycInfos: MutableList<YCInfo>,
        itemList: List<YoYoItemInfo>
    ) {
        ThreadManager.getExecutorService().execute {
            val correctionLearnData = JniUtil.correctionLearnData(ycInfos, itemList)
            if (correctionLearnData == 0) {
                mView.showTips("矫正成功")
            } else {
                mView.showTips("矫正失败")
            }
        }
    }

    override fun doDelLearnData(iteminfo: YoYoItemInfo) {
        ThreadManager.getExecutorService().execute {
            val skuStatus = JniUtil.delLearnData(iteminfo)
            if (skuStatus == 0) {
                mView.showTips("删除学习数据成功")
            } else {
                mView.showTips("删除学习数据失败")
            }
        }
    }

    /**
     * Timestamp key set by each capture and passed as the md5 to both the matcher and the view.
     */
    private var md5: String = ""

    override fun doCapture(timestamp: String) {
        ThreadManager.getExecutorService().execute {
            matchingV2()
        }
    }

    override fun doCaptureCorrection(timestamp: String) {
    }


    private fun matchingV2() {
        md5 = System.currentTimeMillis().toString()
        try {
            val data = AiMatchManagerV2.matchingV2("100", md5, true)
            SLogUtils.e("items --> ${data.data.items?.size}")
            val filePath = data.data.filePath
            mView.showResultFromAI(md5, data, filePath, "")
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception thrown in the try, including one from showResultFromAI, is reported as
            // failure type 0.
            mView.showAIFail(0)
        }
    }


}
