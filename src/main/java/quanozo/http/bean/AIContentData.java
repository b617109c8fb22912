/*
 * Public-field record for one recognized item parsed from JSON, carrying its display name, image,
 * SKU and barcode identifiers, print flag and unit price.
 */
package quanozo.http.bean;

public class AIContentData {
   public int yoyo_code;         //用于解析YoyoSDK-Plu
   public String name;           //用于显示并语音播报
   public String image_url;      //用于展示于列表，记录并同步给远端
   public long sku_id;           //用于记录并同步
   public String sku_code;       //skuCode
   public String item_nick_name; //PLU最新昵称
   public String item_code;      //条形码
   public boolean auto_print;    //是否需要打印
   public int itemUnitPrice;     //重量秤条码-存储单价
   public int online;            //是否禁用

}
