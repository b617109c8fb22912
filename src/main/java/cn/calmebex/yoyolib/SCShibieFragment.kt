/*
 * Shows a live camera preview with a DotView crop overlay on top of it, and saves the overlay's
 * crop position. initView sizes both views from the stored scale type and sets up the camera. The
 * preview is then resumed with a delay in onResume and released in onPause. onHiddenChanged sends
 * hide and show through that same pause and resume path. An EventBus save-config message stores
 * the crop position without stopping the camera. The subscription is registered in onCreateView
 * and removed in onDestroyView.
 */
package cn.calmebex.yoyolib

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.calmebex.common.business.SCBaseFragment
import cn.calmebex.common.utils.ScaleType
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.view.DotView
import cn.calmebex.yoyolib.setings.ScaleItemContract
import cn.calmebex.yoyolib.setings.SettingPresenter

import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.LogUtils

import quanozo.http.config.EventMessage

import org.wysaid.view.CameraRecordGLSurfaceView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SCShibieFragment : SCBaseFragment<ScaleItemContract.IScalePresenter>() , ScaleItemContract.IScaleView {

    private var surfaceView: CameraRecordGLSurfaceView? = null
    private var cropImageView: DotView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       val view = inflater.inflate(R.layout.fragemt_setting_shibie, container, false)
        // EventBus throws if the same subscriber registers twice, so the check matters when the
        // view is recreated on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView(view)
        return view
    }

    private fun initView(view :View){
        surfaceView = view.findViewById(R.id.surfaceViewShibie)
        cropImageView = view.findViewById(R.id.cropImageView)
        val type = SharedRecordUtil.getInstance().scaleType
        // HUI_HONG and LONG_FEI keep the size from the layout XML; every other type gets resized
        // below.
        if (type !=ScaleType.HUI_HONG && type !=ScaleType.LONG_FEI){
            val constraintLayout : View = view.findViewById(R.id.llConstraintLayout)
            // One LayoutParams object is given to both the overlay and the preview, so the crop
            // frame matches the camera image exactly.
            val param =constraintLayout.layoutParams as ConstraintLayout.LayoutParams
            if (type ==ScaleType.UAN_TECK){
                param.width =AdaptScreenUtils.pt2Px(840f)
                param.height =AdaptScreenUtils.pt2Px(480f)
            }else if (type ==ScaleType.SAN_YU ){
                // Larger preview only on screens of roughly 1366x768
                if (resources.displayMetrics.heightPixels in 700..800&& resources.displayMetrics.widthPixels in 1300..1400){
                    param.width =AdaptScreenUtils.pt2Px(1000f)
                    param.height =AdaptScreenUtils.pt2Px(600f)
                }
            }else{
                // Any scale type not listed above gets a 640x480 pt preview.
                param.width =AdaptScreenUtils.pt2Px(640f)
                param.height =AdaptScreenUtils.pt2Px(480f)
            }
            // For SAN_YU on other screens the params are unchanged but are still reassigned to
            // both views.
            cropImageView?.layoutParams =param
            surfaceView?.layoutParams =param
        }
        // These presets are applied before the preview is resumed in onResume.
        surfaceView?.presetCameraForward(false)
        surfaceView?.presetRecordingSize(AdaptScreenUtils.pt2Px(480f),AdaptScreenUtils.pt2Px(640f))
        cropImageView?.initialFrameScale =0.75f
    }

    override fun onResume() {
        super.onResume()
        // Resuming the GL view is posted through the view's own message queue, 300 ms after the
        // fragment resumes.
        surfaceView?.postDelayed(object :Runnable{
            override fun run() {
                surfaceView?.onResume()
            }
        },300)
        LogUtils.e("onResume")
    }
    /**
     * The settings activity switches tabs with hide and show, which do not pause or resume
     * fragments, so this routes them by hand to release and restart the camera.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("onHiddenChanged --> $hidden" )
        if (hidden){
            onPause()
        }else{
            onResume()
        }
    }

    /**
     * The crop position is saved before the camera is released. A null position is skipped so a
     * previously saved point is not cleared.
     */
    override fun onPause() {
        try {
            if (cropImageView?.cropPosition !=null){
                SharedRecordUtil.getInstance().cropPoint =cropImageView?.cropPosition
            }
            surfaceView?.release(null)
            surfaceView?.onPause()
            super.onPause()
            LogUtils.e("onPause")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    override fun createPresenter(): ScaleItemContract.IScalePresenter {
        return SettingPresenter(this)
    }

    override fun onDestroyView() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        super.onDestroyView()
    }


    /**
     * Called on the main thread for every EventMessage. Only the save-config type, compared by
     * ordinal, saves the current crop position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun handleConnectTip( message: EventMessage ) {
        if (message.type == EventMessage.EventMessageType.EventMessageSaveConfig.ordinal) {
            try {
                if (cropImageView?.cropPosition !=null){
                    SharedRecordUtil.getInstance().cropPoint =cropImageView?.cropPosition
                }
                LogUtils.e("onPause   ${SharedRecordUtil.getInstance().cropPoint}" )

            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

}
