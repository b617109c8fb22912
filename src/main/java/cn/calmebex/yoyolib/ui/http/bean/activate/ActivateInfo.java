package cn.calmebex.yoyolib.ui.http.bean.activate;

import cn.calmebex.yoyolib.core.bean.BaseBean;

/**
 * **********************************************************************
 * 激活信息
 * 1.激活
 * 2.获取激活信息
 *
 * **********************************************************************
 * A Java bean, so Kotlin callers read its fields as platform types (company_id goes straight
 * into a long).
 */
public class ActivateInfo extends BaseBean {

    /**
     * 0未激活
     * 1已激活
     */
    public Integer active_status;

    /**
     * SN入库时赋予厂商的唯一标识
     */
    public String vendor_token;

    /**
     * 网点名称
     */
    public String shop_name;

    /**
     * 网点代码
     */
    public String shop_code;

    /**
     * 联系人
     */
    public String shop_contact;

    /**
     * 联系人电话
     */
    public String shop_contact_phone;

    /**
     * CD-KEY
     */
    public String cd_key;

    /**
     * AI-KEY
     */
    public String ai_key;

    /**
     * 公司ID（厂商）
     */
    public Long company_id;

    /**
     * 长链接地址
     */
    public String ws_url;

    /**
     * 设备SN
     */
    public String sn;

    /**
     * 激活标识
     */
    public String mark;

    /**
     * MAC地址
     */
    public String[] mac_secret_group;

}
