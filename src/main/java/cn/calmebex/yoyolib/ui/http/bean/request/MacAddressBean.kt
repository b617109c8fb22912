package cn.calmebex.yoyolib.ui.http.bean.request

import java.io.Serializable

/**
 * Serializable, so instances can go through Java object serialization; both fields may be null.
 */
class MacAddressBean(
    var mac_address: String?,
    var mac_type: String?,
) : Serializable {
//mac类型 1 wlan（wifi） 2 wlanP2p（p2p） 3 Bluetooth （蓝牙）
}
