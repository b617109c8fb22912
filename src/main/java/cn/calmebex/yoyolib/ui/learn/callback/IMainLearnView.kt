/*
 * Callbacks through which the learning screen is told of recognition results or failures, learning
 * progress, completion of learned-data processing, and general messages.
 */
package cn.calmebex.yoyolib.ui.learn.callback

import cn.calmebex.yoyolib.ui.http.bean.AIRawData

interface IMainLearnView {
    /**
     * AI识别结果显示
     */
    fun showResultFromAI(md5: String, data: AIRawData, filePath: String, timeStamp: String)

    /**
     * AI识别失败
     */
    fun showAIFail(type: Int)

    /**
     * 学习进度显示
     */
    fun showLearnProgress(progress: Int)

    /**
     * 完成学习数据处理
     */
    fun finishDealLearnData()

    /**
     * 其他提示
     */
    fun showTips(msg: String)
}
