/*
 * Three sealed singletons, each carrying an app-type code from 0x00 to 0x02.
 */
package cn.calmebex.yoyolib.core.utils

sealed class SoType(var appType: Int) {
    object APPLICATION: SoType(0x00)
    object DISTINGUISH : SoType(0x01)
    object RECOMMEND : SoType(0x02)
}
