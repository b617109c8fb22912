/*
 * Turns taps on an on-screen keyboard of digits and lowercase letters into a search string held in
 * a view model shared with the host activity. onCreateView binds the layout, initView wires every
 * key, and initData gets MainLearnViewModel and observes its searchKey. Letter and digit keys
 * never update the screen directly: they post key plus one character to searchKey, and the
 * observer's setInput stores it back into key and shows it. Because of this round trip, key only
 * changes once the LiveData delivers, apart from the delete key, which also edits key itself.
 */
package cn.calmebex.yoyolib.search

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.calmebex.common.business.SCBaseFragment
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.databinding.FragmentSearchPinyinV3Binding
import cn.calmebex.yoyolib.learn.MainLearnViewModel
import cn.calmebex.yoyolib.plu.ScalePluContract
import cn.calmebex.yoyolib.plu.ScalePluPresenter

import java.util.Locale

class SCPinyinFragmentV3 : SCBaseFragment<ScalePluContract.IScalePresenter>(), ScalePluContract.IScaleView {

    override fun createPresenter(): ScalePluContract.IScalePresenter {
        return ScalePluPresenter(this)
    }


    /**
     * Assigned in onCreateView before anything reads it; setInput writes into it, so the observer
     * must not be registered before this is set.
     */
    private lateinit var mBinding: FragmentSearchPinyinV3Binding

    override fun showShortCutInfos(list: List<YoYoItemInfo>) {
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_pinyin_v3, container, false)

        val view = mBinding.root

        initView(view)

        // Must run after the binding exists: if searchKey already holds a value, the observer
        // delivers it at once and setInput writes to contentView.
        initData()

        return mBinding.root
    }

    private fun initView(view: View) {

        val llNum = mBinding.llNum
        llNum.visibility = View.GONE
        mBinding.ivSetting.setOnClickListener {
        }
        // The digit keys stay wired even though their row is hidden; each one appends its digit
        // just like the letter keys.
        view.findViewById<View>(R.id.bt_1).setOnClickListener { generateInput("1") }

        view.findViewById<View>(R.id.bt_2).setOnClickListener { generateInput("2") }
        view.findViewById<View>(R.id.bt_3).setOnClickListener { generateInput("3") }
        view.findViewById<View>(R.id.bt_4).setOnClickListener { generateInput("4") }
        view.findViewById<View>(R.id.bt_5).setOnClickListener { generateInput("5") }
        view.findViewById<View>(R.id.bt_6).setOnClickListener { generateInput("6") }
        view.findViewById<View>(R.id.bt_7).setOnClickListener { generateInput("7") }
        view.findViewById<View>(R.id.bt_8).setOnClickListener { generateInput("8") }
        view.findViewById<View>(R.id.bt_9).setOnClickListener { generateInput("9") }
        view.findViewById<View>(R.id.bt_0).setOnClickListener { generateInput("0") }

        view.findViewById<View>(R.id.btq).setOnClickListener { generateInput("q") }
        view.findViewById<View>(R.id.btw).setOnClickListener { generateInput("w") }
        view.findViewById<View>(R.id.bte).setOnClickListener { generateInput("e") }
        view.findViewById<View>(R.id.btr).setOnClickListener { generateInput("r") }
        view.findViewById<View>(R.id.btt).setOnClickListener { generateInput("t") }
        view.findViewById<View>(R.id.bty).setOnClickListener { generateInput("y") }
        view.findViewById<View>(R.id.btu).setOnClickListener { generateInput("u") }
        view.findViewById<View>(R.id.bti).setOnClickListener { generateInput("i") }
        view.findViewById<View>(R.id.bto).setOnClickListener { generateInput("o") }
        view.findViewById<View>(R.id.btp).setOnClickListener { generateInput("p") }


        view.findViewById<View>(R.id.bta).setOnClickListener { generateInput("a") }
        view.findViewById<View>(R.id.bts).setOnClickListener { generateInput("s") }
        view.findViewById<View>(R.id.btd).setOnClickListener { generateInput("d") }
        view.findViewById<View>(R.id.btf).setOnClickListener { generateInput("f") }
        view.findViewById<View>(R.id.btg).setOnClickListener { generateInput("g") }
        view.findViewById<View>(R.id.bth).setOnClickListener { generateInput("h") }
        view.findViewById<View>(R.id.btj).setOnClickListener { generateInput("j") }
        view.findViewById<View>(R.id.btk).setOnClickListener { generateInput("k") }
        view.findViewById<View>(R.id.btl).setOnClickListener { generateInput("l") }

        view.findViewById<View>(R.id.btz).setOnClickListener { generateInput("z") }
        view.findViewById<View>(R.id.btx).setOnClickListener { generateInput("x") }
        view.findViewById<View>(R.id.btc).setOnClickListener { generateInput("c") }
        view.findViewById<View>(R.id.btv).setOnClickListener { generateInput("v") }
        view.findViewById<View>(R.id.btb).setOnClickListener { generateInput("b") }
        view.findViewById<View>(R.id.btn).setOnClickListener { generateInput("n") }
        view.findViewById<View>(R.id.btm).setOnClickListener { generateInput("m") }

        view.findViewById<View>(R.id.btDel).setOnClickListener {
            // Removes the last character, so "zha" becomes "zh"; a one-character or empty key
            // becomes "". Unlike the other keys, this changes key before posting, and the observer
            // then stores the same value again.
            if (key.length > 1) {
                key = key.substring(0, key.length - 1)
            } else {
                key = ""
            }
            mainViewModel?.searchKey?.value = key
        }

    }

    /**
     * Stays null when no activity is attached, and then every searchKey write in this fragment is
     * skipped.
     */
    private var mainViewModel: MainLearnViewModel? = null
    private fun initData() {
        activity?.let {
            // Scoped to the activity, so other fragments of the same activity get this same
            // instance and its searchKey. NewInstanceFactory builds the model through its
            // no-argument constructor.
            mainViewModel = ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(MainLearnViewModel::class.java)

            // The observer lives as long as the fragment's view, so a new view does not add a
            // second one. Null values are skipped, so key is never set to null.
            mainViewModel?.searchKey?.observe(viewLifecycleOwner, Observer { input -> input?.let { setInput(it) } })
        }
    }

    /**
     * Last search string, in the lower case the keys produce; new input is always built on top of
     * it.
     */
    private var key = ""

    //设置输入内容
    private fun setInput(input: String) {
        this.key = input
        // Locale.ROOT keeps the uppercasing the same on every device locale, for example on
        // Turkish devices, where "i" would otherwise become a dotted capital I. Only the display
        // changes; key keeps the lower-case form.
        mBinding.contentView.text = input.uppercase(Locale.ROOT)

        SLogUtils.e("当前搜索 input ==  " + input)

    }

    private fun playClick() {
    }


    private fun generateInput(content: String) {
        playClick()
        // With key "zh", tapping "a" posts "zha". The observer then sets key to "zha" and shows
        // "ZHA".
        mainViewModel?.searchKey?.value = key + content
    }


}
