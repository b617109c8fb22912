package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: AI matching food requirement message
 * CN: AI匹配食品需求信息
 */
public class AIMatchingRequest {

    /**
     * EN: weight information - used to calculate price
     * CN: 称重信息，用来计算金额
     */
    private int weight;

    /**
     * EN: used to identify weight stability
     * CN: 重量稳定性，用来标识称重过程是否稳定
     */
    private WeightStable stable;

    /**
     * EN: matching type; 0: automatic matching | 1: user selected
     * CN: 匹配类型 0：自动匹配，1：用户手动选择
     */
    private MatchingType type;

    /**
     * No argument is checked. stable and type may be stored as null, and weight may be zero or
     * negative.
     */
    public AIMatchingRequest(int weight, WeightStable stable, MatchingType type) {
        this.weight = weight;
        this.stable = stable;
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public WeightStable getStable() {
        return stable;
    }

    public void setStable(WeightStable stable) {
        this.stable = stable;
    }

    public MatchingType getType() {
        return type;
    }

    public void setType(MatchingType type) {
        this.type = type;
    }
}
