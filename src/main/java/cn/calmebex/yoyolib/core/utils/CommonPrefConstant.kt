/*
 * Holds the string keys under which two file MD5 values are stored.
 */
package cn.calmebex.yoyolib.core.utils

object CommonPrefConstant {

    const val MapRuleFileSoFileMd5 = "mapRuleSoFileMd5"

    const val LiteEngineSoFileMd5 = "liteEngineSoFileMd5"

}
