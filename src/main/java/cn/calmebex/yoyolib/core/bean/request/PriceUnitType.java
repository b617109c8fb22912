/*
 * Enum for price units backed by int codes, with two ways to turn a code into a constant:
 * getPriceUnitType never returns null and falls back to WeightType, while convert returns null
 * when no constant has the code. toString prints the code, which is how the unit appears inside
 * YoYoItemInfo key strings.
 */
package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: price unit
 * CN: 价格单位
 */
public enum PriceUnitType {

    /**
     * EN: Weighing
     * CN: 称重 单位：kg
     */
    WeightType(0),
    /**
     * EN: Count items (not weighed)
     * CN: 计件（不称重） 单位：个
     */
    NumberType(1),

    ;

    PriceUnitType(int _nCode) {
        this.code = _nCode;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changes the code of a shared enum constant for the whole process, which also changes the
     * results of convert and toString everywhere.
     */
    public void setCode(int nCode) {
        code = nCode;
    }

    private int code;

    //将指定int数值转换为枚举，未知值默认为称重
    public static PriceUnitType getPriceUnitType(int priceUnit) {
        PriceUnitType priceUnitType;
        switch (priceUnit) {
            case 0:
                priceUnitType = PriceUnitType.WeightType;
                break;
            case 1:
                priceUnitType = PriceUnitType.NumberType;
                break;
            default:
                priceUnitType = PriceUnitType.WeightType;
                break;
        }
        return priceUnitType;
    }

    //将int数值转换为枚举，无匹配时返回null
    public static PriceUnitType convert(int value) {
        // Searches the current codes, so it follows any setCode change, unlike getPriceUnitType,
        // which switches on the literal values 0 and 1.
        PriceUnitType[] values = PriceUnitType.values();
        for (PriceUnitType priceUnitType : values) {
            if (priceUnitType.getCode() == value) {
                return priceUnitType;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return code + "";
    }
}
