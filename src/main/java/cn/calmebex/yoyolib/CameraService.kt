/*
 * Runs a background Android service that finds a USB video device, obtains permission for it and
 * hands its descriptor and bus details to the native CameraUtils layer. onCreate registers an
 * EventBus subscriber, a USBMonitor with the dcl listener and a receiver for the grant broadcast,
 * then posts startCamera to the main thread. startCamera either requests permission and returns,
 * leaving the receiver to call it again, or opens the device through USBMonitor and passes the
 * control block to initCamera. A failed CameraUtils.Run schedules runnable after three seconds,
 * and destroyCamera releases the monitor and engine and then ends the process. runStatus and
 * SCommon.runStatus are written from the executor thread and from the USB callbacks.
 */
package cn.calmebex.yoyolib

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.util.Log
import android.widget.Toast

import cn.calmebex.yoyolib.core.utils.App.INSTANCE as App
import cn.calmebex.common.SCommon
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.scalesingle.jni.CameraUtils
import cn.calmebex.yoyolib.aidl.IYoYoAidlInterface
import cn.calmebex.yoyolib.aidl.IYoyoService
import cn.calmebex.yoyolib.aidl.YoYoAidlImpl
import cn.calmebex.yoyolib.core.camera.USBMonitor
import cn.calmebex.yoyolib.camera.usb.UsbCameraUtils
import cn.calmebex.yoyolib.core.utils.FileUtil

import com.norroro.engine.LiteInstanceCommon

