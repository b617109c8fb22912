/*
 * Turns successive scale readings into start signals: weightMoniter4 returns 1 when recognition
 * should start and -1 otherwise. Progress is kept in the object's private fields, so readings must
 * arrive in order from one source. A reading at or below SCommon.AiCheckMinWeight resets
 * everything, including AiMatchManagerV2.branchId and SCommon.isShowResult.
 */
package cn.calmebex.yoyolib.core.utils

import cn.calmebex.yoyolib.core.match.AiMatchManagerV2
import kotlin.math.abs

object WeightUtil {
    fun weightMoniter4(weight: Int, stable: Boolean): Int {
        val matchMode = SharedRecordUtil.getInstance().getDbInt("matchMode", 0)
        if (weight <= SCommon.AiCheckMinWeight) {
            hasReco = false
            lastWeight = 0
            prevWeight = 0
            prevTime = 0
            prevSlope = 0.0
            count = 0
            recoCount = 0
            AiMatchManagerV2.branchId = ""
            SCommon.isShowResult = false
            return -1
        }

        var bStart = false

        val currTime = System.currentTimeMillis()
        // Weight change per millisecond since the previous call; right after a reset prevTime is
        // 0, so this first slope is close to zero.
        val slope: Double = ((weight - prevWeight).toDouble() / (currTime - prevTime))
        if (!hasReco) {
            if (matchMode != 2 && count == 0) {
                SLogUtils.i("wg: Touch $weight")
                bStart = true
            }
            // Counts rising readings; once a rise stops after at least two of them, the current
            // weight becomes the first baseline.
            if ((matchMode == 0 && slope > prevSlope) || weight > prevWeight) {
                count++
            } else if (count > 1 && lastWeight == 0) {
                SLogUtils.i("wg: First $weight")
                lastWeight = weight
                bStart = true
            }
            if (stable) {
                // 空状态下的第一次稳定不一定是拿取，还要看有没有增加
                if ((count > 5 || lastWeight == 0) && !bStart) {
                    SLogUtils.i("wg: First Stable $weight")
                    lastWeight = weight
                    bStart = true
                }
                hasReco = true
                count = 0
            }
        } else { // 有商品的状态：1. 拿 2. 放 3.取消
            // With goods present, a stable reading fires again only after more than two large
            // moves.
            if (stable) {
                if (count > 2) {
                    lastWeight = weight
                    bStart = true
                }
                count = 0
            } else {
                val d = abs(weight - prevWeight)
                // A moving reading counts only if it changes by more than 5 and by more than 3
                // percent in integer math: 500 to 530 gives 6 and counts, while 1000 to 1020 gives
                // 2 and does not.
                if ((prevWeight > 0) && (d > 5) && (d * 100 / prevWeight > 3)) {
                    count++
                }
            }
        }
        prevWeight = weight
        prevTime = currTime
        prevSlope = slope
        return if (bStart) 1 else -1
    }

    private var prevTime: Long = 0
    private var prevSlope: Double = 0.0
    private var lastWeight: Int = 0
    private var prevWeight: Int = 0
    private var count: Int = 0
    var hasReco: Boolean = false
    var recoCount: Int = 0
}
