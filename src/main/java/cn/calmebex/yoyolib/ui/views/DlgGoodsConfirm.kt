/*
 * Shows a confirmation dialog for one of four goods actions, chosen by the integer "tag" argument,
 * and passes the confirmed tag back through GoodsConfirmListener. onCreateView reads the tag and
 * picks the title and explanation text. onActivityCreated then sizes the window. Set mListener
 * before the user taps confirm; otherwise confirm only closes the dialog.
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
import cn.calmebex.yoyolib.databinding.ViewGoodsConfirmDlgBinding

class DlgGoodsConfirm: DialogFragment() {


    private var mBinding:ViewGoodsConfirmDlgBinding? = null

    var mListener:GoodsConfirmListener? = null

    /**
     * Read from the "tag" argument. When the argument is absent, Bundle.getInt yields 0, which
     * matches no branch, so the title and content stay empty.
     */
    private var tag = 0 // 1:锁定，2：删除：3：下架，4：上架

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = getDialog()
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            // Runs after onCreateView, once the dialog window exists, and fixes the width at 800
            // dp converted to pixels.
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
        mBinding=DataBindingUtil.inflate(inflater, R.layout.view_goods_confirm_dlg, container, false)
        val dialog = getDialog()
        // Clearing the decor background removes the default dialog frame, so only the inflated
        // layout's own background shows.
        dialog?.getWindow()?.getDecorView()?.background=null

        arguments?.also {
            tag = it.getInt("tag")
        }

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
            content = "销售状态处于“已下架”的商品首次放上秤之后，不会被智能秤自动识别。" +
                    "但点选商品后，再次放上智能秤的该商品会被智能秤自动识别"

        } else if (tag == 4) {
            title = "确定要上架所选商品吗？"
            content = "销售状态处于“已上架”的商品，智能秤会自动识别"
        }

        mBinding?.tvTitle?.setText("${title}")
        mBinding?.tvContent?.setText("${content}")


        //确定 sureBtn
        mBinding?.sureBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // The same tag that chose the text is passed back, so one listener can tell which
                // of the four actions was confirmed.
                mListener?.onEventConfirm(tag)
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


    interface GoodsConfirmListener {

        fun onEventConfirm(tag:Int)

    }

}
