/*
 * Settings screen that shows camera info, a live preview image, and spinners for camera mode and
 * USB camera choice. lazyInit runs initView, which reads the camera info on a worker thread to
 * size the preview views, starts setPreview, and fills the spinners from stored choices.
 * setPreview starts a background loop that polls picture bytes, decodes them downscaled through
 * byteToBitmap, and posts each bitmap to the UI thread. isShow keeps the loop alive and
 * initPreview blocks a second start; onPause clears both, onResume restarts the loop, and
 * onHiddenChanged routes hide and show to those two.
 */
package cn.calmebex.yoyolib.ui.setting

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.FrameLayout
import android.widget.LinearLayout
import base.delegate.FragmentViewBindingDelegate
import base.util.extension.gone
import base.util.extension.shortToast
import base.util.extension.visible
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2
import cn.calmebex.yoyolib.core.utils.Constant
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.databinding.FragemtSdkSettingShibieBinding
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.util.ArrayList

class SCDistinguishFragment : LazyFragment(R.layout.fragemt_setting_shibie_v2) {
    /**
     * Loop condition for the preview thread, written from the main thread by onResume and onPause.
     */
    private var isShow = true
    /**
     * Set while a polling loop has been started, so setPreview does not start another until
     * onPause clears it.
     */
    private var initPreview = false

    private val binding by FragmentViewBindingDelegate(FragemtSdkSettingShibieBinding::class.java, this)

    override fun lazyInit() {
        initView()
    }

