package cn.calmebex.yoyolib.core.utils

import java.util.Date

/**
 * 点击防抖
 */
object RepeatClickUtils {

    var tagPool = mutableMapOf<String, Long>()

    /**
     * Returns true when the same tag was seen less than interval ms ago. The first call for a tag
     * only records the time and returns false.
     */
    fun  isRepeat(tag : String,interval : Long): Boolean {
        val time =  tagPool[tag]
        val nowTime = Date().time
        if (time == null) {
            tagPool[tag] = nowTime
            return false
        }
        val dTime = nowTime - time
        // Every click moves the stored time to now, so steady rapid clicks stay blocked. For example,
        // with a 500 ms interval, clicks at 0, 300, 900 and 1000 return false, true, false, true.
        if (dTime < interval) {
            tagPool[tag] = nowTime
            return true
        } else {
            tagPool[tag] = nowTime
        }
        return false
    }
}
