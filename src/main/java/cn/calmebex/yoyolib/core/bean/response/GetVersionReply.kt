/*
 * Groups five version strings into one reply object; every field starts null until a caller
 * assigns it.
 */
package cn.calmebex.yoyolib.core.bean.response

class GetVersionReply {

    /**
     * sdk版本
     */
    var sdkVersion: String? = null

    /**
     * 识别算法版本
     */
    var identifyVersion: String? = null

    /**
     * 匹配算法版本
     */
    var matchingVersion: String? = null

    /**
     * 相机版本
     */
    var cameraVersion: String? = null

    /**
     * 电子秤版本
     */
    var machineVersion: String? = null
}
