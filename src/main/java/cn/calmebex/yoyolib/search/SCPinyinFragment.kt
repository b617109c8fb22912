/*
 * Provides an on-screen keypad of digits and lowercase letters that builds a search string in
 * tv_input and broadcasts every change as a MessageEvent on the default EventBus. The fragment
 * registers with the bus when its view is created and unregisters when the view is destroyed, so
 * both subscriber methods only run while tv_input exists. Incoming EventMessage events can clear
 * the input, append text to it, or show or hide the number row. The layout variant (tab switch and
 * result area, or a delete key) is chosen once in initView from SharedRecordUtil's uiType.
 */
package cn.calmebex.yoyolib.search

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.calmebex.common.business.SCBaseFragment
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.ui.views.EditDelText
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.bean.events.MessageEvent
import cn.calmebex.yoyolib.plu.ScalePluContract
import cn.calmebex.yoyolib.plu.ScalePluPresenter

import quanozo.http.config.EventMessage

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SCPinyinFragment : SCBaseFragment<ScalePluContract.IScalePresenter>(), ScalePluContract.IScaleView {
    /**
     * Last string composed by setInput, i.e. the trimmed tv_input text plus the pressed character.
     */
    private var searchInput: String = ""
    private var key: String = ""
    /**
     * The view fields stay null until initView runs, so the safe calls on them do nothing before
     * the view is created.
     */
    private var editNumInputPin: EditDelText? = null
    private var ll_num: LinearLayout? = null
    private var btnSetting: View? = null
    /**
     * The presenter is a ScalePluPresenter bound to this view; showShortCutInfos is empty, so any
     * list it delivers is ignored.
     */
    override fun createPresenter(): ScalePluContract.IScalePresenter {
        return ScalePluPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        val pinyinView = inflater.inflate(R.layout.fragment_search_pinyin, container, false)
        // The check avoids EventBus's exception on a second register for the same subscriber when
        // the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView(pinyinView)
        return pinyinView
    }

    override fun onDestroyView() {
        // Unregistering before super.onDestroyView stops the handlers below from running against a
        // view that is going away.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDataChanged(eventMessage: EventMessage) {
        // type carries an enum ordinal, so senders must set it from the same EventMessageType
        // ordinal; unmatched types are ignored.
        val type = eventMessage.type
        if (type == EventMessage.EventMessageType.EventMessageSearchClearInput.ordinal) {
            clearInput()
        } else if (type == EventMessage.EventMessageType.EventMessageSetPinyinInput.ordinal) {
            // The message is appended to the current tv_input text and posted, but key is replaced
            // by the message rather than appended to.
            setInput(eventMessage.message)
            key = eventMessage.message
        } else if (type == EventMessage.EventMessageType.EventMessageNONumberInput.ordinal) {
            ll_num?.visibility = View.GONE
        } else if (type == EventMessage.EventMessageType.EventMessageNumberInput.ordinal) {
            ll_num?.visibility = View.VISIBLE
        }
    }

    fun clearInput() {
        // key is reset, and editNumInputPin and tv_input are emptied, so the next key starts a
        // new query.
        key = ""
        editNumInputPin?.setText(Editable.Factory.getInstance().newEditable(""));
        // With no view, only key and the edit field are reset.
        view?.findViewById<TextView>(R.id.tv_input)?.text = ""
    }

    override fun showShortCutInfos(list: List<YoYoItemInfo>) {
    }

    fun showSetting(show: Boolean) {
        btnSetting?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initView(view: View) {
        var btnTab = view.findViewById<Button>(R.id.rightTabImageViewButton)
        btnSetting = view.findViewById<View>(R.id.iv_setting)
        // UI types other than 0 and 1 show the result area and tab switch instead of the delete key
        if (SharedRecordUtil.getInstance().uiType > 0 && SharedRecordUtil.getInstance().uiType != 1) {
            btnTab.visibility = View.VISIBLE
            view.findViewById<View>(R.id.cl_result).visibility = View.VISIBLE
            view.findViewById<View>(R.id.btDel).visibility = View.GONE
        } else {
            btnTab.visibility = View.GONE
            view.findViewById<View>(R.id.cl_result).visibility = View.GONE
            view.findViewById<View>(R.id.btDel).visibility = View.VISIBLE
        }
        ll_num = view.findViewById(R.id.ll_num)
        editNumInputPin = view.findViewById(R.id.editNumInputPin)

        btnTab.setOnClickListener {
            val eventMessage = EventMessage()
            // Position 0 is sent with the tab-change request; the receiver decides what it means.
            eventMessage.type = EventMessage.EventMessageType.EventMessageSearchChangeTab.ordinal
            eventMessage.position = 0
            EventBus.getDefault().post(eventMessage)

        }
        // Each key appends its single character through setInput, which also posts the new text.
        view.findViewById<View>(R.id.bt_1).setOnClickListener { setInput("1") }
        view.findViewById<View>(R.id.bt_2).setOnClickListener { setInput("2") }
        view.findViewById<View>(R.id.bt_3).setOnClickListener { setInput("3") }
        view.findViewById<View>(R.id.bt_4).setOnClickListener { setInput("4") }
        view.findViewById<View>(R.id.bt_5).setOnClickListener { setInput("5") }
        view.findViewById<View>(R.id.bt_6).setOnClickListener { setInput("6") }
        view.findViewById<View>(R.id.bt_7).setOnClickListener { setInput("7") }
        view.findViewById<View>(R.id.bt_8).setOnClickListener { setInput("8") }
        view.findViewById<View>(R.id.bt_9).setOnClickListener { setInput("9") }
        view.findViewById<View>(R.id.bt_0).setOnClickListener { setInput("0") }
        view.findViewById<View>(R.id.btq).setOnClickListener { setInput("q") }
        view.findViewById<View>(R.id.btw).setOnClickListener { setInput("w") }
        view.findViewById<View>(R.id.bte).setOnClickListener { setInput("e") }
        view.findViewById<View>(R.id.btr).setOnClickListener { setInput("r") }
        view.findViewById<View>(R.id.btt).setOnClickListener { setInput("t") }
        view.findViewById<View>(R.id.bty).setOnClickListener { setInput("y") }
        view.findViewById<View>(R.id.btu).setOnClickListener { setInput("u") }
        view.findViewById<View>(R.id.bti).setOnClickListener { setInput("i") }
        view.findViewById<View>(R.id.bto).setOnClickListener { setInput("o") }
        view.findViewById<View>(R.id.btp).setOnClickListener { setInput("p") }
        view.findViewById<View>(R.id.bta).setOnClickListener { setInput("a") }
        view.findViewById<View>(R.id.bts).setOnClickListener { setInput("s") }
        view.findViewById<View>(R.id.btd).setOnClickListener { setInput("d") }
        view.findViewById<View>(R.id.btf).setOnClickListener { setInput("f") }
        view.findViewById<View>(R.id.btg).setOnClickListener { setInput("g") }
        view.findViewById<View>(R.id.bth).setOnClickListener { setInput("h") }
        view.findViewById<View>(R.id.btj).setOnClickListener { setInput("j") }
        view.findViewById<View>(R.id.btk).setOnClickListener { setInput("k") }
        view.findViewById<View>(R.id.btl).setOnClickListener { setInput("l") }
        view.findViewById<View>(R.id.btz).setOnClickListener { setInput("z") }
        view.findViewById<View>(R.id.btx).setOnClickListener { setInput("x") }
        view.findViewById<View>(R.id.btc).setOnClickListener { setInput("c") }
        view.findViewById<View>(R.id.btv).setOnClickListener { setInput("v") }
        view.findViewById<View>(R.id.btb).setOnClickListener { setInput("b") }
        view.findViewById<View>(R.id.btn).setOnClickListener { setInput("n") }
        view.findViewById<View>(R.id.btm).setOnClickListener { setInput("m") }
        view.findViewById<View>(R.id.btDel).setOnClickListener {
            // Looks up tv_input through the fragment's root view rather than the listener's
            // parameter.
            val inputTv = this@SCPinyinFragment.view!!.findViewById<TextView>(R.id.tv_input)
            // The text is trimmed before the last character is removed, so "ab " becomes "a", not
            // "ab".
            val content = inputTv.text.toString().trim()
            // On empty text nothing changes and no event is posted.
            if (content.length > 0) {
                val input = content.substring(0, content.length - 1)
                this@SCPinyinFragment.view!!.findViewById<TextView>(R.id.tv_input).setText(input);
                EventBus.getDefault().post(MessageEvent(input))
            }
        }

    }
    /**
     * Appends to key only; tv_input and the posted search string are not touched.
     */
    fun plusContent(input: String) {
        key += input
    }
    private fun setInput(input: String) {
        // Example: tv_input holds " ab " and "c" is pressed, so searchInput becomes "abc".
        searchInput =  (view!!.findViewById<TextView>(R.id.tv_input)).text.toString().trim() + input
        (view!!.findViewById<TextView>(R.id.tv_input)).text = searchInput
        // This event also reaches messageEvent below, which writes the same text back into
        // tv_input.
        EventBus.getDefault().post(MessageEvent(searchInput))
    }

    private fun generateInput(message: String) {
        // Posts the message unchanged; tv_input is only updated when messageEvent receives it.
        EventBus.getDefault().post(MessageEvent(message))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(messageEvent: MessageEvent) {
        // Every MessageEvent on the bus, from any sender, overwrites tv_input with its search
        // value.
        val inputTv = view!!.findViewById<TextView>(R.id.tv_input)
        inputTv.text = messageEvent.search
    }
}
