package cn.calmebex.yoyolib.ui.http.bean;

/**
 * A shop sent to the cloud when it is created.
 */
public class AIShopInfo {
    public String name;
    public String contact;
    public String contact_phone;
}
