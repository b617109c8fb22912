package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: AI mark food requirement message
 * CN: AI标注食品物品需求信息
 */
public class AiMarkRequest {

    /**
     * EN: matching tag
     * CN: 匹配标识，标识唯一匹配结果
     */
    public String matchingTag;
    /**
     * EN: plu
     * CN: 节点号
     */
    public String plu;
    /**
     * EN: mark type
     * CN: mark type
     */
    public MarkType type;
    /**
     * EN: weight information - used to calculate price
     * CN: 称重信息，用来计算金额
     */
    public int weight;
    /**
     * EN: price, @note: unit is cents
     * CN: 单价，单位：分
     */
    public int price;
    /**
     * Undocumented total. The constructor takes it between price and priceUnit.
     */
    public int amount;

    /**
     * EN: price unit - type
     * CN: price unit - type
     */
    public PriceUnitType priceUnit;

    /**
     * EN: device serial number
     * CN: 设备序列号
     */
    public String deviceNo;

    /**
     * EN: food barcode value
     * CN: 食品条码值
     */
    public String barCode;

    /**
     * EN: operator name
     * CN: 操作员名称
     */
    public String operatorName;

    /**
     * weight, price and amount are adjacent ints, and five of the parameters are Strings. Swapping
     * two of the same type still compiles and silently stores wrong values, so keep call sites in
     * this order.
     */
    public AiMarkRequest(String matchingTag, String plu, MarkType type, int weight, int price, int amount, PriceUnitType priceUnit, String deviceNo, String barCode, String operatorName) {
        this.matchingTag = matchingTag;
        this.plu = plu;
        this.type = type;
        this.weight = weight;
        this.price = price;
        this.amount = amount;
        this.priceUnit = priceUnit;
        this.deviceNo = deviceNo;
        this.barCode = barCode;
        this.operatorName = operatorName;
    }

    /**
     * Leaves every reference null and every int 0. The public fields can also be assigned
     * directly, bypassing the setters.
     */
    public AiMarkRequest() {
    }

    public String getMatchingTag() {
        return matchingTag;
    }

    public void setMatchingTag(String matchingTag) {
        this.matchingTag = matchingTag;
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }

    public MarkType getType() {
        return type;
    }

    public void setType(MarkType type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public PriceUnitType getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(PriceUnitType priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }


}
