/*
 * Receives the result of the QinNiuManager upload that decodes its token first, with the same
 * status codes but no md5.
 */
package cn.calmebex.yoyolib.ui.http.qiniu;

public interface QiNiuUploadListenerV2 {

    /**
     * 上传文件状态回调
     *
     * @param statusCode 状态码  0 成功 -1失败 -2文件不存在
     * @param errorMsg   错误信息
     * @param fileName   文件名称 [sh550/WG202009151110401588.img]
     */
    void onEventUploadStatus(int statusCode, String errorMsg, String fileName);
}
