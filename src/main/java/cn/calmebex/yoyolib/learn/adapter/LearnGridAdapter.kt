/*
 * Shows YoYoItemInfo cards in a RecyclerView grid, in one of two modes chosen by addData. In
 * search mode a tap on a card passes its item to LearnActivity and the delete button is hidden. In
 * the other mode the delete button is shown, and pressing it removes the item from the list and
 * reports it to the activity. setScreenHeight should be called before binding, because each card's
 * height is taken from that value. onBindViewHolder fills in each card, and onViewRecycled clears
 * the card's image load.
 */
package cn.calmebex.yoyolib.learn.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.calmebex.yoyolib.core.utils.ImgLoader
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.learn.LearnActivity
import cn.calmebex.yoyolib.utils.ImgLoaderX

import com.blankj.utilcode.util.AdaptScreenUtils

class LearnGridAdapter(val context: Context) : RecyclerView.Adapter<LearnGridAdapter.LearnGridHolder>() {
    /**
     * The adapter owns this list: addData refills it in place, and the delete button removes
     * entries from it directly.
     */
    private var results: MutableList<YoYoItemInfo> = mutableListOf()
    /**
     * Stays 0 until setScreenHeight is called, which makes every card 0 px tall. With 1920, cards
     * are 1920 * 26 / 100 = 499 px because of integer division.
     */
    private var height: Int = 0

    /**
     * When true, taps forward items and delete is hidden. When false, delete is shown and taps do
     * nothing. Only addData changes it.
     */
    private var isSearchLearn: Boolean = true
    /**
     * Sets the screen height that each item's height is derived from.
     */
    fun setScreenHeight(h: Int) {
        height = h
    }

    /**
     * Gives the same count as getItemCount.
     */
    fun getResultsItem() = results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnGridHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_result, parent, false)
        return LearnGridHolder(view)
    }

    override fun getItemCount() = results.size

    override fun onViewRecycled(holder: LearnGridHolder) {
        super.onViewRecycled(holder)
        // Stops the image work on the reused ImageView so it does not keep showing the previous
        // item's picture.
        holder.iv_image?.let {
            ImgLoader.getInstance().clear(context, it)
        }
    }

    override fun onBindViewHolder(holder: LearnGridHolder, position: Int) {
        // The item is looked up by the holder's adapter position, but the delete listener below
        // removes by the bound position.
        val item = results[holder.adapterPosition]
        // Items with no name stay in the count but their card is set to GONE.
        if (item.itemName == null) {
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
            // each item takes 26% of the screen height
            holder.itemView.layoutParams.height = height * 26 / 100
            var itemName = item.itemName ?: ""
            // Names longer than 5 characters get 28/20 pt fonts instead of 32/22 pt. Names longer
            // than 7 also get a line break after the seventh character, so "ABCDEFGHIJ" becomes
            // "ABCDEFG\nHIJ".
            if (itemName.length > 5) {
                holder.tv_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(28f).toFloat())
                holder.tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(20f).toFloat())
                if (itemName.length > 7) {
                    val firstLine = itemName.substring(0, 7)
                    itemName = itemName.replace(firstLine, firstLine + "\n")
                }
            } else {
                holder.tv_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(32f).toFloat())
                holder.tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(22f).toFloat())
            }

            holder.tv_item_name.setText(itemName)
            holder.tv_item_code.setText(item.plu)
            // A unit code of 0 is priced per kg, and any other code is priced per piece.
            if (item.unitType.code == 0) {
                holder.tv_item_price.setText(priceFormat(item.unitPrice) + "元/kg")
            } else {
                holder.tv_item_price.setText(priceFormat(item.unitPrice) + "元/个")
            }
            holder.tv_item_name.visibility = View.VISIBLE
            // tv_label gets the name without the inserted line break.
            holder.tv_label.text = item.itemName ?: ""

            ImgLoaderX.loadImgV2(item.tupian, holder.iv_image, holder.tv_label, holder.tv_item_name,
                    holder.tv_item_price, AdaptScreenUtils.pt2Px(30f).toFloat())
            // Runs after the image load, so its settings on tv_item_code and totalPriceLl are
            // applied last.
            updateView(holder, item)

            item.itemName = if (item.itemName == null) "" else item.itemName ?: ""
            holder.tv_tejia.visibility = View.GONE

            holder.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    // A tap only acts in search mode with a LearnActivity context, and the whole
                    // list is redrawn after the activity handles it.
                    if (isSearchLearn && context is LearnActivity) {
                        (context as LearnActivity).onResultItemClick(item)
                        notifyDataSetChanged()
                    }
                }
            })

            if(isSearchLearn) {
                holder.delBtn.visibility = View.GONE
            }else{
                holder.delBtn.visibility = View.VISIBLE
                holder.delBtn.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(it: View?) {
                        // A delete also requires the activity to report isClickable().
                        if (!isSearchLearn && context is LearnActivity && context.isClickable()) {
                            // Removes the entry at the position this card was bound with, redraws
                            // everything, and only then tells the activity which item was removed.
                            results.removeAt(position)
                            notifyDataSetChanged()
                            (context as LearnActivity).onResultDelItemClick(item)
                        }
                    }
                })
            }
        }

    }

    /**
     * Formats a price given in cents as yuan.
     */
    fun priceFormat(price: Int): String? = "${price / 100}.${(price % 100).toString().padStart(2, '0')}"

    /**
     * Every visible card gets the same item-code font and background, and its total-price row is
     * hidden.
     */
    private fun updateView(holder: LearnGridHolder, item: YoYoItemInfo) {
            holder.tv_item_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdaptScreenUtils.pt2Px(28f).toFloat())
            holder.tv_item_code.setBackgroundResource(R.drawable.bg_item_reslut_58c8be)
            holder.totalPriceLl.visibility = View.GONE
    }

    /**
     * Replaces the whole list and the mode, then redraws everything. Calling it without a mode
     * selects search mode.
     */
    fun addData(searchResults: List<YoYoItemInfo>, isSearchLearn:Boolean = true) {
        this.results.clear()
        this.results.addAll(searchResults)
        this.isSearchLearn = isSearchLearn
        SLogUtils.e(" results   === " + results.size + "   searchResults  === " + searchResults.size)
        notifyDataSetChanged()
    }

    /**
     * Finds each child view once when the holder is created, so the item_result layout must
     * contain every id listed here.
     */
    class LearnGridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_image: ImageView
        val tv_item_name: TextView
        val tv_item_code: TextView
        val tv_tejia: TextView
        val tv_label: TextView
        val tv_item_price: TextView
        val totalPriceTv: TextView
        val item: View
        val totalPriceLl: View
        val delBtn:View

        init {
            iv_image = itemView.findViewById(R.id.iv_image)
            tv_item_name = itemView.findViewById(R.id.tv_item_name)
            tv_item_code = itemView.findViewById(R.id.tv_item_code)
            tv_tejia = itemView.findViewById(R.id.tv_tejia)
            tv_label = itemView.findViewById(R.id.tv_label)
            tv_item_price = itemView.findViewById(R.id.tv_item_price)
            totalPriceTv = itemView.findViewById(R.id.totalPriceTv)
            item = itemView.findViewById(R.id.item)
            totalPriceLl = itemView.findViewById(R.id.totalPriceLl)
            delBtn = itemView.findViewById(R.id.delBtn)
        }
    }
}
