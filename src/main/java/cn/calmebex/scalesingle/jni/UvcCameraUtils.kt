/*
 * Drives one UVC USB camera through the CameraUtils native calls. initUvcCamera counts cameras,
 * applies a stored stream mode and works out a bus/address pair, either from the first camera's
 * name string or from a caller-supplied usbHandler path. It then starts the stream and stores the
 * result in runStatus, which shotUvc, cameraInfo and stopUvcCamera check before any native call.
 * So frames and stream info come back only after a successful initUvcCamera. Failure codes become
 * repeating toasts driven by rxTimerTips until the camera runs.
 */
package cn.calmebex.scalesingle.jni

import android.widget.Toast
import cn.calmebex.yoyolib.core.utils.App
import cn.calmebex.yoyolib.core.utils.RxTimer
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import kotlin.math.max
import kotlin.math.min

object UvcCameraUtils {
    //非0即为错误代码
    private const val UVC_SUCCESS = 0                      //!< Success (no error)
    private const val UVC_ERROR_IO = -1                    //!< Input/output error
    private const val UVC_ERROR_INVALID_PARAM = -2         //!< Invalid parameter
    private const val UVC_ERROR_ACCESS = -3                //!< Access denied (insufficient permissions)
    private const val UVC_ERROR_NO_DEVICE = -4             //!< No such device (it may have been disconnected)
    private const val UVC_ERROR_NOT_FOUND = -5             //!< Entity not found
    private const val UVC_ERROR_BUSY = -6                  //!< Resource busy
    private const val UVC_ERROR_TIMEOUT = -7               //!< Operation timed out
    private const val UVC_ERROR_OVERFLOW = -8              //!< Overflow
    private const val UVC_ERROR_PIPE = -9                  //!< Pipe error
    private const val UVC_ERROR_INTERRUPTED = -10          //!< System call interrupted (perhaps due to signal)
    private const val UVC_ERROR_NO_MEM = -11               //!< Insufficient memory
    private const val UVC_ERROR_NOT_SUPPORTED = -12        //!< Operation not supported or unimplemented on this platform
    private const val UVC_ERROR_INVALID_DEVICE = -50       //!< Device is not UVC
    private const val UVC_ERROR_INVALID_MODE = -51         //!< Mode not supported
    private const val UVC_ERROR_CALLBACK_EXISTS = -52      //!< Callback exists
    private const val UVC_ERROR_OTHER = -99                //!< Other error

    internal var runStatus = false
    internal var rxTimerTips = RxTimer()//info信息提示使用
    internal var loadCameraTimer = RxTimer()//5秒后重新加载相机
    private var count = 0
    /**
     * Camera count from the last initUvcCamera; retryInitUvcCamera keeps polling while it is zero
     * or less.
     */
    internal var cameraNumber = 0
    /**
     * Filled by initUvcCamera and used as the prefix of cameraInfo's result.
     */
    private var cameraName = ""
    //存储 usbHandler == 165/819/1。
    //usb相机通用格式：mBusNum/camBusNum/camAddr。
    private var mUsbHandler = ""


