/*
 * Receives the learning presenter's results: recognition results or failures, learning progress
 * and completion, and text messages to show.
 */
package cn.calmebex.yoyolib.learn

import cn.calmebex.yoyolib.ui.http.bean.AIRawData

interface IMainLearnView {

    fun showResultFromAI(md5: String, data: AIRawData, filePath: String, timeStamp: String)

    fun showAIFail(type: Int)

    fun showLearnProgress(progress: Int)

    fun finishDealLearnData()

    /**
     * 显示消息
     */
    fun showTips(msg: String)
}
