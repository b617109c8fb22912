/*
 * Confirmation dialog for a bulk action on the selected goods. The integer "tag" argument chooses
 * one of four title and message pairs: 1 lock, 2 delete, 3 take off sale, 4 put on sale.
 * Confirming passes that same tag to mListener and closes the dialog; cancelling only closes it.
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
import cn.calmebex.yoyolib.databinding.ViewGoodsConfirmDlgBinding
import android.databinding.DataBindingUtil

class DlgGoodsConfirm : DialogFragment() {
    private var mBinding: ViewGoodsConfirmDlgBinding? = null
    var mListener: GoodsConfirmListener? = null
    /**
     * Stays 0 when no "tag" argument is given, which leaves the title and content empty.
     */
    private var tag: Int = 0
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onCreateView, so the dialog window exists here and its
        // width can be set to ScreenUtils.dip2px(800F).
        val window = dialog.window
        if (window != null) {
            val lp: WindowManager.LayoutParams = window.attributes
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
            R.layout.view_goods_confirm_dlg,
            container,
            false
        )
        // Clears the window's decor background so only the inflated layout's own background shows.
        dialog?.window?.decorView?.background = null
        arguments?.let { tag = it.getInt("tag") }

        var title = ""
        var content = ""
        if (tag == 1) {
            title = "确定要锁定所选商品吗？"
            content = "销售状态处于“已锁定”的商品，不会被智能秤自动识别"
        } else if (tag == 2) {
            title = "确定要删除所选商品吗？"
            content = "删除商品后会删除本地传秤数据"
        } else if (tag == 3) {
            title = "确定要下架所选商品吗？"
            content =
                "销售状态处于“已下架”的商品首次放上秤之后，不会被智能秤自动识别。但点选商品后，再次放上智能秤的该商品会被智能秤自动识别"
        } else if (tag == 4) {
            title = "确定要上架所选商品吗？"
            content = "销售状态处于“已上架”的商品，智能秤会自动识别"
        }

        mBinding?.tvTitle?.text = title
        mBinding?.tvContent?.text = content

        mBinding?.sureBtn?.setOnClickListener {
            // The tag is sent before dismissing; with no listener set, the click only closes the
            // dialog.
            mListener?.onEventConfirm(tag)
            dismiss()
        }
        mBinding?.cancelBtn?.setOnClickListener {
            dismiss()
        }
        // Falls back to the superclass view only if the binding could not be created.
        return mBinding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    interface GoodsConfirmListener {
        fun onEventConfirm(tag: Int)
    }
}
