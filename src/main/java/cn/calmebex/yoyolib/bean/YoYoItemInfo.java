/*
 * A serializable item record that adds pinyin, unit price, unit type and item type to the
 * inherited fields, and compares items by a concatenated value string.
 */
package cn.calmebex.yoyolib.bean;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class YoYoItemInfo extends YoYoItemBaseInfo implements Serializable {
    public String pinyin;
    public String unitPrice;
    public int unitType;
    public int itemType;
    public String getPinyin() {
        return pinyin;
    }
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    public String getUnitPrice() {
        return unitPrice;
    }
    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
    public int getUnitType() {
        return unitType;
    }
    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns false for a null argument; otherwise two items match when their getValue strings are
     * equal.
     */
    public boolean isSameInfo(@Nullable YoYoItemInfo info){
        if (info == null || info.getValue().isEmpty()){
            return false;
        }
        return getValue().equals(info.getValue());
    }

    /**
     * Joins plu, itemCode, itemName, unitPrice, unitType and itemType with no separator; a null
     * string field appears as "null".
     */
    public String getValue(){
        return plu+itemCode+itemName+unitPrice+unitType+itemType;
    }
}
