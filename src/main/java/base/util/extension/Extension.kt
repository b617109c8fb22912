/*
 * Small Kotlin extensions for null defaults, an invalid-number marker, view visibility and toasts.
 */
package base.util.extension

import android.view.View
import base.util.showToast

fun String.Companion.empty(): String = ""

fun String?.getOrEmpty(): String = this ?: ""

fun Long?.getOrDefault(): Long = this ?: 0L

/**
 * The value that stands for "no valid number", such as an error code that was not set.
 */
fun Int.Companion.invalid(): Int = -1

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Shows the string with the short duration; an empty string shows nothing, because showToast
 * returns early.
 */
fun String.shortToast() = showToast(this)
