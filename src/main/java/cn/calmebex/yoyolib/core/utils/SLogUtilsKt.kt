@file:JvmName("SLogUtilsKt")

package cn.calmebex.yoyolib.core.utils

import base.util.extension.getOrEmpty

/**
 * Works on a null String too; getOrEmpty supplies the text passed on.
 */
fun String?.logI() {
    SLogUtils.i(this.getOrEmpty(), 2)
}

fun String?.logE() {
    SLogUtils.e(this.getOrEmpty(), 2)
}

fun String?.logD() {
    SLogUtils.d(this.getOrEmpty(), 2)
}
