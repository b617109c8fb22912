/*
 * A generic envelope of code, msg and data that the controllers turn into JSON; it defaults to
 * 200/"success", getErrorResp changes it to 210/"error", and the two-argument constructor sets any
 * code and message.
 */
package cn.calmebex.yoyolib.ui.http.webserver;

import java.io.Serializable;

public class ResponseCommonInfo<T> implements Serializable {

    public int code;
    public String msg;
    public T data;

    public ResponseCommonInfo(T data) {
        this.data = data;
        this.code = 200;
        this.msg = "success";
    }

    public ResponseCommonInfo() {
        this.code = 200;
        this.msg = "success";
    }

    /**
     * Both setters change this object and return it, so a call can be chained onto new.
     */
    public ResponseCommonInfo<T> getSuccessResp() {
        this.code = 200;
        this.msg = "success";
        return this;
    }


    public ResponseCommonInfo<T> getErrorResp() {
        this.code = 210;
        this.msg = "error";
        return this;
    }

    public ResponseCommonInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }


}
