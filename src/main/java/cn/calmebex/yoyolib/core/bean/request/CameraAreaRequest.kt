package cn.calmebex.yoyolib.core.bean.request

/**
 * description : 设置相机标定区域参数接口
 */
data class CameraAreaRequest(
    var leftTopX: Int = 0, //设置标定区域相机左上角的x坐标
    var leftTopY: Int = 0, //设置标定区域相机左上角的y坐标
    var rightTopX: Int = 0, //设置标定区域相机右上角的x坐标
    var rightTopY: Int = 0, //设置标定区域相机右上角的y坐标
    var leftBottomX: Int = 0, //设置标定区域相机左下角的x坐标
    var leftBottomY: Int = 0, //设置标定区域相机左下角的y坐标
    var rightBottomX: Int = 0, //设置标定区域相机右下角的x坐标
    var rightBottomY: Int = 0//设置标定区域相机右下角的y坐标
)
