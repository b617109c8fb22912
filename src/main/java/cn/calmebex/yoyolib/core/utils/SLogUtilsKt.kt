/*
 * Shorthands that pass a nullable message through getOrEmpty to SLogUtils at info, error or debug
 * level, each with 2 as the second argument.
 */
@file:JvmName("SLogUtilsKt")

package cn.calmebex.yoyolib.core.utils

import base.util.extension.getOrEmpty

fun String?.logI() {
    SLogUtils.i(this.getOrEmpty(), 2)
}

fun String?.logE() {
    SLogUtils.e(this.getOrEmpty(), 2)
}

fun String?.logD() {
    SLogUtils.d(this.getOrEmpty(), 2)
}

/**
 * It is renamed because it would otherwise share a JVM signature with the extension logI.
 */
@JvmName("logIMessage")
fun logI(msg: String?) {
    SLogUtils.i(msg.getOrEmpty(), 2)
}

@JvmName("logEMessage")
fun logE(msg: String?) {
    SLogUtils.e(msg.getOrEmpty(), 2)
}

@JvmName("logDMessage")
fun logD(msg: String?) {
    SLogUtils.d(msg.getOrEmpty(), 2)
}
