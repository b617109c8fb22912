/*
 * Generic cloud response wrapper: an error detail, a status code starting at zero, and typed data.
 */
package cn.calmebex.yoyolib.ui.http.bean;

public class CloudCommonBean<T> {
    public ErrorBean error;
    public int statusCode = 0;
    public T data;
}
