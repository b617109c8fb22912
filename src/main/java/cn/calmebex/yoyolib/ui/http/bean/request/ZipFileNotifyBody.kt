/*
 * Request body reporting the result of parsing a device's file; all fields are mutable, and total,
 * successfully and remarks start with fixed non-null defaults.
 */
package cn.calmebex.yoyolib.ui.http.bean.request

class ZipFileNotifyBody {
    /*
    * 设备的sn
    * */
    var deviceSn: String? = null
    /*
    * 解析结果，1：成功，0：失败
    * */
    var status: Int? = null
    /*
   * 总数
   * */
    var total: Int = 100
    //批量升级ID
    var batchDeviceId: Long? = null
    /*
   * 成功数
   * */
    var successfully: Int = 10
    /*
   * 备注,具体失败原因
   * */
    var remarks: String = "www.baidu.com"
}
