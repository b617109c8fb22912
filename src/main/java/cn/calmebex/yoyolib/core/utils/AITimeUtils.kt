/*
 * Records wall-clock millisecond timestamps for the stages of one weigh-to-display run and logs
 * the gaps between them. Each marker method overwrites one slot of a shared map with the current
 * time. The report methods subtract an earlier slot from a later one, and a slot that was never
 * recorded counts as 0. The singleton is shared by all callers and never resets, so markers must
 * be called in stage order within one run for the gaps to mean anything.
 */
package cn.calmebex.yoyolib.core.utils

import java.util.Date

/**
 * Description 对AI全流程时间统计
 *
 */
object AITimeUtils {

    /**
     * Slot keys; each marker method writes the key at its own fixed index.
     */
    private var timeList = mutableListOf<String>("t0","t1","t2","t3","t4","t5","t6","t7","t8")
    /**
     * Latest timestamp per slot; values from an earlier run stay until overwritten.
     */
    private var timeMap = mutableMapOf<String,Long>()

    fun startWeight() {
        timeMap[timeList[0]] = getTime()
    }

    fun startTakePhoto() {
        timeMap[timeList[1]] = getTime()
    }

    fun screenshotFinish() {
        timeMap[timeList[2]] = getTime()

    }

    fun compressFinish() {
        timeMap[timeList[3]] = getTime()
    }

    fun startAIMatch() {
        timeMap[timeList[4]] = getTime()
    }

    fun finishAIMatch() {
        timeMap[timeList[5]] = getTime()
    }

    fun endUIGl() {
        timeMap[timeList[6]] = getTime()
    }

    fun firstStable() {
        timeMap[timeList[7]] = getTime()
    }

    fun goStable() {
        timeMap[timeList[8]] = getTime()
    }

    fun time1() {
        // A missing slot counts as 0, so if t0 was never set this logs the raw epoch time of t1.
        val time = (timeMap[timeList[1]] ?: 0) - (timeMap[timeList[0]] ?: 0)
        SLogUtils.e("从上称到拍照前时间：$time")
    }

    fun countTime() {
        val time = (timeMap[timeList[3]] ?: 0) - (timeMap[timeList[0]] ?: 0)
        SLogUtils.e("从上称到识别前时间：$time")
    }

    fun gltime() {
        val time = (timeMap[timeList[6]] ?: 0) - (timeMap[timeList[5]] ?: 0)
        SLogUtils.e("从识别结果到UI展示时间：$time")
    }

    fun totalTime() {
        val time = (timeMap[timeList[6]] ?: 0) - (timeMap[timeList[0]] ?: 0)
        SLogUtils.e("从上称到UI展示时间：$time")
    }


    fun printAllAiTime() {
        // If t6 has not been recorded yet, the current time stands in, so the first two figures
        // show the time elapsed so far.
        val time0 = (timeMap[timeList[6]] ?: getTime()) - (timeMap[timeList[0]] ?:0)
        val time1 = (timeMap[timeList[6]] ?: getTime()) - (timeMap[timeList[1]] ?:0)
        val time2 = (timeMap[timeList[1]] ?: 0) - (timeMap[timeList[0]] ?: 0)
        val time3 = (timeMap[timeList[2]] ?: 0) - (timeMap[timeList[1]] ?: 0)
        val time4 = (timeMap[timeList[3]] ?: 0) - (timeMap[timeList[2]] ?: 0)
        val time5 = (timeMap[timeList[4]] ?: 0) - (timeMap[timeList[3]] ?: 0)
        val time6 = (timeMap[timeList[5]] ?: 0) - (timeMap[timeList[4]] ?: 0)
        val time7 = (timeMap[timeList[6]] ?: 0) - (timeMap[timeList[5]] ?: 0)
        val time8 = (timeMap[timeList[8]] ?: 0) - (timeMap[timeList[7]] ?: 0)
        SLogUtils.e("所有时间 --> $time0   拍照到渲染 --> $time1  开始到拍照 --> $time2  " +
                "截图时间 --> $time3  压缩时间 --> $time4  压缩结束到准备识别 --> $time5 " +
                "识别时间 --> $time6  渲染时间 --> $time7  准备拍照到stable时间 --> $time8 ")
    }

    private fun getTime(): Long {
        return  Date().time
    }

    /**
     * 获取延时时间
     */
    fun getDelayTime(): Long {
        // Time from the weight start (t0) to the first stable point (t7).
        val time = (timeMap[timeList[7]] ?: 0) - (timeMap[timeList[0]] ?: 0)
        // With a gap of 150 the delay is 250 and with 500 it is 0; a negative gap (t7 missing or
        // older than t0) is clamped, giving the full 400.
        return if (time < DEFAULTDELAYTIME) {
            DEFAULTDELAYTIME - if(time < 0) 0 else time
        } else {
            0L
        }
    }

    private const val DEFAULTDELAYTIME: Long = 400
}
