/*
 * Serializable SKU record with an image path, codes, nickname, sales count and an is_on integer.
 * The three-argument constructor fills only the SKU code, image path and yoyo_code, leaving the
 * rest null or zero.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import java.io.Serializable;

/**
 * 与Server的Json结构对应
 */


public class ItemSkuInfo implements Serializable {
    public String image_url; // 图片路径
    public String sku_code;
    public String nick_name;
    public int sales;
    public String yoyo_code;
    public String trace_code;
    public int is_on;

    public ItemSkuInfo(String sku_code, String image_url, String yoyo_code) {
        this.sku_code = sku_code;
        this.image_url = image_url;
        this.yoyo_code = yoyo_code;
    }

    public ItemSkuInfo() {
    }
}
