/*
 * Gson fills token from the envelope's data, and CloudHttpService.keep stores it once it arrives.
 */
package cn.calmebex.yoyolib.ui.http.bean.activate;

/**
 * A Qiniu upload token from the cloud. The image token comes plain; the log/icon token comes
 * encrypted (16-character key, then the Base64 cipher text: EncryptionUtils.getDecode).
 */
public class QiNiuConfigBean {
    public String token;
}
