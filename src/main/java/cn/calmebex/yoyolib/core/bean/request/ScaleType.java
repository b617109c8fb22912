/*
 * Maps each way of sending goods to an integer code, which is kept on the constant and read
 * through getCode.
 */
package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: Food data sending method
 * CN: 菜品发送方式
 */
public enum ScaleType {

    /**
     * EN: Batch replacement
     * CN: 全部覆盖
     */
    Replace(1),
    /**
     * EN: Delete certain food items
     * CN: 删除指定菜品
     */
    Delete(2),
    /**
     * EN: Batch addition
     * CN: 只添加不覆盖
     */
    Add(3);

    ScaleType(int _nCode) {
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
     * String concatenation prints the number, so ScaleType.Replace logs as 1, not as Replace.
     */
    @Override
    public String toString() {
        return code + "";
    }
}
