/*
 * Collects a 12-character activation code of digits and ASCII letters in an EditText and mirrors
 * each character into one of twelve TextView slots, each with its own underline View. onCreateView
 * binds the twelve slot pairs. initView then installs the input filters and a TextWatcher and
 * clears the field, and openPan raises the soft keyboard after a short delay. Every text change
 * repaints all twelve slots through setContentTxt and setContentStyle. Once the length reaches 12,
 * the code is handed to ActionActivateListener, which must be set through setListener beforehand.
 */
package cn.calmebex.yoyolib.ui.views

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.utils.App
import cn.calmebex.yoyolib.core.utils.SLogUtils

/**
 * 激活页面，输入框弹窗
 *
 */
class DlgInputCode: DialogFragment() {

    /**
     * Single source of input; the slot views below only display its contents.
     */
    private var et_code:EditText? = null

    /**
     * tv1..tv12 show the characters at positions 0..11 of the code, and tvLine1..tvLine12 are
     * their matching underlines, recoloured together with them.
     */
    private var tv1:TextView?= null
    private var tv2:TextView?= null
    private var tv3:TextView?= null
    private var tv4:TextView?= null
    private var tv5:TextView?= null
    private var tv6:TextView?= null
    private var tv7:TextView?= null
    private var tv8:TextView?= null
    private var tv9:TextView?= null
    private var tv10:TextView?= null
    private var tv11:TextView?= null
    private var tv12:TextView?= null

