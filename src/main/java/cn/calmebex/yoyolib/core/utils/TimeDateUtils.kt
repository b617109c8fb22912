/*
 * Holds date pattern strings and formats epoch milliseconds with any one of them.
 */
package cn.calmebex.yoyolib.core.utils

import android.annotation.SuppressLint

import java.text.SimpleDateFormat

object TimeDateUtils {
    //    "yyyy-MM-dd"
    const val yyyy_MM_dds = "yyyy-MM-dd"
    //    "yyyy.MM.dd"
    const val yyyy_MM_ddss = "yyyy.MM.dd"
    //YYYYMMDD
    const val yyyyMMdd = "yyyyMMdd"
    //    "HH:mm"
    const val HH_mm  = "HH:mm"

    const val yyyy_MM_dd_HH_mm_ss  = "yyyy-MM-dd HH:mm:ss"
    //    "yyyy/MM/dd"
    const val yyyy_MM_dd  = "yyyy/MM/dd"


    /**
     * 格式化输出
     */
    @SuppressLint("SimpleDateFormat")
    fun getDateFormat(pattern: String, time: Long): String {
        // A new formatter is built on each call with the default locale, so no formatter instance
        // is shared between calls.
        return SimpleDateFormat(pattern).format(time)
    }
}
