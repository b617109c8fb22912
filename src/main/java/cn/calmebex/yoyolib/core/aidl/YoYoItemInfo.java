/*
 * Holds one item record (PLU, name, code, unit price, lock/on flags, price unit) that is passed
 * between processes as a Parcelable and converted to and from JSON by fastjson. The price unit is
 * kept twice: callers and JSON use the enum unitType, while the parcel carries only the int
 * priceUnitType. writeToParcel copies the enum's code into the int before writing, and the Parcel
 * constructor rebuilds the enum from that int. isSameInfo and isSameNamePlu compare two records
 * through the key strings built by getValue and getValue2. chooseType is never written to the
 * parcel, so a copy that comes from a parcel always has chooseType 0.
 */
package cn.calmebex.yoyolib.core.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;
import cn.calmebex.yoyolib.core.utils.codec.PriceUnitTypeCodec;

import com.alibaba.fastjson.annotation.JSONField;

public class YoYoItemInfo implements Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any field added or moved
     * in one method must be mirrored in the other, or every later value will be read into the
     * wrong field.
     */
    protected YoYoItemInfo(Parcel in) {
        plu = in.readString();
        itemName = in.readString();
        isLock = in.readInt();
        isOn = in.readInt();
        priceUnitType = in.readInt();
        itemCode = in.readString();
        unitPrice = in.readInt();
        itemType = in.readInt();
        pinyin = in.readString();
        tupian = in.readString();
        isCheck = in.readByte() != 0;
        // A code of 0 or 1 maps to its own constant, and any other code, such as 7, falls back to
        // WeightType instead of null.
        unitType = PriceUnitType.getPriceUnitType(priceUnitType);
    }
    public String plu;
    public String itemName;
    /**
     * When a record is built with the no-arg constructor, isLock and isOn start at -1 rather than
     * 0, and both feed into getValue, so an unset flag and a flag set to 0 give different keys.
     */
    public int isLock=-1;
    public int isOn =-1;
    /**
     * Mirror of unitType used only by the parcel; setUnitType does not update it, so it is
     * refreshed only when writeToParcel runs.
     */
    private int priceUnitType=0;
    public String itemCode;
    public int unitPrice;
    public int itemType;
    public String pinyin;
    public String tupian;

    @JSONField(serializeUsing = PriceUnitTypeCodec.class, deserializeUsing = PriceUnitTypeCodec.class)
    public PriceUnitType unitType;
    private boolean isCheck = false;
    /**
     * Not included in the parcel or in either comparison key.
     */
    private int chooseType = 0;

    public YoYoItemInfo() {
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getIsOn() {
        return isOn;
    }

    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public PriceUnitType getUnitType() {
        return unitType;
    }

    public void setUnitType(PriceUnitType unitType) {
        this.unitType = unitType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getTupian() {
        return tupian;
    }

    public void setTupian(String tupian) {
        this.tupian = tupian;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getChooseType() {
        return chooseType;
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    /**
     * Returns false for a null argument; otherwise the two records match only when all seven
     * fields in getValue produce identical strings.
     */
    public boolean isSameInfo(@Nullable YoYoItemInfo infoV2){
        if(infoV2 != null && infoV2.getValue().isEmpty() == false){
            return this.getValue().equals(infoV2.getValue());
        }
        return false;
    }
    public String getValue(){
        // Fields are joined with no separators, null strings show up as "null", and unitType
        // prints its numeric code: plu "1", itemCode "A", itemName "Egg", unitPrice 250,
        // WeightType, isLock -1 and isOn -1 give "1AEgg2500-1-1".
        return plu + itemCode + itemName + unitPrice  + unitType + isLock + isOn;
    }
    public boolean isSameNamePlu(@Nullable YoYoItemInfo infoV2){
        if(infoV2 != null && infoV2.getValue2().isEmpty() == false){
            return this.getValue2().equals(infoV2.getValue2());
        }
        return false;
    }
    public String getValue2(){
        // Only PLU and name count here, so records that differ only in price or flags still match;
        // for example, plu "12" with name "Egg" gives "12Egg".
        return plu + itemName ;
    }
    public static final Creator<YoYoItemInfo> CREATOR = new Creator<YoYoItemInfo>() {
        @Override
        public YoYoItemInfo createFromParcel(Parcel in) {
            return new YoYoItemInfo(in);
        }

        @Override
        public YoYoItemInfo[] newArray(int size) {
            return new YoYoItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If unitType is null, the value already in priceUnitType is written unchanged: 0 for a
        // new object, or whatever an earlier parcel read or write left there.
        if (null != unitType) {
            priceUnitType = unitType.getCode();
        }
        dest.writeString(plu);
        dest.writeString(itemName);
        dest.writeInt(isLock);
        dest.writeInt(isOn);
        dest.writeInt(priceUnitType);
        dest.writeString(itemCode);
        dest.writeInt(unitPrice);
        dest.writeInt(itemType);
        dest.writeString(pinyin);
        dest.writeString(tupian);
        // The boolean is written as one byte, 1 or 0, and the constructor reads it back as true
        // for any non-zero value.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
