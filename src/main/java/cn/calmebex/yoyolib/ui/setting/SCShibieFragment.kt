/*
 * Camera settings page that shows a live preview polled from a service, sizes the preview from the
 * camera's reported resolution, and lets the user pick a camera mode and, when several cameras are
 * listed, which camera to use. Frames come from a background loop that runs while isShow is true,
 * and the initPreview flag keeps it to one loop per visible period. onPause ends the loop and
 * saves points, and onHiddenChanged sends hide and show through the same pause and resume path.
 * Mode and camera choices are stored in preferences, and the toasts tell the user a restart is
 * needed for them to apply.
 */
package cn.calmebex.yoyolib.ui.setting

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2
import cn.calmebex.yoyolib.core.utils.SCommon
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.core.utils.spinner.YoyoSpinner
import cn.calmebex.yoyolib.core.view.DotView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.ref.SoftReference

class SCShibieFragment : Fragment() {
    private var surfaceView: ImageView? = null
    private var cropImageView: DotView? = null
    /**
     * Keeps the polling loop in setPreview running; onPause clears it so the loop exits after its
     * current pass.
     */
    private var isShow = true
    /**
     * Set once a polling loop has started, so the calls from initView and onResume start only one;
     * onPause resets it so the next resume can start a new loop.
     */
    private var initPreview = false
    private var spModel: YoyoSpinner? = null
    private var tvCameraInfo: TextView? = null
    private var spSwitchCamera: YoyoSpinner? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.fragemt_setting_shibie_v2, container, false)
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {
        surfaceView = rootView.findViewById(R.id.surfaceViewShibie)
        cropImageView = rootView.findViewById(R.id.cropImageView)
        spModel = rootView.findViewById(R.id.spModel)
        tvCameraInfo = rootView.findViewById(R.id.tvCameraInfo)
        spSwitchCamera = rootView.findViewById(R.id.spSwitchCamera)

        val llConstraintLayout = rootView.findViewById<View>(R.id.llConstraintLayout)
        val rootCardView = rootView.findViewById<View>(R.id.rootCardView)
        // Camera info is fetched on a worker thread and applied on the UI thread; if the fragment
        // has no activity by then, the update is skipped.
        ThreadManager.getExecutorService().execute {
            val cameraInfo = YoYoAidlUtil.cameraInfo()
            activity?.runOnUiThread {
                tvCameraInfo?.text = cameraInfo
                if (cameraInfo.isNullOrEmpty())
                    return@runOnUiThread
                try {
                    // Expects text shaped like prefix:AxB@rest, so ...:1280x720@30 gives
                    // PREVIEW_HEIGHT 1280 and PREVIEW_WIDTH 720; text that doesn't fit throws and
                    // is caught below, which skips the rest of the sizing.
                    val split = cameraInfo.split(":")
                    val strings = split[1].split("@")
                    val previewSize = strings[0].split("x")
                    SCommon.PREVIEW_HEIGHT = previewSize[0].toInt()
                    SCommon.PREVIEW_WIDTH = previewSize[1].toInt()

                    SharedRecordUtil.getInstance().setPreviewHeight(SCommon.PREVIEW_HEIGHT)
                    SharedRecordUtil.getInstance().setPreviewWidth(SCommon.PREVIEW_WIDTH)

                    val rootParams = rootCardView.layoutParams as LinearLayout.LayoutParams
                    val llConstraintLayoutParams = llConstraintLayout.layoutParams as FrameLayout.LayoutParams

                    // The first reported number becomes the view width, divided by the same scale
                    // used as inSampleSize in byteToBitmap; with scaleImage 2, 1280x720 gives a
                    // 640x360 view.
                    val width: Int = SCommon.PREVIEW_HEIGHT / SCommon.scaleImage.toInt()
                    val height: Int = SCommon.PREVIEW_WIDTH / SCommon.scaleImage.toInt()

                    SLogUtils.e("width --> ${llConstraintLayoutParams.width} height --> ${llConstraintLayoutParams.height}")
                    val surfaceParams: ViewGroup.LayoutParams? = surfaceView?.layoutParams
                    surfaceParams?.width = width
                    surfaceParams?.height = height
                    llConstraintLayoutParams.width = width
                    llConstraintLayoutParams.height = height

                    rootParams.width = width
                    rootParams.height = height
                    // The crop overlay and the preview share one LayoutParams object, so they get
                    // the same size.
                    cropImageView?.layoutParams = surfaceParams
                    surfaceView?.layoutParams = surfaceParams
                    SLogUtils.i("setPreview  " + " initPreview  === " + initPreview + " === width ---> " + SCommon.PREVIEW_HEIGHT + " height ----> " + SCommon.PREVIEW_WIDTH)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Polling starts right away and does not wait for the sizing above.
        setPreview()

        spModel?.setData(resources.getStringArray(R.array.model_list))
        // The saved mode index defaults to 0; a new choice is only stored here.
        spModel?.setSelection(SharedRecordUtil.getInstance().getDbInt("cameraMode", 0))
        spModel?.onItemSelectedListener = object : YoyoSpinner.OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                SharedRecordUtil.getInstance().saveDbInfo("cameraMode", index)
                run { Toast.makeText(activity, "切换模式后需要重启后才能生效", Toast.LENGTH_LONG).show() }
            }
        }

        // The list arrives as a JSON array of device names; when it is null or empty, the switch
        // spinner keeps the visibility the layout gives it.
        val cameraDeviceNames = YoYoAidlUtil.getUsbCameraList()
        if (!cameraDeviceNames.isNullOrEmpty()) {
            val nameList: List<String> = GsonUtils.getGson().fromJson(cameraDeviceNames, object : TypeToken<List<String?>?>() {}.type)
            val listCamera: MutableList<String> = ArrayList()
            // Labels count from 1, while the saved cameraPosition and the index into nameList
            // count from 0.
            if (nameList.size > 1) {
                //大于1说明有USB摄像头
                spSwitchCamera?.visibility = View.VISIBLE
                nameList.forEachIndexed { index, s ->
                    listCamera.add("摄像头${index + 1}")
                }
                spSwitchCamera?.setData(listCamera)
                spSwitchCamera?.setSelection(SharedRecordUtil.getInstance().getDbInt("cameraPosition", 0))
                spSwitchCamera?.onItemSelectedListener = object : YoyoSpinner.OnItemSelectedListener {
                    override fun onItemSelected(index: Int) {
                        SharedRecordUtil.getInstance().saveDbInfo("cameraPosition", index)
                        SLogUtils.i("选择摄像头:${nameList[index]}===position:$index")
                        // The chosen name is stored by position and also sent to the service right
                        // away.
                        YoYoAidlUtil.setUsbCamera(nameList[index])
                        run {

                            Toast.makeText(activity, "切换摄像头后需要重启后才能生效", Toast.LENGTH_LONG).show()
                        }
                    }
                }

            } else {
                spSwitchCamera?.visibility = View.GONE
            }
        }


    }

    /**
     * Starts one background loop that asks the service for a frame, decodes it and posts it to the
     * ImageView, pausing 15 ms between polls; empty or undecodable frames are skipped.
     */
    private fun setPreview() {
        try {
            if (initPreview) return
            initPreview = true
            ThreadManager.getExecutorService().execute {
                while (isShow) {
                    val imgs = YoYoAidlUtil.getPictures()
                    if (imgs != null && imgs.isNotEmpty()) {
                        val bitmap = byteToBitmap(imgs)
                        if (bitmap != null) {
                            activity?.runOnUiThread { surfaceView?.setImageBitmap(bitmap) }
                        }
                    }
                    Thread.sleep(15)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decodes the bytes downsampled by scaleImage and returns null when BitmapFactory cannot
     * decode them.
     */
    private fun byteToBitmap(imgByte: ByteArray?): Bitmap? {
        val options = BitmapFactory.Options()
        options.inSampleSize = SCommon.scaleImage.toInt()
        val input = ByteArrayInputStream(imgByte)
        val softRef = SoftReference(BitmapFactory.decodeStream(input, null, options))
        var bitmap = softRef.get()
        try {
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    override fun onResume() {
        super.onResume()
        // Set before setPreview so the new loop does not exit at once.
        isShow = true
        setPreview()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing reuse the pause and resume steps, so polling stops while hidden and
        // restarts when shown.
        if (hidden) {
            onPause()
        } else {
            onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        isShow = false
        initPreview = false
        // Points are saved whenever the page pauses or is hidden.
        AiMatchManagerV2.savePoint()
    }


}
