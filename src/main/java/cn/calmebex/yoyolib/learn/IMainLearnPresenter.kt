/*
 * Declares the learning actions a view hands off: capturing an image for recognition, saving or
 * deleting an item's learned data, and applying corrections from YCInfo lists.
 */
package cn.calmebex.yoyolib.learn

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.ui.http.bean.AIRawData
import cn.calmebex.yoyolib.core.aidl.YCInfo

interface IMainLearnPresenter {

    /**
     * 拍照
     */
    fun doCapture(timestamp: String)

    /**
     * 拍照 纠正
     */
    fun doCaptureCorrection(timestamp: String)


    fun doSaveLearnData(itemInfo: YoYoItemInfo?, map: Map<String, AIRawData>)

    fun doSaveCorrectionData(ycInfos: MutableList<YCInfo>, itemList: List<YoYoItemInfo>)

    fun doDelLearnData(iteminfo: YoYoItemInfo)
}
