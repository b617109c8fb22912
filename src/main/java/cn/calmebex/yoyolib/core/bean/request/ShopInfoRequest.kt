/*
 * Request wrapper holding optional shop details, which stay null until assigned.
 */
package cn.calmebex.yoyolib.core.bean.request

class ShopInfoRequest {
    var shopInfo: ShopBaseInfo? = null

}
