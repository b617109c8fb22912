/*
 * Serializable error detail made of a numeric code and message text.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import java.io.Serializable;

public class ErrorBean implements Serializable {
    public int code;
    public String message;
}
