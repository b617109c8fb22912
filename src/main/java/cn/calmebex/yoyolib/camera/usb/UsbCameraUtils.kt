/*
 * Derives the USBFS root directory from a USB camera control block's device name by dropping the
 * last two path segments. It falls back to /dev/bus/usb when nothing usable is left.
 */
package cn.calmebex.yoyolib.camera.usb

import android.text.TextUtils
import android.util.Log
import cn.calmebex.yoyolib.core.camera.USBMonitor

/**
 * usb摄像头工具类
 */
object UsbCameraUtils {
    fun getUSBFSName(ctrlBlock: USBMonitor.UsbControlBlock): String? {
        var result: String? = null
        val name = ctrlBlock.deviceName
        val v =
            if (!TextUtils.isEmpty(name)) name.split("/").toTypedArray() else null
        if (v != null && v.size > 2) {
            val sb = StringBuilder(v[0])
            var i = 1
            // The last two segments are left out: "/dev/bus/usb/001/002" splits into six parts, so
            // n is 4 and the result is "/dev/bus/usb".
            val n = v.size - 2
            while (i < n) {
                sb.append("/").append(v[i])
                i++
            }
            result = sb.toString()
        }
        if (TextUtils.isEmpty(result)) {
            Log.w("UsbCameraUtils", "failed to get USBFS path, try to use default path:$name")
            result = "/dev/bus/usb"
        }
        return result
    }
}
