/*
 * CloudHttpService wraps these callbacks in data() and keep() to add envelope unwrapping and token
 * storing.
 */
package cn.calmebex.yoyolib.ui.http.http;

/**
 * The outcome of one request. A Java interface, so Kotlin callers may take the result and the
 * message as nullable or not.
 */
public interface HttpServiceCallBack<T> {
    void onHttpServiceFinished(T result);

    void onHttpServiceError(int code, String msg);
}
