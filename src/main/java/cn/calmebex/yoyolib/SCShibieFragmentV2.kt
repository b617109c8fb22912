/*
 * Shows a live camera picture in a settings fragment by polling frames from YoYoAidlUtil on a
 * background executor and posting each decoded bitmap to an ImageView. When the view is created,
 * it also reads the camera info string off the main thread, parses the preview size from it,
 * stores that size in SCommon and SharedRecordUtil, and sizes the views to match. setPreview
 * starts the polling loop. Two shared values control it: isShow, which onPause clears, and the
 * previewLoop counter, which lets only the newest loop keep running.
 */
package cn.calmebex.yoyolib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.calmebex.common.SCommon
import cn.calmebex.common.business.SCBaseFragment
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.setings.ScaleItemContract
import cn.calmebex.yoyolib.setings.SettingPresenter
import cn.calmebex.yoyolib.core.utils.ImageUtils
import cn.calmebex.yoyolib.core.utils.spinner.YoyoSpinner
import cn.calmebex.yoyolib.core.view.DotView

import com.blankj.utilcode.util.LogUtils

import quanozo.http.config.EventMessage

import org.greenrobot.eventbus.EventBus

class SCShibieFragmentV2 : SCBaseFragment<ScaleItemContract.IScalePresenter>(), ScaleItemContract.IScaleView {