    /**
     * 初始化信息
     */
    private fun initView() {
        // The info is fetched off the main thread and applied only inside runOnUiThread; nothing
        // is applied if the activity is gone.
        ThreadManager.getExecutorService().execute {
            val info = YoYoAidlUtil.cameraInfo()
            activity?.runOnUiThread {
                binding.tvCameraInfo.text = info
                // The text is shown even when empty, but parsing and resizing are then skipped.
                if (info.isNullOrEmpty()) return@runOnUiThread
                try {
                    // info looks like "...:<height>x<width>@..."
                    val infoSplit = info.split(":")
                    // For a middle part "640x480@30", this yields "640x480" and then ["640",
                    // "480"].
                    val split = infoSplit[1].split("@")
                    val wh = split[0].split("x")
                    Constant.PREVIEW_HEIGHT = wh[0].toInt()
                    Constant.PREVIEW_WIDTH = wh[1].toInt()
                    // Both sizes are also saved through SharedRecordUtil, not only kept in
                    // Constant.
                    SharedRecordUtil.getInstance().previewHeight = Constant.PREVIEW_HEIGHT
                    SharedRecordUtil.getInstance().previewWidth = Constant.PREVIEW_WIDTH
                    val rootCardViewParams = binding.rootCardView.layoutParams as LinearLayout.LayoutParams
                    val params: FrameLayout.LayoutParams = binding.llConstraintLayout.layoutParams as FrameLayout.LayoutParams
                    // Displayed size is the camera size divided by scaleImage, the same factor
                    // byteToBitmap uses to decode; with 640 and 480 and scaleImage 2, width is 320
                    // and height 240, the stored height becoming the view width.
                    val width = Constant.PREVIEW_HEIGHT / Constant.scaleImage.toInt()
                    val height = Constant.PREVIEW_WIDTH / Constant.scaleImage.toInt()
                    SLogUtils.e("width --> ${params.width} height --> ${params.height}")
                    val layoutParams = binding.surfaceViewShibie.layoutParams
                    layoutParams?.width = width
                    layoutParams?.height = height

                    params.width = width
                    params.height = height
                    SLogUtils.e("width old --> ${params.width} height --> ${params.height}")
                    rootCardViewParams.width = width
                    rootCardViewParams.height = height
                    // One params object is shared by cropImageView and the preview view, so both
                    // get the same size.
                    binding.cropImageView.layoutParams = layoutParams
                    binding.surfaceViewShibie.layoutParams = layoutParams
                    SLogUtils.i(
                        "setPreview   initPreview  === " + initPreview + " === width ---> " + Constant.PREVIEW_HEIGHT + " height ----> " + Constant.PREVIEW_WIDTH
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }
        // Starts at once on the main thread, without waiting for the info parse above.
        setPreview()
        binding.spModel.setData(resources.getStringArray(R.array.model_list))
        // The stored index restores the last chosen mode; a new choice is only saved, and the
        // toast says it applies after a restart.
        binding.spModel.setSelection(SharedRecordUtil.getInstance().getDbInt("cameraMode", 0))
        binding.spModel.setOnItemSelectedListener {
            SharedRecordUtil.getInstance().saveDbInfo("cameraMode", it)
            "切换模式后需要重启后才能生效".shortToast()
        }

        val json = YoYoAidlUtil.getUsbCameraList()
        if (!json.isNullOrEmpty()) {
            val nameList: List<String> =
                GsonUtils.getGson().fromJson(json, object : TypeToken<List<String?>?>() {}.type)
            val listCamera = ArrayList<String>()
            // The switch spinner is shown only when more than one camera is listed, with labels
            // numbered from 1 in list order.
            if (nameList.size > 1) {
                binding.spSwitchCamera.visible()
                nameList.forEachIndexed { index, _ ->
                    listCamera.add("摄像头${index + 1}")
                }
                binding.spSwitchCamera.setData(listCamera)
                binding.spSwitchCamera.setSelection(SharedRecordUtil.getInstance().getDbInt("cameraPosition", 0))
                binding.spSwitchCamera.setOnItemSelectedListener {
                    SharedRecordUtil.getInstance().saveDbInfo("cameraPosition", it)
                    // The spinner position indexes nameList directly because the labels were built
                    // in the same order.
                    SLogUtils.i("选择摄像头:${nameList[it]}===position:$it")
                    YoYoAidlUtil.setUsbCamera(nameList[it])
                    "切换摄像头后需要重启后才能生效".shortToast()
                }
            } else {
                binding.spSwitchCamera.gone()
            }
        }

    }

    private fun setPreview() {
        try {
            // Returns when a loop was already started since the last pause.
            if (initPreview) return
            initPreview = true
            ThreadManager.getExecutorService().execute {
                while (isShow) {
                    val shot = YoYoAidlUtil.getPictures()
                    if (shot != null && shot.isNotEmpty()) {
                        val picFromBytes = byteToBitmap(shot)
                        if (picFromBytes != null) {
                            activity?.runOnUiThread {
                                binding.surfaceViewShibie.setImageBitmap(picFromBytes)
                            }
                        }
                    }

                    // Each pass waits about 15 ms plus fetch and decode time, and the loop ends
                    // once isShow is false.
                    Thread.sleep(15)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decodes with inSampleSize set to scaleImage so each side is shrunk, returning null when
     * decoding fails.
     */
    private fun byteToBitmap(imgByte: ByteArray?): Bitmap? {
        var bitmap: Bitmap?=null
        val options = BitmapFactory.Options()
        options.inSampleSize = Constant.scaleImage.toInt()
        val inputStream = ByteArrayInputStream(imgByte)
        SoftReference(BitmapFactory.decodeStream(inputStream, null, options)).get().also {
            bitmap = it
        }
        try {
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap

    }


    override fun onResume() {
        super.onResume()
        // isShow is set before setPreview so a newly started loop does not exit on its first
        // check.
        isShow = true
        setPreview()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show call onPause and onResume directly, so the superclass callbacks and the
        // LazyFragment visibility callbacks also run.
        if (hidden) {
            onPause()
        } else {
            onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // The running loop exits after its current pass, and clearing initPreview lets the next
        // setPreview start a new loop.
        isShow = false
        initPreview = false
        // savePoint runs on every pause, including each time the fragment is hidden.
        AiMatchManagerV2.savePoint()
    }


}
