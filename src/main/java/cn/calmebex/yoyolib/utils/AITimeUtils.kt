/*
 * Records wall-clock millisecond timestamps for the stages of a weigh, photo, recognition and
 * display cycle, then logs the gaps between them. Each stage method stores the current time under
 * one of nine fixed keys in one process-wide map. A new value overwrites the one from the previous
 * cycle. The report methods subtract pairs of stamps, and an unset stamp reads as 0, so a report
 * run before its stages were marked shows a raw timestamp instead of a gap. getDelayTime reads the
 * same map to decide how long to wait after the first stable reading.
 */
package cn.calmebex.yoyolib.utils

import cn.calmebex.yoyolib.core.utils.SLogUtils
import com.blankj.utilcode.util.LogUtils
import java.util.Date

object AITimeUtils {
    /**
     * Keys t0 to t8, in the order the stage methods below use them: weighing start, photo start,
     * screenshot, compress, match start, match end, UI end, first stable, go stable.
     */
    private var timeList: MutableList<String> =
        mutableListOf("t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8")


    private var timeMap: MutableMap<String, Long> = mutableMapOf()

    fun startWeight() {
        timeMap[timeList[0]] = getTime()
    }

    fun startTakePhoto() {
        timeMap[timeList[1]] = getTime()
    }

    // 截图完成
    fun screenshotFinish() {
        timeMap[timeList[2]] = getTime()
    }

    // 压缩图片完成
    fun compressFinish() {
        timeMap[timeList[3]] = getTime()
    }

    //开始AI 识别
    fun startAIMatch() {
        timeMap[timeList[4]] = getTime()
    }

    //AI 识别完成
    fun finishAIMatch() {
        timeMap[timeList[5]] = getTime()
    }

    fun endUIGl() {
        timeMap[timeList[6]] = getTime()
    }

    /**
     * 收集第一个重置重量值
     */
    fun firstStable() {
        timeMap[timeList[7]] = getTime()
    }

    /**
     * 送去拍照
     */
    fun goStable() {
        timeMap[timeList[8]] = getTime()
    }


    /**
     * 从上秤到拍照前时间
     */
    fun time1() {
        val time = (timeMap[timeList[1]] ?: 0) - (timeMap[timeList[0]] ?: 0);
        SLogUtils.e("从上秤到拍照前时间：" + time)
    }

    fun countTime() {

        val time = (timeMap[timeList[3]] ?: 0) - (timeMap[timeList[0]] ?: 0);
        // Equals t3 - t1. For example, t0=1000, t1=1300, t3=1800 gives time=800 and captureTime=500.
        val captureTime = time - ((timeMap[timeList[1]] ?: 0) - (timeMap[timeList[0]] ?: 0));
        SLogUtils.e("拍照截图处理时间：" + captureTime)
        SLogUtils.e("从上秤到识别前时间：" + time)
    }

    fun gltime() {
        SLogUtils.e("从识别结果到UI展示时间：" + ((timeMap[timeList[6]] ?: 0) - (timeMap[timeList[5]] ?: 0)))
    }

    fun totalTime() {
        SLogUtils.e("从上秤到UI展示时间：" + ((timeMap[timeList[6]] ?: 0) - (timeMap[timeList[0]] ?: 0)))
    }

    fun printAllAiTime() {
        // If the UI stamp t6 is unset, the current time is used instead, so the total shows the
        // time elapsed so far.
        val allTime =
            (timeMap[timeList[6]] ?: getTime()) - (timeMap[timeList[0]] ?: 0)
        val photoToRender =
            (timeMap[timeList[6]] ?: getTime()) - (timeMap[timeList[1]] ?: 0)
        val startToPhoto = (timeMap[timeList[1]] ?: 0) - (timeMap[timeList[0]] ?: 0)
        val screenshotTime = (timeMap[timeList[2]] ?: 0) - (timeMap[timeList[1]] ?: 0)
        val compressTime = (timeMap[timeList[3]] ?: 0) - (timeMap[timeList[2]] ?: 0)
        val compressToMatch = (timeMap[timeList[4]] ?: 0) - (timeMap[timeList[3]] ?: 0)
        val matchTime = (timeMap[timeList[5]] ?: 0) - (timeMap[timeList[4]] ?: 0)
        val renderTime = (timeMap[timeList[6]] ?: 0) - (timeMap[timeList[5]] ?: 0)
        val photoToStable = (timeMap[timeList[8]] ?: 0) - (timeMap[timeList[7]] ?: 0)
        LogUtils.e(
            "所有时间 --> "
                    + allTime + "   拍照到渲染 --> " + photoToRender
                    + "  开始到拍照 --> " + startToPhoto + "  " + "截图时间 --> " + screenshotTime + "  压缩时间 --> " + compressTime + "  压缩结束到准备识别 --> " + compressToMatch
                    + " " + "识别时间 --> " + matchTime + "  渲染时间 --> " + renderTime + "  准备拍照到stable时间 --> " + photoToStable + " "
        )
    }

    private fun getTime(): Long {
        return Date().time;
    }

    private const val DEFAULTDELAYTIME = 400L
    /**
     * Returns what is left of a 400 ms minimum gap between weighing start t0 and the first stable
     * reading t7. For example, t0=1000 and t7=1150 give a gap of 150 and a delay of 250. A gap of
     * 400 or more gives 0. A negative gap, such as t7 unset while t0 is set, counts as 0 and gives
     * the full 400.
     */
    fun getDelayTime(): Long {
        val time = (timeMap[timeList[7]] ?: 0) - (timeMap[timeList[0]] ?: 0)
        return if (time < DEFAULTDELAYTIME) {
            val delayTime = if (time < 0) {
                0L
            } else {
                time
            }
            DEFAULTDELAYTIME - delayTime
        } else {
            0
        }
    }
}
