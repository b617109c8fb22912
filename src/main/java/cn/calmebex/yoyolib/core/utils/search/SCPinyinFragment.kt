/*
 * Shows an on-screen keyboard whose typed text lives in the tv_input view and is broadcast on the
 * default EventBus as a MessageEvent. Key presses and pinyin events go through setInput, which
 * appends to the shown text and posts it. The fragment also subscribes to MessageEvent, so any
 * posted search text, its own included, is written back into tv_input. Other EventMessage types
 * clear the input or show and hide the number row. Bus subscription lasts from onCreateView until
 * onDestroyView.
 */
package cn.calmebex.yoyolib.core.utils.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.bean.events.EventMessage
import cn.calmebex.yoyolib.core.bean.events.MessageEvent
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.ui.views.EditDelText

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SCPinyinFragment : Fragment() {
    /**
     * Set from pinyin events, extended by plusContent and emptied by clearInput. It is not shown
     * on screen.
     */
    private var key: String = ""
    private var btnSetting: View? = null
    private var ll_num: LinearLayout? = null

    private var searchInput = ""

    private var editNumInputPin: EditDelText? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_search_pinyin, container, false)
        // The check keeps a recreated view from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initView(rootView)
        return rootView
    }

    override fun onDestroyView() {
        // Unregistering here stops the subscribers, which use view!!, from running after the view
        // is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDataChanged(message: EventMessage) {
        // type holds the ordinal of an EventMessageType, so each branch compares against ordinal.
        when (message.type) {
            EventMessage.EventMessageType.EventMessageSearchClearInput.ordinal -> {
                clearInput()
            }
            EventMessage.EventMessageType.EventMessageSetPinyinInput.ordinal -> {
                // setInput appends rather than replaces: with "ab" shown and message "c", the
                // field becomes "abc", while key holds only "c".
                setInput(message.message)
                key = message.message
            }
            EventMessage.EventMessageType.EventMessageNONumberInput.ordinal -> {
                // Does nothing before initView has set ll_num.
                ll_num?.visibility = View.GONE
            }
            EventMessage.EventMessageType.EventMessageNumberInput.ordinal -> {
                ll_num?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Clears key, tv_input and editNumInputPin.
     */
    fun clearInput() {
        // Posts no MessageEvent, so other subscribers keep the last search text they received.
        key = ""
        view?.findViewById<TextView>(R.id.tv_input)?.text = ""
        editNumInputPin?.text = Editable.Factory.getInstance().newEditable("")
    }

    /**
     * Has no effect until initView has stored btnSetting.
     */
    fun showSetting(show: Boolean) {
        btnSetting?.visibility = if (show) View.VISIBLE else View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun initView(view: View) {
        val btnTab = view.findViewById<Button>(R.id.rightTabImageViewButton)
        btnSetting = view.findViewById(R.id.iv_setting)

        // A uiType of 1 or below shows the local delete key and hides the tab button and result
        // area. Any higher value does the opposite.
        if (SharedRecordUtil.getInstance().uiType <= 0 || SharedRecordUtil.getInstance().uiType == 1) {
            btnTab.visibility = View.GONE
            view.findViewById<View>(R.id.cl_result).visibility = View.GONE
            view.findViewById<View>(R.id.btDel).visibility = View.VISIBLE
        } else {
            btnTab.visibility = View.VISIBLE
            view.findViewById<View>(R.id.cl_result).visibility = View.VISIBLE
            view.findViewById<View>(R.id.btDel).visibility = View.GONE
        }
        ll_num = view.findViewById(R.id.ll_num)
        editNumInputPin = view.findViewById(R.id.editNumInputPin)
        // Posts a tab change with position 0 for other subscribers to act on.
        btnTab.setOnClickListener {
            val message = EventMessage()
            message.type =
                EventMessage.EventMessageType.EventMessageSearchChangeTab.ordinal
            message.position = 0
            EventBus.getDefault().post(message)
        }


        // Each key passes its own character to setInput, which updates the display and broadcasts
        // the new text.
        view.findViewById<View>(R.id.bt_1).setOnClickListener {
            setInput("1")
        }
        view.findViewById<View>(R.id.bt_2).setOnClickListener {
            setInput("2")
        }
        view.findViewById<View>(R.id.bt_3).setOnClickListener {
            setInput("3")
        }
        view.findViewById<View>(R.id.bt_4).setOnClickListener {
            setInput("4")
        }
        view.findViewById<View>(R.id.bt_5).setOnClickListener {
            setInput("5")
        }

        view.findViewById<View>(R.id.bt_6).setOnClickListener {
            setInput("6")
        }
        view.findViewById<View>(R.id.bt_7).setOnClickListener {
            setInput("7")
        }
        view.findViewById<View>(R.id.bt_8).setOnClickListener {
            setInput("8")
        }
        view.findViewById<View>(R.id.bt_9).setOnClickListener {
            setInput("9")
        }
        view.findViewById<View>(R.id.bt_0).setOnClickListener {
            setInput("0")
        }

        //// 1
        view.findViewById<View>(R.id.btq).setOnClickListener {
            setInput("q")
        }
        view.findViewById<View>(R.id.btw).setOnClickListener {
            setInput("w")
        }
        view.findViewById<View>(R.id.bte).setOnClickListener {
            setInput("e")
        }
        view.findViewById<View>(R.id.btr).setOnClickListener {
            setInput("r")
        }
        view.findViewById<View>(R.id.btt).setOnClickListener {
            setInput("t")
        }
        view.findViewById<View>(R.id.bty).setOnClickListener {
            setInput("y")
        }
        view.findViewById<View>(R.id.btu).setOnClickListener {
            setInput("u")
        }
        view.findViewById<View>(R.id.bti).setOnClickListener {
            setInput("i")
        }
        view.findViewById<View>(R.id.bto).setOnClickListener {
            setInput("o")
        }
        view.findViewById<View>(R.id.btp).setOnClickListener {
            setInput("p")
        }

        //// 2
        view.findViewById<View>(R.id.bta).setOnClickListener {
            setInput("a")
        }
        view.findViewById<View>(R.id.bts).setOnClickListener {
            setInput("s")
        }
        view.findViewById<View>(R.id.btd).setOnClickListener {
            setInput("d")
        }
        view.findViewById<View>(R.id.btf).setOnClickListener {
            setInput("f")
        }
        view.findViewById<View>(R.id.btg).setOnClickListener {
            setInput("g")
        }
        view.findViewById<View>(R.id.bth).setOnClickListener {
            setInput("h")
        }
        view.findViewById<View>(R.id.btj).setOnClickListener {
            setInput("j")
        }
        view.findViewById<View>(R.id.btk).setOnClickListener {
            setInput("k")
        }
        view.findViewById<View>(R.id.btl).setOnClickListener {
            setInput("l")
        }

        //// 3
        view.findViewById<View>(R.id.btz).setOnClickListener {
            setInput("z")
        }
        view.findViewById<View>(R.id.btx).setOnClickListener {
            setInput("x")
        }
        view.findViewById<View>(R.id.btc).setOnClickListener {
            setInput("c")
        }
        view.findViewById<View>(R.id.btv).setOnClickListener {
            setInput("v")
        }
        view.findViewById<View>(R.id.btb).setOnClickListener {
            setInput("b")
        }
        view.findViewById<View>(R.id.btn).setOnClickListener {
            setInput("n")
        }
        view.findViewById<View>(R.id.btm).setOnClickListener {
            setInput("m")
        }

        //// local delete
        view.findViewById<View>(R.id.btDel).setOnClickListener {
            // Trims the shown text and drops its last character: "abc " becomes "ab" and is
            // posted. With empty text, nothing is changed or posted.
            var strEdit: String =
                this@SCPinyinFragment.view!!.findViewById<TextView>(R.id.tv_input).text.toString()
            strEdit = strEdit.trim()
            if (strEdit.isNotEmpty()) {
                strEdit = strEdit.substring(0, strEdit.length - 1)
                this@SCPinyinFragment.view!!.findViewById<TextView>(R.id.tv_input).text = strEdit
                EventBus.getDefault().post(MessageEvent(strEdit))
            }
        }
    }

    /**
     * Changes only key: tv_input is left as it is and no event is posted.
     */
    fun plusContent(input: String) {
        key += input
    }

    @SuppressLint("SetTextI18n")
    private fun setInput(input: String) {
        // Trims the current text before appending: " ab" plus "c" gives "abc". view!! requires a
        // live view; callers are listeners and subscribers that exist only while it does.
        searchInput = StringBuilder(
            view!!.findViewById<TextView>(
                R.id.tv_input
            ).text.toString().trim()).append(input).toString()
        view!!.findViewById<TextView>(R.id.tv_input).text = searchInput
        // The fragment is itself subscribed to MessageEvent, so this post also comes back to
        // messageEvent, which writes the same text into tv_input. When posted from the main
        // thread, that happens before post returns.
        EventBus.getDefault().post(MessageEvent(searchInput))
    }

    private fun generateInput(content: String) {
        // Unlike setInput, this does not write to tv_input directly; the text shows only through
        // messageEvent.
        EventBus.getDefault().post(MessageEvent(content))
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: MessageEvent) {
        // Overwrites the field with whatever search text is posted on the bus, whether from this
        // fragment or elsewhere.
        view!!.findViewById<TextView>(R.id.tv_input).text = event.search
    }

}
