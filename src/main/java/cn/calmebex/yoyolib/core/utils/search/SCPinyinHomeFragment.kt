/*
 * A pinyin and number search keypad: each key appends its character to the trimmed text in
 * tvInput, and the delete key removes the last character. After every change the full query is
 * posted as a MessageEvent. EventMessages received on the main thread clear the input, preset it,
 * or show or hide the number row, and MessageEvents received overwrite tvInput. Buttons are wired
 * only when lazyInit runs.
 */
package cn.calmebex.yoyolib.core.utils.search

import android.text.Editable
import base.delegate.FragmentViewBindingDelegate
import base.util.extension.empty
import base.util.extension.gone
import base.util.extension.visible
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.bean.events.EventMessage
import cn.calmebex.yoyolib.core.bean.events.MessageEvent
import cn.calmebex.yoyolib.core.bean.eventbus.postEvent
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.databinding.FragmentSearchPinyinHomeBinding
import cn.calmebex.yoyolib.ui.setting.LazyFragment
import cn.calmebex.yoyolib.ui.views.EditDelText
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SCPinyinHomeFragment : LazyFragment(R.layout.fragment_search_pinyin_home) {

    private val binding: FragmentSearchPinyinHomeBinding by FragmentViewBindingDelegate(
        FragmentSearchPinyinHomeBinding::class.java, this
    )

    /**
     * Last query built by setInput; it is written only there.
     */
    private var searchInput = String.empty()
    /**
     * Set from a preset-input message and reset by clearInput.
     */
    private var key = String.empty()

    private var editNumInputPin: EditDelText? = null

    override fun useEventBus(): Boolean {
        return true
    }

    override fun lazyInit() {
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDataChanged(message: EventMessage) {
        // The type is compared with enum ordinals, so a sender must store the ordinal of the same
        // EventMessageType; any other value is ignored.
        when (message.type) {
            EventMessage.EventMessageType.EventMessageSearchClearInput.ordinal -> {
                clearInput()
            }
            EventMessage.EventMessageType.EventMessageSetPinyinInput.ordinal -> {
                // setInput appends rather than replaces: with tvInput at "ni" and message "h", the
                // text becomes "nih" and "nih" is posted before key is set to "h".
                setInput(message.message)
                key = message.message
            }
            EventMessage.EventMessageType.EventMessageNONumberInput.ordinal -> { // 没有数字键盘
                binding.llNum.gone()
            }
            EventMessage.EventMessageType.EventMessageNumberInput.ordinal -> { // 有数字键盘
                binding.llNum.visible()
            }
        }
    }

    /**
     * Resets key and empties tvInput and editNumInputPin.
     */
    private fun clearInput() {
        key = String.empty()
        binding.tvInput.text = String.empty()
        editNumInputPin?.setText(
            Editable.Factory.getInstance().newEditable(
                String.empty()
            ))
    }

    private fun initView() {
        // Both checks together pass only for UI types above 1: 2 shows the tab button and result
        // area and hides delete, while 0 or 1 take the else branch.
        if (SharedRecordUtil.getInstance().getUIType() > 0 && SharedRecordUtil.getInstance().getUIType() != 1) {
            binding.rightTabImageViewButton.visible()
            binding.clResult.visible()
            binding.btDel.gone()
        } else {
            binding.rightTabImageViewButton.gone()
            binding.clResult.gone()
            binding.btDel.visible()
        }
        binding.rightTabImageViewButton.setOnClickListener {
            // Requests a switch to the tab at position 0.
            EventMessage().apply {
                type = EventMessage.EventMessageType.EventMessageSearchChangeTab.ordinal
                position = 0
            }.run(::postEvent)
        }
        binding.bt1.setOnClickListener { setInput("1") }
        binding.bt2.setOnClickListener { setInput("2") }
        binding.bt3.setOnClickListener { setInput("3") }
        binding.bt4.setOnClickListener { setInput("4") }
        binding.bt5.setOnClickListener { setInput("5") }
        binding.bt6.setOnClickListener { setInput("6") }
        binding.bt7.setOnClickListener { setInput("7") }
        binding.bt8.setOnClickListener { setInput("8") }
        binding.bt9.setOnClickListener { setInput("9") }
        binding.bt0.setOnClickListener { setInput("0") }
        binding.btq.setOnClickListener { setInput("q") }
        binding.btw.setOnClickListener { setInput("w") }
        binding.bte.setOnClickListener { setInput("e") }
        binding.btr.setOnClickListener { setInput("r") }
        binding.btt.setOnClickListener { setInput("t") }
        binding.bty.setOnClickListener { setInput("y") }
        binding.btu.setOnClickListener { setInput("u") }
        binding.bti.setOnClickListener { setInput("i") }
        binding.bto.setOnClickListener { setInput("o") }
        binding.btp.setOnClickListener { setInput("p") }

        binding.bta.setOnClickListener { setInput("a") }
        binding.bts.setOnClickListener { setInput("s") }
        binding.btd.setOnClickListener { setInput("d") }
        binding.btf.setOnClickListener { setInput("f") }
        binding.btg.setOnClickListener { setInput("g") }
        binding.bth.setOnClickListener { setInput("h") }
        binding.btj.setOnClickListener { setInput("j") }
        binding.btk.setOnClickListener { setInput("k") }
        binding.btl.setOnClickListener { setInput("l") }

        binding.btz.setOnClickListener { setInput("z") }
        binding.btx.setOnClickListener { setInput("x") }
        binding.btc.setOnClickListener { setInput("c") }
        binding.btv.setOnClickListener { setInput("v") }
        binding.btb.setOnClickListener { setInput("b") }
        binding.btn.setOnClickListener { setInput("n") }
        binding.btm.setOnClickListener { setInput("m") }

        // Removes the last character of the trimmed input
        binding.btDel.setOnClickListener {
            // Trimming comes first, so "ab " loses the "b" and becomes "a"; with empty or blank
            // text nothing is changed or posted.
            val content = binding.tvInput.text.toString().trim()
            if (content.isNotEmpty()) {
                val s = content.substring(0, content.length - 1)
                binding.tvInput.setText(s)
                postEvent(MessageEvent(s))
            }
        }
    }

    private fun setInput(input: String) {
        // The current text is trimmed before the key is added, so " ni" plus "h" gives "nih" and
        // edge spaces never build up.
        searchInput = binding.tvInput.text.toString().trim() + input
        binding.tvInput.setText(searchInput)
        // The whole query is posted, not just the new key, so subscribers always get the complete
        // search text.
        postEvent(MessageEvent(searchInput))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: MessageEvent) {
        // Only sets the view and posts nothing, so an incoming query does not trigger another
        // MessageEvent.
        binding.tvInput.setText(event.search)
    }

}
