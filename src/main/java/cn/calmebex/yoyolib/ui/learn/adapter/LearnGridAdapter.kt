/*
 * Shows YoYoItemInfo results as a grid in one of two modes, chosen by addData's flag, which also
 * replaces the whole list. In search mode, tapping a cell hands the item to
 * LearnActivity.onResultItemClick. Otherwise, each cell shows a delete button that removes it and
 * reports it through onResultDelItemClick. Each bind sizes the cell from the screen height, scales
 * text by name length, formats the cent price per kilogram or per piece, and starts the image
 * load. Recycled cells have their image cleared through ImgLoader.
 */
package cn.calmebex.yoyolib.ui.learn.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.utils.ImgLoader
import cn.calmebex.yoyolib.core.utils.ImgLoaderX
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.ui.learn.LearnActivity

import com.blankj.utilcode.util.AdaptScreenUtils

class LearnGridAdapter(val context: Context) : RecyclerView.Adapter<LearnGridAdapter.LearnGridHolder>() {


    private var results: MutableList<YoYoItemInfo> = mutableListOf()

    private var height = 0

    /**
     * True for search mode (cells select on tap, no delete button), false for delete mode; set
     * only by addData.
     */
    private var isSearchLearn = true

    fun setScreenHeight(height: Int) {
        this.height = height
    }

    fun getResultsItem(): Int {
        return results.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnGridAdapter.LearnGridHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_result, parent, false)
        return LearnGridHolder(itemView)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * Hands the recycled cell's image view to ImgLoader.clear before the view is reused for
     * another item.
     */
    override fun onViewRecycled(holder: LearnGridHolder) {
        super.onViewRecycled(holder)
        if (holder.iv_image != null) {
            ImgLoader.getInstance().clear(context, holder.iv_image)
        }
    }

    override fun onBindViewHolder(holder: LearnGridAdapter.LearnGridHolder, positionIndex: Int) {
        // Reads the holder's current adapter position rather than the passed index.
        val position = holder.adapterPosition
        val item = results[position]

        // A cell whose item has no name is hidden and left unbound. The else branch restores
        // visibility because a hidden view may be reused for a named item.
        if (item.itemName == null) {
            holder.itemView.visibility = View.GONE
            return
        } else {
            holder.itemView.visibility = View.VISIBLE
        }

        // Cells are 26% of the screen height, rounded down: 1920 gives 499.
        holder.itemView.layoutParams.height = height * 26 / 100

        var itemName = item.itemName ?: ""
        // Names over 5 characters get smaller label and name text. Names over 7 are also broken
        // after the seventh character, so ABCDEFGHIJ gets a line break after G. replace acts on
        // every occurrence of those first seven characters.
        if (itemName.length > 5) {
            holder.tv_label.textSize =
                    AdaptScreenUtils.pt2Px(28f).toFloat()
            holder.tv_item_name.textSize =
                    AdaptScreenUtils.pt2Px(20f).toFloat()
            if (itemName.length > 7) {
                val first = itemName.substring(0, 7)
                itemName = itemName.replace(first, "$first\n")
            }
        } else {
            holder.tv_label.textSize =
                    AdaptScreenUtils.pt2Px(32f).toFloat()
            holder.tv_item_name.textSize =
                    AdaptScreenUtils.pt2Px(22f).toFloat()
        }
        holder.tv_item_name.text = itemName
        holder.tv_item_code.text = item.plu

        val unitType = item.unitType
        // Unit code 0 shows the price per kilogram; any other code shows it per piece.
        if (unitType.code == 0) {
            holder.tv_item_price.text = "${priceFormat(item.unitPrice)}元/kg"
        } else {
            holder.tv_item_price.text = "${priceFormat(item.unitPrice)}元/个"
        }
        holder.tv_item_name.visibility = View.VISIBLE
        // The label gets the full, unsplit name, while the name view gets the wrapped one.
        holder.tv_label.text = item.itemName ?: ""


        ImgLoaderX.loadImgV2(
            item.tupian, holder.iv_image, holder.tv_label, holder.tv_item_name, holder.tv_item_price, AdaptScreenUtils.pt2Px(30f).toFloat()
        )

        updateView(holder, item)

        item.itemName = item.itemName ?: ""

        holder.tv_tejia.visibility = View.GONE
        holder.itemView?.let {
            holder.itemView.setOnClickListener {
                // In search mode, a tap passes the item to the activity, then the whole grid
                // redraws.
                if (isSearchLearn) {
                    if (context is LearnActivity) {
                        context.onResultItemClick(item)
                        notifyDataSetChanged()
                    }
                }
            }
        }


        if (isSearchLearn) {
            holder.delBtn.visibility = View.GONE
        } else {
            holder.delBtn.visibility = View.VISIBLE
            // Delete works only from a LearnActivity that reports isClickable. The row is removed
            // by the index given to this bind, the list is redrawn, and then the activity is told
            // which item went.
            holder.delBtn.setOnClickListener {
                if (!isSearchLearn) {
                    //删除按钮事件
                    if (context is LearnActivity && context.isClickable()) {
                        results.removeAt(positionIndex)
                        //重新刷新列表
                        notifyDataSetChanged()

                        context.onResultDelItemClick(item)
                    }
                }
            }
        }

    }


    // price is given in cents
    fun priceFormat(price: Int): String? {
        // Whole units, then the remainder padded to two digits: 1999 gives 19.99, and 5 gives
        // 0.05.
        return "${price / 100}.${(price % 100).toString().padStart(2, '0')}"
    }

    /**
     * Applies the same styling to every cell: a fixed code text size and background, with the
     * total price row hidden.
     */
    private fun updateView(holder: LearnGridHolder, item: YoYoItemInfo) {

        holder.tv_item_code.textSize = AdaptScreenUtils.pt2Px(28f).toFloat()
        holder.tv_item_code.setBackgroundResource(R.drawable.bg_item_reslut_58c8be)
        holder.totalPriceLl.visibility = View.GONE
    }


    /**
     * Replaces the list rather than appending to it, and sets the mode; the flag defaults to
     * search mode.
     */
    fun addData(searchResults: List<YoYoItemInfo>, isSearchLearn: Boolean = true) {
        results.clear()
        results.addAll(searchResults)
        this.isSearchLearn = isSearchLearn
        SLogUtils.e(" results   === ${results.size}   searchResults  === ${searchResults.size}")
        notifyDataSetChanged()
    }

    class LearnGridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_image = itemView.findViewById<ImageView>(R.id.iv_image)

        val tv_item_name = itemView.findViewById<TextView>(R.id.tv_item_name)

        val tv_item_code = itemView.findViewById<TextView>(R.id.tv_item_code)

        val tv_tejia = itemView.findViewById<TextView>(R.id.tv_tejia)

        val tv_label = itemView.findViewById<TextView>(R.id.tv_label)

        val tv_item_price = itemView.findViewById<TextView>(R.id.tv_item_price)

        val totalPriceTv = itemView.findViewById<TextView>(R.id.totalPriceTv)

        val item = itemView.findViewById<View>(R.id.item)

        val totalPriceLl = itemView.findViewById<View>(R.id.totalPriceLl)

        val delBtn = itemView.findViewById<View>(R.id.delBtn)
    }
}
