/*
 * Finds attached USB video cameras, asks for USB permission where needed and starts the native UVC
 * camera on one of them. It also tears the camera and native engines down when a restart event
 * arrives or the service is destroyed. onCreate registers for event-bus messages and builds a
 * USBMonitor whose listener starts the camera once permission is granted, then calls
 * requestPermission, which scans devices on a worker thread. The chosen device name is persisted
 * under "cameraHandler" so later starts prefer the same camera. Both teardown paths end in
 * destroyCamera, which stops the service and kills the process.
 */
package cn.calmebex.yoyolib.core.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.IBinder
import cn.calmebex.scalesingle.jni.CameraUtils
import cn.calmebex.scalesingle.jni.JniUtil
import cn.calmebex.scalesingle.jni.UvcCameraUtils
import cn.calmebex.yoyolib.core.aidl.IYoYoAidlInterface
import cn.calmebex.yoyolib.core.aidl.IYoyoService
import cn.calmebex.yoyolib.core.aidl.YoYoAidlImpl
import cn.calmebex.yoyolib.core.bean.events.EventMessage
import cn.calmebex.yoyolib.core.camera.USBMonitor
import cn.calmebex.yoyolib.core.camera.UsbPermissionInterface
import cn.calmebex.yoyolib.core.utils.App
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtilV2
import cn.calmebex.yoyolib.core.utils.ThreadManager
import com.blankj.utilcode.util.GsonUtils
import com.norroro.engine.LiteInstanceCommon
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *   Describe: 相机初始化
 */
