/*
 * Request body describing a device's uploaded file; all fields are nullable vars, with size and
 * upload time defaulting to 0 and the others to null.
 */
package cn.calmebex.yoyolib.ui.http.bean.request

class ZipFileBody(
    /*
    * 设备SN
    * */
    var deviceSn: String? = null,
    /*
    * 文件key，oss上传返回的key值
    * */
    var learnFileKey: String? = null,
    /*
    * 文件内容md5值
    * */
    var fileMd5: String? = null,
    /*
    * 文件大小
    * */
    var fileSize: Long? = 0,
    /*
    * 上传时间戳（ms）
    * */
    var uploadAt: Long? = 0,
) {

    /**
     * Prints all five fields in order, so logging a body shows its values.
     */
    override fun toString(): String {
        return "ZipFileBody(deviceSn=$deviceSn, learnFileKey=$learnFileKey, fileMd5=$fileMd5, fileSize=$fileSize, uploadAt=$uploadAt)"
    }

}
