/*
 * A plain data holder: two public string fields and no behaviour.
 */
package quanozo.http.bean;

/**
 * The recognition server's shop settings.
 */
public class AIServerConfigInfo {
    public String shop_code;
    public String shop_name;
}
