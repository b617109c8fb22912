/*
 * Plain data holder for one version record: a description, a version code, an app type, a cloud
 * location, an MD5 string and a version id. Each field is read and written through its own getter
 * and setter, with no checks and no derived values.
 */
package cn.calmebex.yoyolib.ui.http.bean.activate;

public class VersionBean {

    private String version_describe;
    private String version_code;
    /**
     * The only numeric field; the others are strings, and an unset app_type reads as 0.
     */
    private int app_type;
    private String cloud_url;
    private String md5;
    private String version_id;

    public String getVersion_describe() {
        return version_describe;
    }

    public void setVersion_describe(String version_describe) {
        this.version_describe = version_describe;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public String getCloud_url() {
        return cloud_url;
    }

    public void setCloud_url(String cloud_url) {
        this.cloud_url = cloud_url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }
}
