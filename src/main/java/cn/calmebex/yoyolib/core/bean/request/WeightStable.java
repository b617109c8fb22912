/*
 * Maps the scale's stable flag to 0 or 1; ExampleHostActivity chooses WeightStable.WeightStable, a
 * constant that shares the enum's name, for a stable reading.
 */
package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: whether the scale reports the weight as stable
 * CN: 重量是否稳定
 */
public enum WeightStable {

    /**
     * EN: weight not stable
     * CN: 重量不稳定
     */
    WeightNotStable(0),
    /**
     * EN: weight stable
     * CN: 重量稳定
     */
    WeightStable(1);

    WeightStable(int _nCode) {
        this.code = _nCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int nCode) {
        code = nCode;
    }

    private int code;

    /**
     * Prints the number, so a stable reading logs as 1.
     */
    @Override
    public String toString() {
        return code + "";
    }
}
