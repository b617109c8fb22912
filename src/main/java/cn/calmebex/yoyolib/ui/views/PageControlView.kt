/*
 * Builds its children from totalPage and selectedPage each time initPageComposite runs: a previous
 * arrow, a window of page numbers, then a next arrow. Each button carries the page it leads to. A
 * tap calls setSelectView, which rebuilds the row, and then tells the listener. Call setTotalPage
 * before initPageComposite, since nothing redraws on its own.
 */
package cn.calmebex.yoyolib.ui.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.calmebex.yoyolib.R
import kotlin.math.max
import kotlin.math.min

/**
 * Page selector under a list. Pages count from 1: "<" and ">" step one page, and up to five page
 * numbers around the selected page can be tapped. A tap selects the page and reports it to the
 * listener; setSelectView only shows a page as selected.
 */
class PageControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var totalPage = 1
    private var selectedPage = 1
    private var pageChangeListener: OnPageChangeListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Takes effect with the next initPageComposite; fewer than 1 page counts as 1.
     */
    fun setTotalPage(totalPage: Int) {
        this.totalPage = max(1, totalPage)
    }

    fun setPageChangeListener(listener: OnPageChangeListener?) {
        pageChangeListener = listener
    }

    /**
     * Rebuilds the controls for the total page count, keeping the selected page within it.
     */
    fun initPageComposite() {
        // totalPage is at least 1 through setTotalPage, so coerceIn always gets a valid range;
        // setSelectView(15) with 10 pages ends on page 10.
        selectedPage = selectedPage.coerceIn(1, totalPage)
        removeAllViews()
        addView(pageButton("<", selectedPage - 1))
        // A window of up to five pages, centred on the selection and shifted to fit. With 10
        // pages, page 8 gives 6..10 and page 2 gives 1..5; with 3 pages the window is 1..3.
        val first = max(1, min(selectedPage - VISIBLE_PAGES / 2, totalPage - VISIBLE_PAGES + 1))
        for (page in first..min(totalPage, first + VISIBLE_PAGES - 1)) {
            addView(pageButton(page.toString(), page))
        }
        addView(pageButton(">", selectedPage + 1))
    }

    fun setSelectView(page: Int) {
        selectedPage = page
        initPageComposite()
    }

    /**
     * The selected page shows white on green, the other pages dark on grey, and an arrow with no
     * page to go to grey on grey.
     */
    private fun pageButton(text: String, page: Int): TextView {
        val button = TextView(context)
        button.text = text
        button.gravity = Gravity.CENTER
        button.setPadding(PADDING, PADDING / 2, PADDING, PADDING / 2)
        val selected = page == selectedPage
        // At the ends the arrows point outside 1..totalPage; "<" on page 1 leads to page 0, so it
        // is disabled. The selected page is disabled too, so a tap only ever reports a valid new
        // page.
        val enabled = page in 1..totalPage && !selected
        button.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.color_2dbd9b else R.color.color_f5f5f5))
        button.setTextColor(ContextCompat.getColor(context, when {
            selected -> R.color.color_fff
            enabled -> R.color.color_333
            else -> R.color.color_999
        }))
        button.isEnabled = enabled
        // The listener runs after the rebuild, so the new selection is already shown when it is
        // called.
        button.setOnClickListener {
            setSelectView(page)
            pageChangeListener?.pageChanged(this, page)
        }
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Padding and margin are raw pixels, not dp.
        params.marginEnd = PADDING / 2
        button.layoutParams = params
        return button
    }

    interface OnPageChangeListener {
        fun pageChanged(pageControl: PageControlView?, page: Int)
    }

    companion object {
        private const val VISIBLE_PAGES = 5
        private const val PADDING = 16
    }
}
