/*
 * Pinyin search keypad: letter and digit buttons append a character to the search key held in an
 * activity-scoped view model, and the delete button drops the last character. That view model's
 * LiveData is the channel between input and display: taps post a new value, and the observer
 * copies each non-null value into the local key and shows it uppercased. Setup order matters:
 * onCreateView inflates the binding, wires the buttons, and only then fetches the view model and
 * registers the observer.
 */
package cn.calmebex.yoyolib.core.utils.search

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.databinding.FragmentSearchPinyinV3Binding
import cn.calmebex.yoyolib.ui.learn.MainLearnViewModel
import java.util.Locale

class SCPinyinFragmentV3 : Fragment() {

    /**
     * Nullable because it is only assigned in initData, and only when an activity is attached.
     * Scoping to the activity means the same instance and search key are shared with anything else
     * that uses that activity's provider.
     */
    private var mainViewModel: MainLearnViewModel? = null
    private lateinit var mBinding: FragmentSearchPinyinV3Binding

    /**
     * Local copy of the current search text, used as the base for appends and deletes. It is
     * updated by setInput when the observer fires, and directly by the delete button.
     */
    private var key = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_pinyin_v3, container,  false)
        // Buttons are wired before the view model exists. Any tap that arrives before initData
        // finds mainViewModel null and does nothing.
        initView(mBinding.root)
        initData()
        return mBinding.root
    }

    private fun initView(view: View){
        val numberLayout = mBinding.llNum
        // The number row starts hidden, and nothing in this class makes it visible again.
        numberLayout.visibility = View.GONE

        val imgSetting = mBinding.ivSetting
        imgSetting.setOnClickListener {
        }

        //数字
        (view.findViewById<View>(R.id.bt_1)).setOnClickListener { generateInput("1") }
        (view.findViewById<View>(R.id.bt_2)).setOnClickListener { generateInput("2") }
        (view.findViewById<View>(R.id.bt_3)).setOnClickListener { generateInput("3") }
        (view.findViewById<View>(R.id.bt_4)).setOnClickListener { generateInput("4") }
        (view.findViewById<View>(R.id.bt_5)).setOnClickListener { generateInput("5") }
        (view.findViewById<View>(R.id.bt_6)).setOnClickListener { generateInput("6") }
        (view.findViewById<View>(R.id.bt_7)).setOnClickListener { generateInput("7") }
        (view.findViewById<View>(R.id.bt_8)).setOnClickListener { generateInput("8") }
        (view.findViewById<View>(R.id.bt_9)).setOnClickListener { generateInput("9") }
        (view.findViewById<View>(R.id.bt_0)).setOnClickListener { generateInput("0") }

        //字母
        (view.findViewById<View>(R.id.btq)).setOnClickListener { generateInput("q") }
        (view.findViewById<View>(R.id.btw)).setOnClickListener { generateInput("w") }
        (view.findViewById<View>(R.id.bte)).setOnClickListener { generateInput("e") }
        (view.findViewById<View>(R.id.btr)).setOnClickListener { generateInput("r") }
        (view.findViewById<View>(R.id.btt)).setOnClickListener { generateInput("t") }
        (view.findViewById<View>(R.id.bty)).setOnClickListener { generateInput("y") }
        (view.findViewById<View>(R.id.btu)).setOnClickListener { generateInput("u") }
        (view.findViewById<View>(R.id.bti)).setOnClickListener { generateInput("i") }
        (view.findViewById<View>(R.id.bto)).setOnClickListener { generateInput("o") }
        (view.findViewById<View>(R.id.btp)).setOnClickListener { generateInput("p") }
        (view.findViewById<View>(R.id.bta)).setOnClickListener { generateInput("a") }
        (view.findViewById<View>(R.id.bts)).setOnClickListener { generateInput("s") }
        (view.findViewById<View>(R.id.btd)).setOnClickListener { generateInput("d") }
        (view.findViewById<View>(R.id.btf)).setOnClickListener { generateInput("f") }
        (view.findViewById<View>(R.id.btg)).setOnClickListener { generateInput("g") }
        (view.findViewById<View>(R.id.bth)).setOnClickListener { generateInput("h") }
        (view.findViewById<View>(R.id.btj)).setOnClickListener { generateInput("j") }
        (view.findViewById<View>(R.id.btk)).setOnClickListener { generateInput("k") }
        (view.findViewById<View>(R.id.btl)).setOnClickListener { generateInput("l") }
        (view.findViewById<View>(R.id.btz)).setOnClickListener { generateInput("z") }
        (view.findViewById<View>(R.id.btx)).setOnClickListener { generateInput("x") }
        (view.findViewById<View>(R.id.btc)).setOnClickListener { generateInput("c") }
        (view.findViewById<View>(R.id.btv)).setOnClickListener { generateInput("v") }
        (view.findViewById<View>(R.id.btb)).setOnClickListener { generateInput("b") }
        (view.findViewById<View>(R.id.btn)).setOnClickListener { generateInput("n") }
        (view.findViewById<View>(R.id.btm)).setOnClickListener { generateInput("m") }
        (view.findViewById<View>(R.id.btDel)).setOnClickListener {
            // Example: "zho" becomes "zh". A key of length 1 or 0 becomes "". The key is set
            // locally before posting, and the observer then writes back the same value.
            key = if (key.length > 1) key.substring(0, key.length - 1) else ""
            mainViewModel?.searchKey?.value = key

        }
    }

    private fun initData(){
        activity?.let {
            // NewInstanceFactory builds the view model through its no-argument constructor. Keying
            // it by the activity lets the search key outlive this fragment's view.
            mainViewModel = ViewModelProvider(it, ViewModelProvider.NewInstanceFactory())[MainLearnViewModel::class.java]
            // The observer is tied to this view's lifecycle, so it goes with the view, and null
            // values are ignored, so key keeps its last value.
            mainViewModel?.searchKey?.observe(viewLifecycleOwner, Observer { input->
                input?.let { it1 ->
                    setInput(it1)
                }
            })
        }
    }

    private fun playClick() {
    }

    private fun setInput(input: String) {
        key = input
        // Locale.ROOT keeps the uppercase mapping the same on every device locale, so "zhong" is
        // shown as "ZHONG".
        mBinding.contentView.text = input.uppercase(Locale.ROOT)
        SLogUtils.e("当前搜索 input ==  $input")
    }

    private fun generateInput(content: String) {
        playClick()
        // Example: with key "zh", tapping o posts "zho". The key itself only changes once the
        // observer delivers that value to setInput.
        mainViewModel?.searchKey?.value = "$key$content"
    }
}
