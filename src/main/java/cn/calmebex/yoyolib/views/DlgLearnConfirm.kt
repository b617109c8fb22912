/*
 * Yes/no dialog for a learning action: confirm calls mListener.onEventConfirm() and then
 * dismisses, while cancel only dismisses.
 */
package cn.calmebex.yoyolib.views

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.calmebex.yoyolib.core.utils.NavigationBarUtils
import cn.calmebex.yoyolib.core.utils.ScreenUtils
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.databinding.ViewLearnConfirmDlgBinding
import android.databinding.DataBindingUtil

class DlgLearnConfirm : DialogFragment() {
    private var mBinding: ViewLearnConfirmDlgBinding? = null
    var mListener: LearnConfirmListener? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val lp: WindowManager.LayoutParams = window.attributes
            // Width is set here because the dialog window already exists after onCreateView.
            lp.width = ScreenUtils.dip2px(800F)
            window.attributes = lp
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NavigationBarUtils.hideNavigationBar(dialog)
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.view_learn_confirm_dlg,
            container,
            false
        )
        // Clears the decor background so the layout supplies the dialog's look.
        dialog?.window?.decorView?.background = null

        mBinding?.sureBtn?.setOnClickListener {
            // With no listener set, confirm just closes the dialog.
            mListener?.onEventConfirm()
            dismiss()
        }
        mBinding?.cancelBtn?.setOnClickListener {
            dismiss()
        }
        return mBinding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    interface LearnConfirmListener {
        fun onEventConfirm()
    }
}
