/*
 * Response envelope holding an id, message text and an AIData payload.
 */
package cn.calmebex.yoyolib.ui.http.bean;

public class AIRawData {
    public int id;
    public String message;
    public AIData data;
}