    private var tvLine1:View?= null
    private var tvLine2:View?= null
    private var tvLine3:View?= null
    private var tvLine4:View?= null
    private var tvLine5:View?= null
    private var tvLine6:View?= null
    private var tvLine7:View?= null
    private var tvLine8:View?= null
    private var tvLine9:View?= null
    private var tvLine10:View?= null
    private var tvLine11:View?= null
    private var tvLine12:View?= null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = getDialog()
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dlg_input_code, container, false)
        et_code=view.findViewById(R.id.et_code)
        tv1=view.findViewById(R.id.tv1)
        tv2=view.findViewById(R.id.tv2)
        tv3=view.findViewById(R.id.tv3)
        tv4=view.findViewById(R.id.tv4)
        tv5=view.findViewById(R.id.tv5)
        tv6=view.findViewById(R.id.tv6)
        tv7=view.findViewById(R.id.tv7)
        tv8=view.findViewById(R.id.tv8)
        tv9=view.findViewById(R.id.tv9)
        tv10=view.findViewById(R.id.tv10)
        tv11=view.findViewById(R.id.tv11)
        tv12=view.findViewById(R.id.tv12)

        tvLine1=view.findViewById(R.id.tvLine1)
        tvLine2=view.findViewById(R.id.tvLine2)
        tvLine3=view.findViewById(R.id.tvLine3)
        tvLine4=view.findViewById(R.id.tvLine4)
        tvLine5=view.findViewById(R.id.tvLine5)
        tvLine6=view.findViewById(R.id.tvLine6)
        tvLine7=view.findViewById(R.id.tvLine7)
        tvLine8=view.findViewById(R.id.tvLine8)
        tvLine9=view.findViewById(R.id.tvLine9)
        tvLine10=view.findViewById(R.id.tvLine10)
        tvLine11=view.findViewById(R.id.tvLine11)
        tvLine12=view.findViewById(R.id.tvLine12)

        // initView must run after the findViewById calls above, because it works on et_code and,
        // through the reset in setText, on every slot.
        initView()
        openPan()
        return view?:super.onCreateView(inflater, container, savedInstanceState)

    }

    private fun openPan() {
        try {
            // The 300 ms delay gives the dialog time to attach its window before focus is
            // requested and the keyboard is shown.
            et_code?.postDelayed({
                et_code?.requestFocus()
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (imm is InputMethodManager) {
                    et_code?.let { imm.showSoftInput(it, 0) }
                }

            }, 300)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {

        // Installed before the watcher, so rejected characters and anything past twelve never
        // reach afterTextChanged.
        et_code?.filters = filter

        et_code?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(text: Editable?) {
                text?.let {

                    setContentTxt(it.toString())

                    // LengthFilter(12) keeps the length from exceeding 12, so this fires on a
                    // change that brings the text to twelve characters.
                    if (it.length == 12){
                        SLogUtils.i("source  == ${text}  ")

                        listener?.onEventActivateCode(it.toString())
                    }
                }


            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Setting empty text after the watcher is attached triggers afterTextChanged with length
        // 0, which paints all twelve slots in the empty style.
        et_code?.setText("")
    }

    // cur: 激活码内容
    private fun setContentTxt(cur:String){

        // Fills slots 0..length-1 with their characters; for example, "AB3" sets tv1, tv2 and tv3
        // to A, B and 3 in the filled colour.
        for (i in 0 until cur.length){
            when(i){
                0->setContentStyle("${cur.get(i)}",tv1,tvLine1)
                1->setContentStyle("${cur.get(i)}",tv2,tvLine2)
                2->setContentStyle("${cur.get(i)}",tv3,tvLine3)
                3->setContentStyle("${cur.get(i)}",tv4,tvLine4)
                4->setContentStyle("${cur.get(i)}",tv5,tvLine5)
                5->setContentStyle("${cur.get(i)}",tv6,tvLine6)
                6->setContentStyle("${cur.get(i)}",tv7,tvLine7)
                7->setContentStyle("${cur.get(i)}",tv8,tvLine8)
                8->setContentStyle("${cur.get(i)}",tv9,tvLine9)
                9->setContentStyle("${cur.get(i)}",tv10,tvLine10)
                10->setContentStyle("${cur.get(i)}",tv11,tvLine11)
                11->setContentStyle("${cur.get(i)}",tv12,tvLine12)
            }
        }

        // Clears the remaining slots so deleted characters disappear. For "AB3" this covers 3..11;
        // for a full 12-character code the range 12..11 is empty and nothing is cleared.
        for (i in cur.length..11){
            when(i){
                0->setContentStyle("",tv1,tvLine1)
                1->setContentStyle("",tv2,tvLine2)
                2->setContentStyle("",tv3,tvLine3)
                3->setContentStyle("",tv4,tvLine4)
                4->setContentStyle("",tv5,tvLine5)
                5->setContentStyle("",tv6,tvLine6)
                6->setContentStyle("",tv7,tvLine7)
                7->setContentStyle("",tv8,tvLine8)
                8->setContentStyle("",tv9,tvLine9)
                9->setContentStyle("",tv10,tvLine10)
                10->setContentStyle("",tv11,tvLine11)
                11->setContentStyle("",tv12,tvLine12)
            }
        }
    }

    private fun setContentStyle(str:String,tv:TextView?,line:View?){
        tv?.text="${str}"

        // An empty string selects color_e7e7e7 for both the text and the underline, and any
        // character selects color_2dbd9b, so the underline shows whether a slot is filled.
        val color = if ("${str}".isEmpty()) R.color.color_e7e7e7 else R.color.color_2dbd9b

        tv?.setTextColor(App.INSTANCE.resources.getColor(color))
        line?.setBackgroundColor(App.INSTANCE.resources.getColor(color))

    }

    /**
     * The first filter keeps or rejects each inserted chunk by its first character. Returning ""
     * discards the insertion and returning null keeps it unchanged. An empty source, as in a
     * deletion, is kept.
     */
    private val filter = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->

            source?.let {
                if (it.isNotEmpty()){
                    if (!checkCharIsLegal(it[0]))
                        return@InputFilter ""
                    else
                        return@InputFilter null
                }else
                    return@InputFilter null


            }
            null
        }
        , InputFilter.LengthFilter(12)
    ) // 设置最大字符为12


    /**
     * 检查数字和英文字母
     */
    private fun checkCharIsLegal(it: Char): Boolean {
        // Accepts only ASCII 0-9, a-z and A-Z by comparing code points with the range ends; other
        // letters and symbols return false.
        return if ('0'.toInt() <= it.toInt() && '9'.toInt() >= it.toInt())// 检查数字
            true
        else if ('a'.toInt() <= it.toInt() && 'z'.toInt() >= it.toInt())// 检查英语（小写）
            true
        else if ('A'.toInt() <= it.toInt() && 'Z'.toInt() >= it.toInt())// 检查英语（大写）
            true
        else
            false
    }


    /**
     * Null until setListener is called; a code completed before then is logged but not reported.
     */
    private var listener: ActionActivateListener? = null

    fun setListener(listener: ActionActivateListener?){
        this.listener = listener
    }


    interface ActionActivateListener{

        fun onEventActivateCode(code:String)
    }


}
