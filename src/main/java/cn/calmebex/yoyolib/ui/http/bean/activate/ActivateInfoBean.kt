package cn.calmebex.yoyolib.ui.http.bean.activate

import cn.calmebex.yoyolib.core.bean.BaseBean

/**
 * **********************************************************************
 * 激活信息
 * 1.激活
 * 2.获取激活信息
 *
 * **********************************************************************
 */

class ActivateInfoBean : BaseBean() {

    /**
     * 0未激活
     * 1已激活
     */
    var active_status: Int? = null

    /**
     * SN入库时赋予厂商的唯一标识
     */
    var vendor_token: String? = null

    /**
     * 网点名称
     */
    var shop_name: String? = null

    /**
     * 网点代码
     */
    var shop_code: String? = null

    /**
     * 联系人
     */
    var shop_contact: String? = null

    /**
     * 联系人电话
     */
    var shop_contact_phone: String? = null

    /**
     * CD-KEY
     */
    var cd_key: String? = null

    /**
     * AI-KEY
     */
    var ai_key: String? = null

    /**
     * 公司ID（厂商）
     */
    var company_id: Long? = null

    /**
     * 长链接地址
     */
    var ws_url: String? = null

    /**
     * 设备SN
     */
    var sn: String? = null

    /**
     * 激活标识
     */
    var mark: String? = null

    /**
     * MAC地址
     */
    var mac_secret_group: Array<String>? = null

}
