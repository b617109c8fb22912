/*
 * Plain public fields with no constructor logic or checks, so each field starts as null.
 */
package cn.calmebex.yoyolib.bean;

/**
 * The fields the older item bean (YoYoItemInfo) takes over: PLU, code and name.
 */
public class YoYoItemBaseInfo {
    public String plu;
    public String itemCode;
    public String itemName;
}
