/*
 * Collects the fields of a calculation submission and turns them into JSON. setItemInfo copies
 * item fields from a chosen JSON object and keeps that object. toJsonObject then always writes the
 * image, operator and choice fields, and writes the item fields only once such an object has been
 * kept. toJsonObjectDelete sends the image md5 alone.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import android.support.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：计算提交的，包含json信息
 */
public class CalRequestInfo {

    public List<String> image_md5s;
    public String image_md5;
    public String operatorId;
    public String operator;
    public String scaleIp; // ip 字段
    public int choose_result_type; // 选择的类型
    public int match_type; // 匹配类型

    public String sku_id;
    public int price = 0; // 物品总价
    public String sku_name = ""; // 物品名字
    public int price_unit = 0; // 单价
    public int amount = 0;
    public int sale_weight = 0;

    public int sale_price = 0; // 售价
    public String bar_code = ""; // 物品的条形码
    public String scale_no = ""; // 秤编号

    public JSONObject jsonObj;

    /**
     * 设置选择的物品信息.
     *
     * @param object json对象
     * @throws JSONException 找不到key或者类型不一致时抛出
     */
    public void setItemInfo(@Nullable JSONObject object) throws JSONException {
        if (object != null) {
            // jsonObj is stored before any key is read. If a JSONException is thrown partway,
            // jsonObj stays set and only the fields read before the failure hold new values.
            jsonObj = object;
            price = jsonObj.getInt("price");
            sku_name = jsonObj.getString("sku_name");
            price_unit = jsonObj.getInt("price_unit");
            amount = jsonObj.getInt("amount");
            sale_weight = jsonObj.getInt("sale_weight");
            sale_price = jsonObj.getInt("sale_price");
            bar_code = jsonObj.getString("bar_code");
            scale_no = jsonObj.getString("scale_no");
        }
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject rootObj = new JSONObject();
        // A null or empty sku_id is written back into the field as "0". Any other non-numeric
        // value makes Long.parseLong throw NumberFormatException.
        if (sku_id == null || "".equals(sku_id)) {
            sku_id = "0";
        }
        rootObj.put("sku_id", Long.parseLong(sku_id));

        JSONArray array = new JSONArray();
        // image_md5s must be set before this call, since it is iterated without a null check.
        for (String path : image_md5s) {
            array.put(path);
        }
        rootObj.put("image_md5s", array);
        rootObj.put("image_md5", image_md5);
        // operatorId must hold a decimal long. Long.parseLong throws NumberFormatException for
        // null or any other text.
        rootObj.put("operator_id", Long.parseLong(operatorId));
        rootObj.put("operator", operator);
        rootObj.put("c_ip", scaleIp);
        rootObj.put("choose_result_type", choose_result_type);
        // The item fields are gated on whether setItemInfo received an object, not on their own
        // values, so default zeros are never sent alone.
        if (jsonObj != null) {
            rootObj.put("price", price);
            rootObj.put("sku_name", sku_name);
            rootObj.put("price_unit", price_unit);
            rootObj.put("amount", amount);
            rootObj.put("sale_weight", sale_weight);
            rootObj.put("sale_price", sale_price);
            rootObj.put("bar_code", bar_code);
            rootObj.put("scale_no", scale_no);
        }
        return rootObj;
    }

    public JSONObject toJsonObjectDelete() throws JSONException {
        JSONObject rootObj = new JSONObject();
        rootObj.put("image_md5", image_md5);
        return rootObj;
    }
}
