/*
 * An immutable pair of vendor code and key, set only in the constructor and handed to
 * YoYoUtils.init; nothing in this class checks either value.
 */
package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: init request: the vendor code and key, both required
 * CN: 初始化请求
 */
public class InitRequest {
    private final String code;
    private final String key;

    public InitRequest(String code, String key) {
        this.code = code;
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }
}
