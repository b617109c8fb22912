/*
 * Shows a non-cancelable loading dialog: onCreateView inflates the data-bound layout, hides the
 * navigation bar and clears the window background, then onActivityCreated resizes the dialog
 * window to a fixed 500 by 120 dp box centered on screen.
 */
package cn.calmebex.yoyolib.views

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import cn.calmebex.yoyolib.core.utils.NavigationBarUtils
import cn.calmebex.yoyolib.core.utils.ScreenUtils
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.databinding.ViewLoadingProgressDlgBinding

class DlgLoadingProgress : DialogFragment(){
    private var mBinding : ViewLoadingProgressDlgBinding? = null
    var mListener : LoadingListener?=null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // dialog!! throws if no dialog exists; only its window is null-checked.
        val window = dialog!!.window
        if (window != null){
            val lp: WindowManager.LayoutParams = window.attributes
            lp.width = ScreenUtils.dip2px(500F)
            lp.height = ScreenUtils.dip2px(120F)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 隐藏虚拟按键
        NavigationBarUtils.hideNavigationBar(dialog)
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_loading_progress_dlg, container, false)
        dialog?.window?.decorView?.background = null
        // Back press and outside taps will not dismiss it, so code must close it.
        isCancelable = false
        if (mBinding != null && mBinding!!.root != null) return mBinding!!.root
        // Reached only when binding inflation yields null, falling back to the base fragment view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    interface LoadingListener{
        fun onEventCloseLoading()
    }
}
