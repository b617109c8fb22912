/*
 * Enumerates three request kinds: the activate, setting and device-info interfaces.
 */
package cn.calmebex.yoyolib.core.bean.request

enum class Type {
    RequestActivateInterface,

    RequestSettingInterface,

    RequestDeviceInfoInterface
}
