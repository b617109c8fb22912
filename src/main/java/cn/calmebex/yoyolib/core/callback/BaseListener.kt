/*
 * Generic success and failure callbacks; each receives a T that may be null.
 */
package cn.calmebex.yoyolib.core.callback

interface BaseListener<T> {
    /**
     * 激活成功回调
     */
    fun onEventActivitySuccess(reply: T?)
    /**
     * 激活失败回调
     */
    fun onEventActivityFailure(reply: T?)
}