    private var surfaceView: ImageView?=null
    private var cropImageView: DotView?=null
    /**
     * The polling thread reads this flag and the main thread writes it, hence volatile; false
     * makes the running loop exit at its next check.
     */
    @Volatile private var isShow: Boolean = true
    // Each polling loop runs only while it is the latest one started.
    @Volatile private var previewLoop = 0
    /**
     * Guards setPreview so that onCreateView and the onResume after it start only one loop;
     * onPause resets it.
     */
    private var initPreview:Boolean = false
    private var spModel: YoyoSpinner? = null
    private var tvCameraInfo:TextView?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragemt_setting_shibie_v2, container, false)
        initView(layout)
        return layout
    }

    private fun initView(layout: View) {
        surfaceView = layout.findViewById(R.id.surfaceViewShibie)
        cropImageView = layout.findViewById(R.id.cropImageView)
        spModel = layout.findViewById(R.id.spModel)
        tvCameraInfo  = layout.findViewById(R.id.tvCameraInfo)

        val llConstraintLayout = layout.findViewById<View>(R.id.llConstraintLayout)
        val rootCardView = layout.findViewById<View>(R.id.rootCardView)

        // The camera info call runs on the executor and its result is applied on the UI thread; if
        // the fragment has been detached by then, activity is null and nothing is applied.
        ThreadManager.getExecutorService().execute {
            val cameraInfo = YoYoAidlUtil.cameraInfo()
            activity?.runOnUiThread {
                // The raw text is shown even when the string is empty or the parsing below fails.
                tvCameraInfo?.text = cameraInfo
                if (cameraInfo.isNullOrEmpty()){
                    return@runOnUiThread
                }
                try {
                    // Preview size is read from the part after ':' and before '@', as "HxW"
                    val parts = cameraInfo.split(":")
                    val split = parts[1].split("@")
                    val sizes = split[0].split("x")

                    // Example: "cam:1280x720@30" gives "1280x720", so PREVIEW_HEIGHT becomes 1280
                    // and PREVIEW_WIDTH 720; a string without ':' or 'x' throws here, and the
                    // catch leaves the layout as inflated.
                    SCommon.PREVIEW_HEIGHT = sizes[0].toInt()
                    SCommon.PREVIEW_WIDTH = sizes[1].toInt()

                    SharedRecordUtil.getInstance().previewHeight = SCommon.PREVIEW_HEIGHT
                    SharedRecordUtil.getInstance().previewWidth = SCommon.PREVIEW_WIDTH

                    val rootCardParams = rootCardView.layoutParams as LinearLayout.LayoutParams
                    val constraintParams = llConstraintLayout.layoutParams as FrameLayout.LayoutParams

                    // View width comes from the first number and height from the second, each
                    // divided by SCommon.scaleImage converted with toInt(); with the sizes above
                    // and a scale of 2, the views become 640 by 360.
                    val previewWidth = SCommon.PREVIEW_HEIGHT / SCommon.scaleImage.toInt()
                    val previewHeight = SCommon.PREVIEW_WIDTH / SCommon.scaleImage.toInt()

                    SLogUtils.e("width --> ${constraintParams.width} height --> ${constraintParams.height}")

                    val surfaceParams = surfaceView?.layoutParams

                    surfaceParams?.width = previewWidth
                    surfaceParams?.height = previewHeight

                    constraintParams.width = previewWidth
                    constraintParams.height = previewHeight

                    rootCardParams.width = previewWidth
                    rootCardParams.height = previewHeight

                    // Both views are given the same params object, so the DotView overlay matches
                    // the preview's size.
                    cropImageView?.layoutParams = surfaceParams
                    surfaceView?.layoutParams = surfaceParams

                    SLogUtils.e("width ---> ${SCommon.PREVIEW_HEIGHT} height ----> ${SCommon.PREVIEW_WIDTH}")
                    SLogUtils.e("setPreview   initPreview  === $initPreview")

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        setPreview()

        spModel?.setData(resources.getStringArray(R.array.model_list))
        // The chosen mode persists under "cameraMode", with the first entry as the default; the
        // toast tells the user that a restart is needed for the change to take effect.
        spModel?.setSelection(SharedRecordUtil.getInstance().getDbInt("cameraMode", 0))
        spModel?.onItemSelectedListener = object : YoyoSpinner.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                SharedRecordUtil.getInstance().saveDbInfo("cameraMode", position)
                Toast.makeText(activity, "切换模式后需要重启后才能生效", Toast.LENGTH_SHORT).show()
            }
        }

    }


    private fun setPreview() {

        try {
            if (initPreview){
                return
            }
            initPreview = true
            // After a quick pause and resume, isShow is already true again, so an older loop still
            // sleeping could keep running; the bumped counter gives it a stale token and it stops.
            val loop = ++previewLoop

            ThreadManager.getExecutorService().execute {
                // The loop runs until onPause clears isShow or a newer loop starts.
                while (isShow && loop == previewLoop) {
                    val aidlRet = YoYoAidlUtil.getPictures()

                    // Empty or undecodable frames wait 15 ms and poll again; each shown frame also
                    // waits 15 ms, which keeps the rate at most about 66 frames per second.
                    if (aidlRet == null || aidlRet.isEmpty()) {
                        Thread.sleep(15)
                        continue
                    }

                    val pic = ImageUtils.getPicFromBytes(aidlRet)

                    if (pic == null) {
                        Thread.sleep(15)
                        continue
                    }

                    activity?.runOnUiThread {
                        surfaceView?.setImageBitmap(pic)
                    }
                    Thread.sleep(15)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    var delayedTime: Long = 0
    /**
     * Throttles restart requests to one per 2000 ms; delayedTime starts at 0, so the first call
     * always posts EM_RESTART_CAMERA, and calls within 2 s of a post are dropped.
     */
    private fun sendRestartCamera() {
        if (System.currentTimeMillis() - delayedTime > 2000) {
            SLogUtils.e("Usb相机重启111")
            val msg = EventMessage()
            msg.type = EventMessage.EventMessageType.EM_RESTART_CAMERA.ordinal
            EventBus.getDefault().post(msg)
            delayedTime = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        SLogUtils.e("onResume   initPreview  === $initPreview")

        // isShow is set before setPreview so the new loop does not see the false value left by
        // onPause and exit at once.
        isShow = true
        setPreview()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("onHiddenChanged --> $hidden")

        // Hiding and showing the fragment reuse the pause and resume paths to stop and restart
        // polling.
        if (hidden) onPause() else onResume()
    }

    override fun onPause() {
        try {
            super.onPause()
            isShow = false
            // Resetting the guard lets the next onResume start a fresh loop.
            initPreview = false
            SLogUtils.e("onPause")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds a SettingPresenter to this fragment as its view.
     */
    override fun createPresenter(): ScaleItemContract.IScalePresenter = SettingPresenter(this)


}
