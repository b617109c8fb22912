/*
 * Shows an on-screen keyboard of digits and letters that builds a search key shared through a view
 * model scoped to the activity. Each letter or digit tap appends one character to the last key the
 * fragment saw and writes the result to the view model's searchKey. The fragment observes
 * searchKey and copies each non-null value into its local key and onto the screen in uppercase.
 * Because key changes only when that observer fires or delete is tapped, the view model must be
 * obtained in initData before taps can have any effect.
 */
package cn.calmebex.yoyolib.core.utils.search

import android.arch.lifecycle.ViewModelProvider
import base.delegate.FragmentViewBindingDelegate
import base.util.extension.gone
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.databinding.FragmentSearchPinyinLearnBinding
import cn.calmebex.yoyolib.ui.learn.MainLearnViewModel
import cn.calmebex.yoyolib.ui.setting.LazyFragment

class SCPinyinLearnFragment : LazyFragment(R.layout.fragment_search_pinyin_learn){

    /**
     * Last search key seen from searchKey, or cut by delete; starts empty.
     */
    private var key = ""

    private val binding: FragmentSearchPinyinLearnBinding by FragmentViewBindingDelegate(
        FragmentSearchPinyinLearnBinding::class.java, this)

    /**
     * Stays null until initData runs while an activity is attached; until then, letter and digit
     * taps do nothing.
     */
    private var mainViewModel: MainLearnViewModel? = null


    override fun lazyInit() {
        initView()
        initData()
    }

    private fun initView() {
        binding.llNum.gone()
        binding.run {
            ivSetting.setOnClickListener {


            }

            bt1.setOnClickListener { generateInput("1") }
            bt2.setOnClickListener { generateInput("2") }
            bt3.setOnClickListener { generateInput("3") }
            bt4.setOnClickListener { generateInput("4") }
            bt5.setOnClickListener { generateInput("5") }
            bt6.setOnClickListener { generateInput("6") }
            bt7.setOnClickListener { generateInput("7") }
            bt8.setOnClickListener { generateInput("8") }
            bt9.setOnClickListener { generateInput("9") }
            bt0.setOnClickListener { generateInput("0") }

            btq.setOnClickListener { generateInput("q") }
            btw.setOnClickListener { generateInput("w") }
            bte.setOnClickListener { generateInput("e") }
            btr.setOnClickListener { generateInput("r") }
            btt.setOnClickListener { generateInput("t") }
            bty.setOnClickListener { generateInput("y") }
            btu.setOnClickListener { generateInput("u") }
            bti.setOnClickListener { generateInput("i") }
            bto.setOnClickListener { generateInput("o") }
            btp.setOnClickListener { generateInput("p") }

            bta.setOnClickListener { generateInput("a") }
            bts.setOnClickListener { generateInput("s") }
            btd.setOnClickListener { generateInput("d") }
            btf.setOnClickListener { generateInput("f") }
            btg.setOnClickListener { generateInput("g") }
            bth.setOnClickListener { generateInput("h") }
            btj.setOnClickListener { generateInput("j") }
            btk.setOnClickListener { generateInput("k") }
            btl.setOnClickListener { generateInput("l") }

            btz.setOnClickListener { generateInput("z") }
            btx.setOnClickListener { generateInput("x") }
            btc.setOnClickListener { generateInput("c") }
            btv.setOnClickListener { generateInput("v") }
            btb.setOnClickListener { generateInput("b") }
            btn.setOnClickListener { generateInput("n") }
            btm.setOnClickListener { generateInput("m") }
            btDel.setOnClickListener {
                // Drops the last character, so "abc" becomes "ab", and a key of one or zero
                // characters becomes empty.
                key = if(key.length >1) key.substring(0,key.length - 1) else ""
                mainViewModel?.searchKey?.value = key

            }

        }
    }

    private fun initData() {


        activity?.let {
            // The provider is keyed on the activity, so any caller using the same activity gets
            // this same view model and sees the same searchKey.
            mainViewModel = ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(MainLearnViewModel::class.java)
            // Bound to the view lifecycle, so updates stop when the view is destroyed; null values
            // are skipped.
            mainViewModel?.searchKey?.observe(viewLifecycleOwner){
                it?.let {
                    setInput(it)
                }
            }

        }
    }


    private fun playClick(){

    }

    private fun setInput(input : String){
        // Overwrites key, so the next append builds on the value held by the view model even if
        // something else changed it.
        key = input

        binding.contentView.text = input.uppercase()

        SLogUtils.e("当前搜索 input ==  $input")
    }

    private fun generateInput(content : String){
        playClick()
        // Builds on key as last observed: with key "ab", tapping c writes "abc", and the observer
        // then calls setInput, which shows "ABC".
        mainViewModel?.searchKey?.value = "$key$content"
    }



}
