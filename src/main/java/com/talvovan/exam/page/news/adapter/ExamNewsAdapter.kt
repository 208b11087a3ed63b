/*
 * Binds ExamNewsItem entries by position from the base adapter's mData into rows with an image,
 * title and description. Each holder looks up its four views once, when it is created. Each row
 * shows a divider, which is hidden under the final row.
 */
package com.talvovan.exam.page.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.loadImage
import com.talvovan.exam.R
import com.talvovan.exam.entity.ExamNewsItem

class ExamNewsAdapter(
    mContext: Context,
    data: ArrayList<ExamNewsItem>
) : BaseItemClickRecyclerAdapter<ExamNewsItem, ExamNewsAdapter.ExamNewsHolder>(mContext, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamNewsHolder {
        return ExamNewsHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_layout_exam_news, parent, false)
        )
    }

    override fun onItemBindViewHolder(holder: ExamNewsHolder, position: Int) {
        val item = mData[position]
        holder.ivImg.loadImage(item.image, R.mipmap.img_news_place_holder)
        holder.tvDesc.text = item.desc
        holder.tvTitle.text = item.title
        // Hides the divider only under the last row, e.g. position 4 of 5 items. INVISIBLE keeps
        // the line's space, so every row keeps the same height. The else branch is needed because
        // recycled holders keep the visibility they had for their previous row.
        if (position == itemCount - 1)
            holder.line.visibility = View.INVISIBLE
        else
            holder.line.visibility = View.VISIBLE
    }

    inner class ExamNewsHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvDesc: TextView = view.findViewById(R.id.tv_desc)
        val ivImg: ImageView = view.findViewById(R.id.iv_img)
        val line: View = view.findViewById(R.id.line)

    }

}