    /**
     * 重新加载Uvc
     */
    fun initUvcCamera(usbHandler: String = "", usbName: String = ""): Int {
        this.mUsbHandler = usbHandler
        cameraNumber = CameraUtils.GetUvcNumber()
        SLogUtils.e("UvcNum 相机数量 === $cameraNumber")
        val version = CameraUtils.Version()
        SLogUtils.e("UvcVersion 版本号 === $version")
        if (cameraNumber > 0) {
            initCameraMode()
            var bus: Short = -1
            var addr: Short = -1
            if (usbHandler.isEmpty()) {
                SLogUtils.e("uvc 打开默认相机")
                // cameraNumber is at least 1 in this branch, so index is always 0.
                val index = min(0,cameraNumber -1)
                SLogUtils.e("index == $index ")
                val uvcName = CameraUtils.GetUvcName(index)?:""
                SLogUtils.e("UvcName  === $uvcName")
                val split = uvcName.split(" ")
                // Requires at least four space-separated fields, which guarantees the three spaces
                // the substring below needs.
                if (split.size > 3) {
                    try {
                        //cameraId bus/addr VID  PID 需要的是名字。
                        //名字包含空格。
                        var first  = uvcName.indexOf(" ",uvcName.indexOf(" ") + 1)
                        var end = uvcName.lastIndexOf(" ")
                        // This slices from the second space through the last space inclusive, so
                        // the name keeps a leading and trailing space: for "1/2 a B C d" first is
                        // 5, end is 9, and cameraName becomes " B C ".
                        cameraName = uvcName.substring(first,end + 1)
                    } catch (e: Exception) {
                        cameraName = split[2]
                        e.printStackTrace()
                    }
                    // The first field is read as bus/addr, e.g. "3/7" gives bus 3 and addr 7; a
                    // non-numeric part leaves both at -1 or only bus set.
                    val deviceParams = split[0].split("/")
                    SLogUtils.e("deviceParams === $deviceParams")
                    try {
                        if (deviceParams.size > 1) {
                            bus = deviceParams[0].toShort()
                            addr = deviceParams[1].toShort()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                SLogUtils.e("uvc 打开指定相机")
                cameraName = if (usbName.isEmpty()) "Usb Camera" else usbName
                val deviceParams = usbHandler.split("/")

                // /165/819/1  usbHandler 字符串拆解成[,165,819,1]
                if (deviceParams.size > 2) {
                    try {
                        //获取相机总线位置
                        bus = deviceParams[deviceParams.size - 2].toShort()
                        //usb物理地址
                        addr = deviceParams[deviceParams.size - 1].toShort()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            SLogUtils.e("UvcName  === $cameraName")
            SLogUtils.e("bus  == $bus ==>  addr  == $addr")
            // If either value is unparsed, no device is selected and RunUvc still runs with
            // whatever device the native side defaults to.
            if (bus != (-1).toShort() && addr != (-1).toShort()) {
                CameraUtils.SetUvcDevice(bus, addr)
            } else {
                SLogUtils.e("bus  == $bus ==>  addr  == $addr 获取异常")
            }
            val status = runUvcCamera()
            // runStatus is set here, cleared by stopUvcCamera, and gates shotUvc, cameraInfo and
            // stopUvcCamera.
            runStatus = status == UVC_SUCCESS
            dealWithInitStatus(status)
            return status
        } else {
            SLogUtils.e("不存在摄像头")
            // Returns without dealWithInitStatus, so no toast is shown when no camera exists.
            return UVC_ERROR_NO_DEVICE
        }
    }

    private fun retryInitUvcCamera() {
        // Reruns initUvcCamera with default arguments every 5000 ms until a camera is counted,
        // then cancels its own timer.
        loadCameraTimer.interval(5000) {
            if (cameraNumber <= 0) {
                initUvcCamera()
            } else {
                loadCameraTimer.cancel()
            }
        }
    }

    private fun initCameraMode() {
        var cameraMode = SharedRecordUtil.getInstance().getDbInt("cameraMode", 0)
        // Clamps the stored mode into the table range: a stored 7 with three modes gives 2, and -4
        // gives 0.
        cameraMode = max(0, cameraMode)
        cameraMode = min(cameraMode, CameraUtils.camera_mode.size - 1)

        val paramArray = CameraUtils.camera_mode[cameraMode]
        SLogUtils.e("UvcMode 相机模式 === $cameraMode   ,,,,  ${CameraUtils.camera_mode.size} ," + "当前加载相机参数 === " + paramArray.asList())
        //设置相机分辨率
        CameraUtils.SetStreamMaxLimit(paramArray[0], paramArray[1], paramArray[2])
    }

    private fun runUvcCamera(): Int {
        val status = CameraUtils.RunUvc()
        SLogUtils.i("UvcCamera 启动状态  === $status  ")
        return status
    }

    private fun dealWithInitStatus(status: Int) {
        when (status) {
            UVC_ERROR_BUSY -> {
               showTips("相机资源被其他APP占用")
            }
            UVC_ERROR_ACCESS -> {
                showTips("usb 权限拒绝,请授权后重试")
            }
            UVC_SUCCESS -> {
                val info = CameraUtils.GetStreamInfo()
                SLogUtils.i("UvcInfo 相机信息  ===" + "版本号:  ${CameraUtils.Version()} ===" + "分辨率:  $info")
            }
            else -> {
                // Any code not matched above, including UVC_ERROR_NO_DEVICE coming from RunUvc,
                // falls here and is shown in the message.
                showTips("相机加载失败,状态码($status),请联系示例公司")
            }
        }
    }

    /**
     * Returns null whenever the last init failed or the stream was stopped.
     */
    fun shotUvc(): ByteArray? {
        return if (runStatus) {
            CameraUtils.ShotUvc()
        } else {
            null
        }
    }

    /**
     * Yields "name:streamInfo" while running, or just "name:" otherwise.
     */
    fun cameraInfo(): String {
        return if (runStatus) {
            "$cameraName:${CameraUtils.GetStreamInfo()}"
        } else {
            "$cameraName:"
        }
    }

    fun stopUvcCamera() {
        if (runStatus) {
            CameraUtils.StopUvc()
            runStatus = false
        }
    }

    fun version(): String {
        return CameraUtils.Version() ?: ""
    }


    fun cameraRunStatus(): Boolean {
        return runStatus
    }

    private fun showTips(msg: String) {
        rxTimerTips.cancel() //先取消定时器，避免重复弹窗
        // The callback keeps toasting msg on each interval while runStatus is false, and cancels
        // itself once a later init sets runStatus true.
        rxTimerTips.interval(3000) {
            if (runStatus) {
                rxTimerTips.cancel()
            } else {
                // Requires App.INSTANCE to be set before any tip fires.
                Toast.makeText(App.INSTANCE!!, msg, Toast.LENGTH_SHORT).show()
                SLogUtils.e(msg)
            }
        }
    }

}
