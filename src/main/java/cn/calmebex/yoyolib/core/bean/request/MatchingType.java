package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: matching type
 * CN: 匹配类型
 */
public enum MatchingType {

    /**
     * EN: automatic matching
     * CN: 自动匹配
     */
    Auto(0),
    /**
     * EN: user selected
     * CN: 用户手动选择
     */
    Forcibly(1);

    /**
     * Codes currently equal ordinals, but setCode can change them. Use getCode rather than
     * ordinal.
     */
    MatchingType(int _nCode) {
        this.code = _nCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int nCode) {
        code = nCode;
    }

    private int code;

    @Override
    public String toString() {
        // Concatenation yields "0" or "1", not the constant name.
        return code + "";
    }
}
