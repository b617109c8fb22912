/*
 * Reserves space after each item in getItemOffsets and paints the line into that space in onDraw.
 * Both methods use the same orientation test, so the gap and the line always sit on the same side.
 */
package cn.calmebex.yoyolib.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.math.ceil

/**
 * Divider lines of one colour between a RecyclerView's items, size pixels thick: with
 * RecyclerView.HORIZONTAL a vertical line right of each item, otherwise a horizontal line below
 * it. A size of 0 leaves the items touching.
 */
class DividerItemView(context: Context, private val orientation: Int, color: Int, private val size: Float) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Space is rounded up to whole pixels: a size of 1.5 reserves 2 px while 1.5 px is
        // painted. A negative size gives a negative offset.
        val px = ceil(size).toInt()
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, px, 0)
        } else {
            outRect.set(0, 0, 0, px)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is painted for a size of 0 or less, though the offset from getItemOffsets still
        // applies.
        if (size <= 0f) {
            return
        }
        // Only attached children are visited, each one including the last, so a line also follows
        // the final item.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == RecyclerView.HORIZONTAL) {
                val left = child.right.toFloat()
                c.drawRect(left, child.top.toFloat(), left + size, child.bottom.toFloat(), paint)
            } else {
                val top = child.bottom.toFloat()
                c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + size, paint)
            }
        }
    }
}
