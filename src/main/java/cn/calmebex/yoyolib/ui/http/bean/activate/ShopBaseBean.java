/*
 * One public field, shop_code, with no logic around it.
 */
package cn.calmebex.yoyolib.ui.http.bean.activate;

/**
 * A scale's shop, by its code.
 */
public class ShopBaseBean {
    public String shop_code;
}
