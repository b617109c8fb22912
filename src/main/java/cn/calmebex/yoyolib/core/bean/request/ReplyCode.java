package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: Return codes
 * CN: 返回码
 */
public enum ReplyCode {

    /**
     * EN: Unknown error
     * CN: 未知错误
     */
    Unknown(0),

    /**
     * EN: Success
     * CN: 成功
     */
    Success(1),

    /**
     * EN: Not initialized
     * CN: 未初始化
     */
    ErrNotInit(1001),
    /**
     * EN: Initialization error (possibly already initialized)
     * CN: 初始化错误（可能已经初始化过）
     */
    ErrInit(1002),
    /**
     * EN: YoYoGo engine not initialized
     * CN: YoYoGo引擎未初始化
     */
    ErrNotInitSo(3003),
    /**
     * EN: Parameter error
     * CN: 参数错误
     */
    ErrParams(1003),
    /**
     * EN: Camera error
     * CN: 相机错误
     */
    ErrCamera(4001),

    /**
     * EN: Not activated
     * CN: 未激活
     */
    ErrNotActivate(2002);

    /**
     * Declaration order does not follow code order (3003 sits before 1003), so ordinals say
     * nothing about codes. Compare with getCode.
     */
    ReplyCode(int _nCode) {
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
        // Concatenation yields the numeric code, e.g. "1001".
        return code + "";
    }
}
