/*
 * Set once through its constructor; CloudHttpService.deviceLog sends a list of these inside
 * UploadLogs, and Gson writes them by field name.
 */
package cn.calmebex.yoyolib.ui.http.bean;

/**
 * A log file uploaded to Qiniu: its name, its time and the key it is stored under.
 */
public class Logs {
    public String name;
    public long lastModified;
    public String qiniuKey;

    public Logs(String name, long lastModified, String qiniuKey) {
        this.name = name;
        this.lastModified = lastModified;
        this.qiniuKey = qiniuKey;
    }
}
