/*
 * The digit test uses Char.isDigit, so non-ASCII digits also pass.
 */
package cn.calmebex.yoyolib.utils

object CommonUtil {
    /**
     * True for text made of digits only, as a PLU is typed.
     */
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && text.all { it.isDigit() }
}
