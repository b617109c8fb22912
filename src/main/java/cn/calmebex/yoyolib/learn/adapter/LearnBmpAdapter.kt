/*
 * Shows learned item images in a RecyclerView, with each row sized to a fifth of a screen height
 * supplied by the host. addData fills the rows and clearData empties them, each followed by a full
 * refresh. When the adapter's context is a LearnActivity, a row's delete button drops the entry
 * and asks the activity to delete the image by its md5.
 */
package cn.calmebex.yoyolib.learn.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.learn.LearnActivity
import cn.calmebex.yoyolib.utils.ImgLoaderX
import quanozo.http.bean.LearnBean

class LearnBmpAdapter(val context: Context) :
    RecyclerView.Adapter<LearnBmpAdapter.LearnBmpHolder>() {

    private var results = emptyList<LearnBean>().toMutableList()

    /**
     * Screen height in pixels; it stays 0 until setScreenHeight is called, and until then rows are
     * zero pixels high.
     */
    private var height: Int = 0


    fun setScreenHeight(h: Int) {
        height = h
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnBmpHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_learn_bmp, parent, false)
        return LearnBmpHolder(itemView)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onBindViewHolder(holder: LearnBmpHolder, positionIndex: Int) {
        val adapterPosition = holder.adapterPosition
        val bean = results[adapterPosition]

        // Integer math: a height of 1080 gives 1080 * 20 / 100 = 216 pixels per row.
        holder.itemView.layoutParams.height = height * 20 / 100

        val fileName = bean.fileName
        ImgLoaderX.loadImg(fileName, holder.imageIv)

        holder.btnDel.setOnClickListener {
            if (context is LearnActivity) {
                results.removeAt(positionIndex)
                val learnActivity = context as LearnActivity
                learnActivity.delLearnImg(bean.md5)

                Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show()
                // The full refresh rebinds every row, so each click handler captures its new
                // position.
                notifyDataSetChanged()
            }
        }
    }

    class LearnBmpHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageIv = itemView.findViewById<ImageView>(R.id.imageIv)
        val btnDel = itemView.findViewById<ImageView>(R.id.btnDel)
    }

    fun clearData() {
        results.clear()
        notifyDataSetChanged()
        SLogUtils.e(" results   === ${results.size}  清除数据 ")
    }

    fun addData(info: LearnBean) {
        results.add(info)
        notifyDataSetChanged()
        SLogUtils.e(" results   === ${results.size} ")
    }


}
