/*
 * Holds a map file URL, null until something assigns it.
 */
package cn.calmebex.yoyolib.ui.http.bean

/**
 * @Description:    地图文件
 */
class MapFileBean {

    var map_file_url: String? = null

}
