/*
 * Shows a delete confirmation dialog. Tapping the confirm button calls the listener's onEventDel
 * and then closes the dialog; tapping cancel only closes it. The caller should set mListener
 * before the user can tap confirm. onCreateView builds the view and wires the buttons, and
 * onActivityCreated then fixes the window width.
 */
package cn.calmebex.yoyolib.ui.views

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.utils.NavigationBarUtils
import cn.calmebex.yoyolib.core.utils.ScreenUtils
import cn.calmebex.yoyolib.databinding.ViewLearnDelDlgBinding

class DlgLearnDel : DialogFragment() {
    /**
     * Stays null until onCreateView inflates the layout, so every access uses safe calls.
     */
    private var mBinding: ViewLearnDelDlgBinding? = null
    var mListener: LearnDelListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 设置dialog的宽度
        val window = this.dialog!!.window
        if (null != window) {
            val attributes = window.attributes
            // The width is converted from 800 dp to pixels, and the height is left as the layout
            // sets it. The params only take effect once they are assigned back to the window.
            attributes.width = ScreenUtils.dip2px(800f)
            window.attributes = attributes
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NavigationBarUtils.hideNavigationBar(dialog)
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_learn_del_dlg, container, false)
        // Clearing the decor background removes the default dialog frame, so only the inflated
        // layout shows.
        dialog?.window?.getDecorView()?.setBackground(null);

        mBinding?.sureBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener runs before dismiss. With no listener set, confirm acts like
                // cancel.
                mListener?.onEventDel()
                dismiss()
            }
        })
        mBinding?.cancelBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        // Falls back to the base view if the binding was not created.
        return mBinding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    interface LearnDelListener {
        fun onEventDel();
    }
}
