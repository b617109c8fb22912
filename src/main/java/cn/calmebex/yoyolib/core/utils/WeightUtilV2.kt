/*
 * Two separate detectors for goods placed on a scale, each returning a code per reading: 0 when
 * goods first appear, a positive value when a stable weight matters, and -1 otherwise. Both share
 * lastWeight and startFlag, so calling one changes the other's state.
 */
package cn.calmebex.yoyolib.core.utils

import java.util.concurrent.ConcurrentHashMap

object WeightUtilV2 {
    private var weight_list: ConcurrentHashMap<Int, Int> = ConcurrentHashMap()
    private var maxWeight: Int = 0

    private var lastWeight = 0//上次稳定重量
    private var indexWeight = 0
    private var indexStable = 0
    private var newItemFlag = false
    private var stableLock = false
    private var startFlag = true


    fun weightMoniter(weight: Int, stable: Boolean): Int {
        if (weight <= 20) {
            startFlag = true
            lastWeight = 0
            indexStable = 0
            return -1
        }
        if (startFlag) {
            startFlag = false
            SLogUtils.e("==============================物品上称")
            return 0
        }

        // Fires on a stable move of more than 20 from the baseline. The baseline is then cleared,
        // and because indexStable is already past 1, no new baseline is set until the weight falls
        // to 20 or below.
        if (lastWeight > 20 && stable && Math.abs(weight - lastWeight) > 20) {
            lastWeight = 0
            return 1
        }

        if (stable) {
            indexStable++
            if (indexStable == 1) {
                lastWeight = weight
                return 1
            }
        }


        return -1
    }

    fun weightMoniter4(weight: Int, stable: Boolean): Int {
        if (weight <= SCommon.AiCheckMinWeight) {
            AITimeUtils.startWeight()
            newItemFlag = true
            startFlag = true
            lastWeight = -1
            indexWeight = 0
            return -1
        }


        // newItemFlag starts false, so 0 is returned only after at least one reading at or below
        // the minimum.
        if (startFlag && newItemFlag) {
            startFlag = false
            SLogUtils.e("==============================物品上称")
            return 0
        }

        indexWeight++
        if (lastWeight > SCommon.AiCheckMinWeight && takePhotoFlag(stable, weight)) {
            lastWeight = -1
            return 1
        }

        //到第一个有效稳定重量
        if (stable && lastWeight == -1) {
            lastWeight = weight
            SLogUtils.i("==============================stable lastWeight:$lastWeight")
            return 2
        }

        return -1
    }

    private fun takePhotoFlag(stable: Boolean, weight: Int): Boolean =
        if (stable) {
            ((Math.abs(weight - lastWeight) * 100).toFloat() / Math.abs(
                lastWeight + 0.01
            ).toFloat()) > 3
        } else {
            false
        }
}
