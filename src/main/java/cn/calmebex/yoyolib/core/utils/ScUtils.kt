/*
 * Top-level helpers with no state of their own: checks for IP and digit input, changes to soft
 * keyboard, edit box and status bar state, and lookups of the weight unit, screen size and
 * resource delays. The unit label reads SharedRecordUtil and the screen check reads App.INSTANCE
 * on every call.
 */
package cn.calmebex.yoyolib.core.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import java.util.regex.Pattern

fun checkCharIsLegal(ch : Char) : Boolean {
    return (ch in '0'..'9') || ch == '.'
}

/**
 * Accepts text that may still be partly typed: empty text passes, a value with no dot must be 1 to
 * 255, and dotted text may hold at most three dots with at most one empty part. For example,
 * "192.168." passes, "10.256" fails on range and "1.2.3.4.5" fails on its four dots.
 */
fun checkIPIsLegal(source:String): Boolean {
    if(source.isEmpty()) return true
    if(!source.contains(".")) {//是否为普通的正整数
        if(source.length < 4) {
            try {
                return source.toInt() in 1..255
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
    // dotCount is the number of dots. More than three dots cannot be an IPv4 address.
    val dotCount = source.length - source.replace(".","").length
    if(dotCount > 3)  return false
    val split = source.split(".")
    var count = 0
    split.forEach { st->
        if(st.isEmpty()) {//包含.的情况
            if((++count) > 1) return false
        } else if(st.isNotEmpty() && st.length > 3){//虽然含有.但是.并不是什么分割
            return false
        } else {
            try {
                // A part that is not a number throws here and is rejected in the catch.
                if(st.toInt() > 255) return false
            } catch (e:Exception) {
                e.printStackTrace()
                return false
            }
        }
    }
    return true
}

fun hidePan(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0);
}

fun isEditViewEdit(Et: EditText, isAble: Boolean) {
    Et.isEnabled = isAble
    Et.isFocusableInTouchMode = isAble
    Et.isFocusable = isAble
}

fun getWeightUnit(): String {
    return when (SharedRecordUtil.getInstance().getWeightUnit()) {
        0 -> "kg"
        1 -> "公斤"
        2 -> "斤"
        3 -> "500g"
        else -> "kg"
    }
}

fun isTxtEmpty(txt : String?):Boolean {
    if(txt != null) {
        if(txt.isEmpty()) return true
        return false
    }
    return true
}

fun isScreen1080p():Boolean {
    val dm: DisplayMetrics = App.INSTANCE.resources.displayMetrics
    val w = dm.widthPixels
    val h = dm.heightPixels
    // Either orientation counts: one side must be at least 1800 pixels and the other at least 960.
    if((h >= 960 && w >= 1800) || (w >= 960 && h >= 1800)){
        return true
    }
    return false
}

fun isNumber(content : String?):Boolean {
    if(content == null || content.isEmpty()) return false
    // This pattern also matches empty text, so empty input is false only because of the check
    // above.
    val pattern: Pattern = Pattern.compile("[0-9]*")
    return pattern.matcher(content).matches()
}

private fun isStatusbarVisible(activity: Activity): Boolean {
    val uiOptions = activity.window.decorView.systemUiVisibility
    // OR-ing in the fullscreen flag leaves the value unchanged only when the flag is already set,
    // so a changed value means the bar is shown.
    return !(uiOptions or View.SYSTEM_UI_FLAG_FULLSCREEN == uiOptions)
}

fun hideStatusBar(activity: Activity) {
    if (isStatusbarVisible(activity)) {
        var uiOptions = activity.window.decorView.systemUiVisibility
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_FULLSCREEN
        activity.window.decorView.systemUiVisibility = uiOptions
    }
}

/**
 * An empty array gives 200 ms, and an index past the end reuses the last entry, so with [100, 300]
 * index 5 gives 300.
 */
fun Context.getDelayTime(id: Int, index: Int): Long {
    val array = resources.getIntArray(id)
    return when {
        array.isEmpty() -> {
            200L
        }
        index > (array.size - 1) -> {
            array[array.size - 1].toLong()
        }
        else -> {
            array[index].toLong()
        }
    }
}
