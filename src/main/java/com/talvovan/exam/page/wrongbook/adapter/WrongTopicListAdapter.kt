/*
 * Binds wrong-book entries to item_wrong_book cards, using the context and data list held by
 * BaseItemClickRecyclerAdapter. Each TopicItem yields a bracketed title, its date, HTML-rendered
 * topic text, a nested answer list backed by AnswerAdapter and up to three images. Spacer views
 * give only the first and last cards extra space. Visibility is set on every bind so a recycled
 * holder does not keep the previous item's state.
 */
package com.talvovan.exam.page.wrongbook.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.loadImage
import com.talvovan.exam.R
import com.talvovan.exam.entity.TopicItem

class WrongTopicListAdapter(mContext: Context, data: ArrayList<TopicItem>) :
    BaseItemClickRecyclerAdapter<TopicItem, WrongTopicListAdapter.WrongTopicListHolder>(mContext, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WrongTopicListHolder {
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_wrong_book, parent, false)
        return WrongTopicListHolder(view)
    }

    override fun onItemBindViewHolder(holder: WrongTopicListHolder, position: Int) {
        val item = mData[position]
        // For a title of Algebra the view shows 【Algebra】.
        holder.tvTitle.setText("【" + item.title + "】")
        holder.tvDate.setText(item.date)
        holder.tvTopic.setText(Html.fromHtml(item.topic, Html.FROM_HTML_MODE_LEGACY))
        // A fresh layout manager and AnswerAdapter are made on each bind, so the nested list
        // always holds this item's answers even when the holder is reused.
        holder.rvAnswer.layoutManager = LinearLayoutManager(mContext)
        holder.rvAnswer.adapter = AnswerAdapter(mContext, item.answer)

        // With a single item, position 0 is also the last, so both spacers show.
        if (position == 0) {
            holder.paddingTop.visibility = View.VISIBLE
        } else {
            holder.paddingTop.visibility = View.GONE
        }
        if (position == getItemCount() - 1) {
            holder.paddingBottom.visibility = View.VISIBLE
        } else {
            holder.paddingBottom.visibility = View.GONE
        }

        // 加载图片
        var list = ArrayList<String>()
        // Blank URLs are dropped first so the shown images fill the slots in order: images of ["",
        // a, b] put a in slot 1 and b in slot 2 and hide slot 3; any URL past the third is never
        // shown.
        for (url in item.images) {
            if (url.isNotEmpty())
                list.add(url)
        }
        if (list.isNotEmpty()) {
            holder.llImg.visibility = View.VISIBLE
            holder.ivImage1.visibility = View.VISIBLE
            holder.ivImage1.loadImage(list[0])
            if (list.size > 1) {
                holder.ivImage2.visibility = View.VISIBLE
                holder.ivImage2.loadImage(list[1])
            } else {
                holder.ivImage2.visibility = View.GONE
            }
            if (list.size > 2) {
                holder.ivImage3.visibility = View.VISIBLE
                holder.ivImage3.loadImage(list[2])
            } else {
                holder.ivImage3.visibility = View.GONE
            }
        } else {
            // With no usable URL the whole image row is hidden; the single image views keep their
            // old visibility but are reset when a later item has images.
            if (holder.llImg != null) {
                holder.llImg.visibility = View.GONE
            }
        }
    }

    /**
     * Each view is looked up once, on first access, and reused for every later bind of this
     * holder; NONE skips locking, as binding runs on the UI thread.
     */
    inner class WrongTopicListHolder : RecyclerView.ViewHolder {
        val tvTitle: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.tv_title) }
        val tvDate: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.tv_date) }
        val line: View by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<View>(R.id.line) }
        val tvTopic: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.tv_topic) }
        val rvAnswer: RecyclerView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<RecyclerView>(R.id.rv_answer) }
        val paddingTop: View by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<View>(R.id.padding_top) }
        val paddingBottom: View by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<View>(R.id.padding_bottom) }
        val ivImage1: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ImageView>(R.id.iv_image_1) }
        val ivImage2: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ImageView>(R.id.iv_image_2) }
        val ivImage3: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ImageView>(R.id.iv_image_3) }
        val llImg: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<LinearLayout>(R.id.ll_img) }

        constructor(view: View) : super(view) {

        }
    }
}
