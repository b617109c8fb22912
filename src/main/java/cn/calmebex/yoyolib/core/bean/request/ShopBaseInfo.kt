/*
 * Shop details of name, contact and phone, each nullable and null by default.
 */
package cn.calmebex.yoyolib.core.bean.request

class ShopBaseInfo(
    var name: String? = null,
    var contact: String? = null,
    var phone: String? = null
)
