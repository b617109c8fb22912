/*
 * Builds the external-storage directory and file paths the library uses and holds shared, mostly
 * mutable settings and fixed codes. All of the Yoyo paths hang off one root that is fixed when the
 * object is first loaded. ScBaseConfig.productType is read only at that moment, so changing it
 * afterwards moves none of these paths.
 */
package cn.calmebex.yoyolib.core.utils

import android.os.Environment
import base.util.extension.empty
import java.io.File

object Constant {
    /**
     * The POS code (0x01) gives the storage root plus /Yoyo/pos, and any other product type gives
     * /Yoyo/sdk.
     */
    @JvmStatic
    val path = Environment.getExternalStorageDirectory().getPath() +
            File.separator + "Yoyo/" + if (ScBaseConfig.productType == ProductLine.POS.line) {
        "pos"
    } else {
        "sdk"
    }
    @JvmStatic
    val pathShortCuts = path + File.separator + "shortcuts"
    @JvmStatic
    val pathSku = path + File.separator + "skupath"
    @JvmStatic
    val pathSkuMap = pathSku + File.separator + "yoyo_sku.map_dict"
    /**
     * This is the map file path with .tmp added, for example .../skupath/yoyo_sku.map_dict.tmp.
     */
    @JvmStatic
    val pathSkuMapTmp = pathSkuMap + ".tmp"
    @JvmStatic
    val pathSkuAdd = pathSku + File.separator + "add"
    @JvmStatic
    val pathSkuExport = pathSku + File.separator + "export"
    @JvmStatic
    val pathLog = path + File.separator + "log"
    @JvmStatic
    val pathCrash = path + "/log/crash"
    @JvmStatic
    val snPath = Environment.getExternalStorageDirectory().path +
            File.separator + "sn"
    /**
     * It makes the same pos/sdk choice as path, but under a .yoyo folder and not under Yoyo.
     */
    @JvmStatic
    val snLogPath = Environment.getExternalStorageDirectory().path +
            File.separator + ".yoyo/" + if (ScBaseConfig.productType == ProductLine.POS.line) {
        "pos"
    } else {
        "sdk"
    }

    const val urlShortCuts = "http://static.vendor.example"

    /**
     * It lies under the public Pictures directory rather than under path, and it ends with a
     * slash.
     */
    @JvmStatic
    val LocalTmpDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/tmp/"
    /**
     * It starts equal to pathSku plus data.txt, and since it is a var, other code can point it
     * somewhere else.
     */
    @JvmStatic
    var dataPath = path + File.separator + "skupath" + File.separator + "data.txt"

    //是否显示识别出的商品的图像
    const val SHOW_IMAGE = true

    //当前屏幕缩放大小
    @JvmField
    var scaleImage = 2f

    //连拍间隔时间
    @JvmField
    var CAPTURE_DELAY_FAST_MODE = 100L

    @JvmField
    var confIcon = String.empty()

    /**
     * It is read from SharedRecordUtil once, at first load, so later changes there are not seen
     * unless this is reassigned.
     */
    var PREVIEW_WIDTH = SharedRecordUtil.getInstance().previewWidth

    var PREVIEW_HEIGHT = SharedRecordUtil.getInstance().previewHeight

    var configToken = String.empty()

    var isShowResult = false

    //textLog内容
    @JvmField
    var logsInfo = String.empty()

    //是否显示textLog
    var isShowLog = false

    const val RESEE_TIMER = 300L

    //至少单件商品重量大于多少才识别
    @JvmField
    var AiCheckMinWeight = 20


    const val isDayFirst = "isDayFirst"  //记录在此之前是怎么判断的(白天还是晚上)
    const val isDay = "isDay"   //记录当前属于白天还是晚上（true代表白天，false代表晚上）


    /************* Sku映射词库状态 *****************/
    //映射词库存在
    const val SKU_MAP_EXITS = 0

    //映射词库下载成功
    const val SKU_MAP_DOWNLOAD_SUCCESS = 1

    //映射词库下载失败
    const val SKU_MAP_DOWNLOAD_FAIL = 2

    //映射词库为空
    const val SKU_MAP_IS_NULL = 3
}
