package cn.calmebex.yoyolib.ui.views

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * The keypads' number field: text typed there is cleared with the keypad's input.
 */
class EditDelText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
