/*
 * Fields only, with no methods or checks; timestamp and sytemType stay zero until a caller sets
 * them.
 */
package quanozo.http.bean;

/**
 * The common parameters sent (as Base64 JSON) with each request to the recognition server.
 */
public class CommonInfo {
    public String deviceId;
    public long timestamp;
    public String versionCode;
    public int sytemType;
}