import quanozo.http.config.EventMessage

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CameraService : Service(), Thread.UncaughtExceptionHandler {
    /**
     * True only after CameraUtils.Run has succeeded; onAttach skips the scan while it is true, and
     * onDettach clears it.
     */
    private var runStatus = false
    private var mUSBMonitor: USBMonitor? = null
    /**
     * The same action is used for the PendingIntent in startCamera and for the IntentFilter, so
     * the grant result reaches broadcastReceiver.
     */
    private val INTENT_ACTION_GRANT_USB = "cn.calmebex.yoyolib.GRANT_USB"
    private enum class UsbPermission { Unknown, Requested, Granted, Denied }
    /**
     * Goes from Unknown to Requested when permission is asked for, then to Granted or Denied from
     * the broadcast; a request is only sent from Unknown, so a denied device is not asked again in
     * this process.
     */
    private var usbPermission = UsbPermission.Unknown
    private var broadcastReceiver: BroadcastReceiver? = null
    private var mainLooper: Handler? = null
    override fun onBind(intent: Intent): IBinder? {
        return object : IYoyoService.Stub(){
            override fun getYoYoAidlService(): IYoYoAidlInterface {
               // Each call to getYoYoAidlService builds a new YoYoAidlImpl.
               return YoYoAidlImpl()
            }
        }
    }
    override fun onCreate() {
        super.onCreate()
        // EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        CameraUtils.Init()
        // dcl is already set here because property initializers run when the service is
        // constructed, before onCreate.
        mUSBMonitor = USBMonitor(App, dcl)
        mUSBMonitor?.register()
        broadcastReceiver = object : BroadcastReceiver() {
            @SuppressLint("NewApi")
            override fun onReceive(context: Context, intent: Intent) {
                if (INTENT_ACTION_GRANT_USB == intent.action) {
                    // A denial still rescans; with no connection and a state other than Unknown,
                    // startCamera neither asks again nor opens the device.
                    usbPermission = if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                    ) UsbPermission.Granted else UsbPermission.Denied
                    startCamera()
                }
            }
        }
        mainLooper = Handler(Looper.getMainLooper())
        registerReceiver(broadcastReceiver, IntentFilter(INTENT_ACTION_GRANT_USB))
        if (usbPermission == UsbPermission.Unknown || usbPermission == UsbPermission.Granted) {
            // Posting defers the first scan until after onCreate has returned.
            mainLooper?.post { startCamera() }
        }
    }
    @SuppressLint("NewApi")
    private fun startCamera() {
        // Class 239 / subclass 2: miscellaneous device with interface association (UVC cameras)
        val deviceList = mUSBMonitor?.deviceList?.filter { it.deviceClass == UsbConstants.USB_CLASS_MISC&&it.deviceSubclass==2 }
        // deviceList is null when the monitor is missing.
        if (deviceList == null || deviceList.isEmpty()) {
            showToast("Usb相机未找到")
        } else {
            for (i  in deviceList.indices) {
                // Devices that report no product name are skipped.
                val productName = deviceList[i].productName ?: continue
                // The match ignores case; for example, a product name such as "USB2.0 UVC Camera"
                // passes on both "cam" and "uvc".
                if (productName.contains("cam", true)
                    || productName.contains("uvc", true)
                    || productName.contains("ccm", true)
                    || productName.contains("video", true)
                    || productName.contains("scan", true)|| productName.contains("WEGO", true)
                ) {
                    val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
                    val usbConnection = usbManager.openDevice(deviceList[i])
                    // openDevice returns null while permission is missing; the return stops the
                    // loop, so only the first matching device without permission is asked for.
                    if (usbConnection == null && usbPermission == UsbPermission.Unknown && !usbManager.hasPermission(
                            deviceList[i]
                        )
                    ) {
                        usbPermission = UsbPermission.Requested
                        val usbPermissionIntent = PendingIntent.getBroadcast(
                            this,
                            0,
                            Intent(INTENT_ACTION_GRANT_USB),
                            0
                        )
                        usbManager.requestPermission(deviceList[i], usbPermissionIntent)
                        return
                    }
                    if (usbConnection != null) {
                        // The probe connection is closed before USBMonitor opens its own. If
                        // several devices match, each one reaches initCamera, but the two-second
                        // guard drops the ones that follow the first.
                        usbConnection.close()
                        mUSBMonitor?.openDevice(deviceList[i])?.let { initCamera(it) }
                    }
                }
            }

        }
    }
    /**
     * The toast is posted to the main looper, so it can be called from executor threads.
     */
    fun showToast(txt: String?) {
        if (txt == null) {
            SLogUtils.e("call method showToast, text is null.")
            return
        }
        val handler = Handler(Looper.getMainLooper())
        handler.post { Toast.makeText(this@CameraService, txt, Toast.LENGTH_LONG).show() }
    }
    private val dcl: USBMonitor.OnDeviceConnectListener = object : USBMonitor.OnDeviceConnectListener {
        override fun onAttach(device: UsbDevice) {
            Log.i("CameraService", "Usb->onAttach->" + device.deviceClass)
            // Only the device class is checked here; startCamera also filters on the subclass and
            // the product name.
            if (device.deviceClass == UsbConstants.USB_CLASS_MISC) {
                if (!runStatus) {
                    startCamera()
                }
            }
        }
        override fun onConnect(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock, createNew: Boolean) {
            Log.i("CameraService", "Usb->onConnect->" + device.deviceClass)
        }
        override fun onDisconnect(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock) {
            Log.i("CameraService", "Usb->onDisconnect->" + device.deviceClass)
        }
        @SuppressLint("NewApi")
        override fun onDettach(device: UsbDevice?) {
            Log.i("CameraService", "Usb->onDetach->" + device?.deviceClass)
            if (device != null) {
                if (device.deviceClass == UsbConstants.USB_CLASS_MISC) {
                    SLogUtils.e("onDetach1:"+SCommon.runStatus)
                    // Both flags are cleared so that the next onAttach triggers a rescan.
                    runStatus = false
                    FileUtil.writeCameraLog("相机掉线")
                    SCommon.runStatus=false
                    SLogUtils.e("onDetach2:"+SCommon.runStatus)
                    // The native stop runs on the executor rather than on the callback thread.
                    ThreadManager.getExecutorService().execute {
                        CameraUtils.Stop()
                    }
                }
            }
        }
        override fun onCancel(device: UsbDevice) {
            Log.i("CameraService", "Usb->onCancel->" + device.deviceClass)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        SLogUtils.i("CameraService onDestroy")
        try {
            broadcastReceiver?.let { unregisterReceiver(it) }
        }catch (e:Exception){
            e.printStackTrace()
        }
        handler.removeCallbacks(runnable)
        handler.removeCallbacksAndMessages(null)
        mainLooper?.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        destroyCamera()
    }
    /**
     * The no-argument Handler binds to the thread that constructs the service, which is the main
     * thread.
     */
    val handler = Handler()
    /**
     * Used both for recovery after a failed start and for an EventBus restart request; the restart
     * itself consists of destroyCamera ending the process.
     */
    val runnable  = Runnable {
        SLogUtils.e("收到重启相机")
        FileUtil.writeCameraLog("收到重启相机")
        destroyCamera()
    }
    var time:Long = 0
    private fun initCamera(ctrlBlock: USBMonitor.UsbControlBlock) {
        // Ignore repeated starts within 2 seconds
        if (time != 0L && System.currentTimeMillis() - time < 2000) {
            return
        }
        time = System.currentTimeMillis()
        ThreadManager.getExecutorService().execute {
            try {
                SCommon.cameraName= ctrlBlock.productName
                // The stored camera mode defaults to 0 and is passed to native code as a byte.
                val cameraMode=SharedRecordUtil.getInstance().getDbInt("cameraMode",0)
                runStatus = CameraUtils.Run(
                    ctrlBlock.venderId, ctrlBlock.productId, ctrlBlock.fileDescriptor, ctrlBlock.busNum, ctrlBlock.devNum,
                    UsbCameraUtils.getUSBFSName(ctrlBlock),cameraMode.toByte())
                SLogUtils.e("runStatus:$runStatus")
                SCommon.runStatus=runStatus
                // On failure the control block is closed and runnable fires after 3000 ms; on
                // success any pending runnable is cancelled.
                if (!runStatus){
                    ctrlBlock.close()
                    FileUtil.writeCameraLog("相机掉线，开始重启相机")
                    handler.postDelayed(runnable, 3000)
                }else{
                    handler.removeCallbacks(runnable)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    private fun destroyCamera() {
        ThreadManager.getExecutorService().execute {
            // Setting mUSBMonitor to null makes any later queued destroyCamera call do nothing.
            if (mUSBMonitor != null) {
                mUSBMonitor?.destroy()
                mUSBMonitor = null
                LiteInstanceCommon.getInstance().releaseLiteEngine()
                SLogUtils.i("反初始化相机和识别so")
                stopSelf()
                Process.killProcess(Process.myPid())
                SLogUtils.e("释放相机完成")
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleConnectTip(message: EventMessage) {
        // The message type is an int, so it is compared with the enum's ordinal.
        if (message.type == EventMessage.EventMessageType.EM_RESTART_CAMERA.ordinal) {
            SLogUtils.i("开始重启相机")
            FileUtil.writeCameraLog("开始重启相机")
            // This uses the same three-second delayed teardown as a failed start.
            handler.postDelayed(runnable, 3000)
        }
    }
    override fun uncaughtException(t: Thread, e: Throwable) {
        // Any uncaught exception passed to this handler ends the process immediately.
        Process.killProcess(Process.myPid())
    }
}