class CameraService() : Service(), Thread.UncaughtExceptionHandler {
    private var mUSBMonitor: USBMonitor? = null
    /**
     * Read once when the service is constructed; empty means no camera has been chosen yet, and
     * requestPermission then fills it from the first camera found.
     */
    private var cameraHandler = SharedRecordUtilV2.getInstance().getDbInfo("cameraHandler", "")
    private var mainLooper: Handler? = null
    /**
     * Each bind returns a fresh stub, and its getYoYoAidlService creates a new YoYoAidlImpl on
     * every call.
     */
    override fun onBind(intent: Intent): IBinder? {
        return object : IYoyoService.Stub() {
            override fun getYoYoAidlService(): IYoYoAidlInterface {
                return YoYoAidlImpl()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        // The monitor must exist and be registered before requestPermission runs, because the scan
        // reads its device list and permission requests rely on the listener set just below.
        mUSBMonitor = USBMonitor(App.INSTANCE, mOnDeviceConnectListener)
        mUSBMonitor!!.register()
        // Called with isInit true after a permission grant, so a camera that needed the permission
        // dialog is started here rather than in initUvcCamera.
        mUSBMonitor!!.setUsbDeviceListener() { usbDevice, isInit ->
            SLogUtils.i("${GsonUtils.toJson(usbDevice)} ===${usbDevice.deviceName}  ===== ${isInit}")
            if (isInit) {
                val deviceName = usbDevice.deviceName
                // productName can be null, so an empty string is passed to the native init
                // instead.
                val productName: String = usbDevice.productName ?: ""
                UvcCameraUtils.initUvcCamera(deviceName, productName)
            } else {
                SLogUtils.e("USB相机授权失败")
            }
        }
        requestPermission()
    }

    private fun requestPermission() {
        var cameras: List<UsbDevice>? = null
        // The whole scan, including the saved preference writes, runs on the executor thread
        // rather than the main thread.
        ThreadManager.getExecutorService().execute(Runnable {
            // Keeps devices with class MISC and subclass 2, sorted by device name so the "first"
            // camera is stable between scans, e.g. /dev/bus/usb/001/003 before
            // /dev/bus/usb/001/005.
            cameras = mUSBMonitor?.deviceList?.filter { usbDevice -> usbDevice.deviceClass == UsbConstants.USB_CLASS_MISC && usbDevice.deviceSubclass == 2 }?.sortedBy { usbDevice ->
                usbDevice.deviceName
            }
            SLogUtils.e("usb总数量:" + mUSBMonitor?.deviceList?.size + "===usb相机数量====" + cameras?.size)
            if (!cameras.isNullOrEmpty()) {
                val nameList = arrayListOf<String>()
                cameras?.forEach { deviceInfo ->
                    nameList.add(deviceInfo.deviceName)
                }
                SLogUtils.i("nameList===" + GsonUtils.getGson().toJson(nameList))
                // The sorted name list is written as JSON on every scan, replacing the earlier
                // list.
                SharedRecordUtilV2.getInstance().saveDbInfo("usbDeviceNameList", GsonUtils.getGson().toJson(nameList))
                val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
                var isInit: Boolean? = false
                // Use the saved camera if present, otherwise remember the first one
                for (info in cameras!!) {
                    // With nothing saved, the first sorted camera is taken and persisted;
                    // otherwise the loop stops only on an exact name match.
                    if (cameraHandler.isNullOrEmpty()) {
                        cameraHandler = info.deviceName
                        SharedRecordUtilV2.getInstance().saveDbInfo("cameraHandler", cameraHandler)
                        isInit = true
                        initUvcCamera(usbManager, info)
                        break
                    } else if (cameraHandler == info.deviceName) {
                        isInit = true
                        initUvcCamera(usbManager, info)
                        break
                    }
                }
                // If the saved name matches no current device, the first sorted camera is opened
                // but cameraHandler keeps the old name, so that name stays preferred on the next
                // scan.
                if (isInit == false) {
                    initUvcCamera(usbManager, cameras!![0])
                }
            }
        })
    }

    /**
     * Starts the camera at once when permission already exists; otherwise the start happens later
     * in the listener set in onCreate.
     */
    private fun initUvcCamera(usbManager: UsbManager, info: UsbDevice) {
        if (!usbManager.hasPermission(info)) {
            mUSBMonitor?.requestPermission(info)
        } else {
            val deviceName = info.deviceName
            val productName: String = info.productName ?: ""
            UvcCameraUtils.initUvcCamera(deviceName, productName)
        }
    }

    /**
     * Every callback here only logs; no camera state changes on attach, connect or detach.
     */
    private val mOnDeviceConnectListener: USBMonitor.OnDeviceConnectListener = object : USBMonitor.OnDeviceConnectListener {
        override fun onAttach(device: UsbDevice) {
            SLogUtils.i("Usb->onAttach->${device.deviceClass}")
        }

        override fun onConnect(
            device: UsbDevice,
            ctrlBlock: USBMonitor.UsbControlBlock,
            createNew: Boolean
        ) {
            SLogUtils.i("Usb->onConnect->${device.deviceClass}")
        }

        override fun onDisconnect(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock) {
            SLogUtils.i("Usb->onDisconnect->${device.deviceClass}")
        }

        override fun onDettach(device: UsbDevice?) {
            SLogUtils.i("Usb->onDetach->${device?.deviceClass}")
        }

        override fun onCancel(device: UsbDevice) {
            SLogUtils.i("Usb->onCancel->${device.deviceClass}")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        SLogUtils.i("onDestroy")
        // Event delivery stops first so no new restart is posted, pending callbacks are dropped,
        // then the monitor and camera are released; an exception only gets printed, so the steps
        // after it are skipped.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            handler.removeCallbacks(restartCameraRunnable)
            handler.removeCallbacksAndMessages(null)
            mainLooper?.removeCallbacksAndMessages(null)
            if (mUSBMonitor != null) {
                mUSBMonitor?.destroy()
                mUSBMonitor = null
            }
            destroyCamera()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun destroyCamera() {
        // Runs on the executor: stops UVC capture, stops the service, releases the engine and
        // native library, then kills the current process.
        ThreadManager.getExecutorService().execute {
            CameraUtils.StopUvc()
            stopSelf()
            LiteInstanceCommon.getInstance().releaseLiteEngine()
            JniUtil.unInitSo()
            android.os.Process.killProcess(android.os.Process.myPid())
            SLogUtils.i("反初始化相机和识别so")
        }
    }

    /**
     * A Handler built with no looper binds to the constructing thread's looper, which for a
     * service is the main thread.
     */
    val handler = Handler()
    private val restartCameraRunnable = object : Runnable {
        override fun run() {
            SLogUtils.i("收到重启相机")
            destroyCamera()
        }
    }

    /**
     * Delivered on the main thread; a restart event schedules destroyCamera after 3000 ms, and a
     * second event inside that window queues another run alongside the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleConnectTip(message: EventMessage) {
        if (message.type == EventMessage.EventMessageType.EM_RESTART_CAMERA.ordinal) {
            SLogUtils.i("收到重启事件,即将开始重启相机")
            handler.postDelayed(restartCameraRunnable, 3000)
        }
    }

    /**
     * Any exception routed here ends the process without rethrowing it.
     */
    override fun uncaughtException(t: Thread?, e: Throwable?) {
        SLogUtils.e("出现闪退拉 222222222222222222222222222222222222222222222222222 ")
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
