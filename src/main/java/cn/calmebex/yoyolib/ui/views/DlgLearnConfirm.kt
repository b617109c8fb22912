/*
 * Shows a fixed yes/no confirmation dialog and calls LearnConfirmListener.onEventConfirm only when
 * the confirm button is tapped; cancel just closes it. onCreateView inflates the layout through
 * data binding. onActivityCreated, which runs afterwards, sets the window width to 800 dp. Assign
 * mListener before the tap, or confirm only dismisses.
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
import cn.calmebex.yoyolib.databinding.ViewLearnConfirmDlgBinding

class DlgLearnConfirm :DialogFragment(){


    var mListener:LearnConfirmListener? = null

    private var mBinding: ViewLearnConfirmDlgBinding? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = getDialog()
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            params.width = ScreenUtils.dip2px(800f) //弹窗宽度
            window.attributes = params
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NavigationBarUtils.hideNavigationBar(getDialog())
        mBinding=DataBindingUtil.inflate(inflater, R.layout.view_learn_confirm_dlg, container, false)
        val dialog = getDialog()
        // Clearing the decor background removes the default dialog frame, so only this layout's
        // own background shows.
        dialog?.getWindow()?.getDecorView()?.background=null

        //确定 sureBtn
        mBinding?.sureBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // The callback runs before dismiss, so the listener reacts while the dialog is
                // still showing.
                mListener?.onEventConfirm()
                dismiss()
            }


        })

        // 取消 cancelBtn
        mBinding?.cancelBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }
        })



        return mBinding?.root?:super.onCreateView(inflater, container, savedInstanceState)
    }



    interface LearnConfirmListener {

        fun onEventConfirm()

    }


}
