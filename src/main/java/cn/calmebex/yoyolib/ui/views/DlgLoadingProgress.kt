/*
 * Shows a loading dialog that the user cannot close. It is centered, has a fixed size, and has no
 * buttons in this code. onCreateView inflates the layout and turns off cancelling, and
 * onActivityCreated then sizes and centers the window. The owner must dismiss it in code once
 * loading ends.
 */
package cn.calmebex.yoyolib.ui.views

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.utils.NavigationBarUtils
import cn.calmebex.yoyolib.core.utils.ScreenUtils
import cn.calmebex.yoyolib.databinding.ViewLoadingProgressDlgBinding

class DlgLoadingProgress : DialogFragment() {
    private var mBinding: ViewLoadingProgressDlgBinding? = null
    var mListener: LoadingListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 设置dialog的宽高
        val window = this.dialog!!.window
        if (null != window) {
            val attributes = window.attributes
            // The size is 500 by 120 dp, each converted to pixels through dip2px, and the dialog
            // is centered on screen.
            attributes.width = ScreenUtils.dip2px(500.0f);
            attributes.height = ScreenUtils.dip2px(120.0f);
            attributes.gravity = Gravity.CENTER
            window.attributes = attributes
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NavigationBarUtils.hideNavigationBar(dialog)
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_loading_progress_dlg, container, false)
        // Clearing the decor background removes the default dialog frame, so only the inflated
        // layout shows.
        dialog?.window?.getDecorView()?.setBackground(null);

        // With cancelling off, the back key and touches outside the dialog do not close it.
        setCancelable(false)

        // Falls back to the base view if the binding was not created.
        return mBinding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    interface LoadingListener {
        fun onEventCloseLoading();
    }
}
