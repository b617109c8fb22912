/*
 * Declares what a learning screen asks of its presenter: starting AI recognition or its correction
 * for a capture timestamp, saving or deleting learned item data, and saving corrected point
 * compensation values.
 */
package cn.calmebex.yoyolib.ui.learn.callback

import cn.calmebex.yoyolib.core.aidl.YCInfo
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.ui.http.bean.AIRawData

interface IMainLearnPresenter {
    /**
     * AI识别
     */
    fun doCapture(timestamp: String)

    /**
     * AI识别纠正
     */
    fun doCaptureCorrection(timestamp: String)

    /**
     * 保存商品学习结果
     */
    fun doSaveLearnData(itemInfo: YoYoItemInfo?, map: Map<String, AIRawData>)

    /**
     * 保存纠正后的点位补偿值，同时更新学习结果
     */
    fun doSaveCorrectionData(ycInfos: List<YCInfo>, itemList: List<YoYoItemInfo>)

    /**
     * 删除商品
     */
    fun doDelLearnData(iteminfo: YoYoItemInfo)
}
