/*
 * Generic response wrapper pairing an integer code and message with typed data.
 */
package cn.calmebex.yoyolib.ui.http.bean;

public class ResponseData<T> {
    /**
     * code码
     */
    public int code;
    /**
     * msg信息
     */
    public String msg;
    /**
     * data数据
     */
    public T data;
}
