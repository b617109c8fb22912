/*
 * Activation payload pairing an optional cdKey with optional shop details, both null by default.
 */
package cn.calmebex.yoyolib.core.bean.request

class ActivateInfo(
    var cdKey: String? = null,
    var shopInfo: ShopBaseInfo? = null
)
