/*
 * Lists learned images as fixed-height rows, each with a delete button that drops the row and asks
 * the hosting LearnActivity to delete the image by its md5. Rows are appended one at a time with
 * addData and emptied with clearData, and each change redraws the whole list. setScreenHeight
 * should run before rows are bound, since row height is derived from it.
 */
package cn.calmebex.yoyolib.ui.learn.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.utils.ImgLoaderX
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.ui.http.bean.LearnBean
import cn.calmebex.yoyolib.ui.learn.LearnActivity

class LearnBmpAdapter(val context: Context) : RecyclerView.Adapter<LearnBmpAdapter.LearnBmpHolder>() {


    private var results: MutableList<LearnBean> = mutableListOf()

    /**
     * Screen height in pixels. While it stays 0, every bound row gets height 0.
     */
    private var height = 0

    fun setScreenHeight(height: Int) {
        this.height = height
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnBmpAdapter.LearnBmpHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_learn_bmp, parent, false)
        return LearnBmpHolder(itemView)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onBindViewHolder(holder: LearnBmpAdapter.LearnBmpHolder, positionIndex: Int) {
        // Reads the holder's current adapter position rather than the passed index.
        val position = holder.adapterPosition
        val bean = results[position]

        // A fifth of the screen height, using integer division: 1920 gives 384.
        holder.itemView.layoutParams.height = height * 20 / 100

        ImgLoaderX.loadImg(bean.fileName, holder.imageIv)

        // Removal goes by the bound bean, not its index, and happens only when the context is a
        // LearnActivity; otherwise the tap does nothing.
        holder.btnDel.setOnClickListener {
            if (context is LearnActivity) {
                results.remove(bean)
                context.delLearnImg(bean.md5)
                Toast.makeText(context,"删除成功!",Toast.LENGTH_SHORT).show()
                notifyDataSetChanged()
            }
        }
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


    class LearnBmpHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageIv = itemView.findViewById<ImageView>(R.id.imageIv)
        val btnDel = itemView.findViewById<ImageView>(R.id.btnDel)

    }
}
