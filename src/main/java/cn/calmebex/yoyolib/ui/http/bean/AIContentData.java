/*
 * Holds one entry of the item list carried in an AIData payload.
 */
package cn.calmebex.yoyolib.ui.http.bean;

public class AIContentData {
    public String sku_code; // sku编码
    public String name; // 中文名
}
