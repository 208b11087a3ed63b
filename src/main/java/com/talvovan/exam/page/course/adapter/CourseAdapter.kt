/*
 * Binds course entries to item_course rows: text fields, a row of small flag labels, a price, an
 * enrolment count, and an exam-flag label tinted from the loaded cover image. Holders are
 * recycled, so every bind resets the flags and the visibility of both the divider and the trailing
 * feedback entry, which only the last row shows.
 */
package com.talvovan.exam.page.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.router.Router
import com.talvovan.base.utils.getRectColor
import com.talvovan.base.utils.loadBitmap
import com.talvovan.base.utils.paddingDP
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.weight.FontTextView
import com.talvovan.base.weight.round.RoundedImageView
import com.talvovan.exam.R
import com.talvovan.exam.entity.CourseItem

class CourseAdapter(mContext: Context, data: ArrayList<CourseItem>) :
    BaseItemClickRecyclerAdapter<CourseItem, CourseAdapter.CourseHolder>(mContext, data) {


    /**
     * Builds one small red rounded label; every bind creates a new view for each flag.
     */
    private fun createFlag(text: String): TextView {
        return TextView(mContext).apply {
            setBackgroundResource(R.drawable.bg_corner_red_fd7758_s_1)
            paddingDP(4f, 0f, 4f, 1f)
            setTextColor(Color.parseColor("#F75934"))
            textSize = 10f
            setText(text)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseHolder {
        return CourseHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onItemBindViewHolder(holder: CourseHolder, position: Int) {
        val item = mData[position]
        // Once the cover bitmap loads, the colour of its top-right 10×10 pixel area,
        // Rect(width-10, 0, width, 10), becomes the exam-flag text colour; a null colour leaves
        // the current colour unchanged.
        holder.ivCourseImg.loadBitmap(item.image, callback = { bitmap ->
            bitmap.getRectColor(
                Rect(bitmap.width - 10, 0, bitmap.width, 10),
                callback = { color ->
                    color?.also {
                        holder.tvExamFlag.setTextColor(it)
                    }
                })
        })
        holder.tvExamFlag.text = item.examFlagText
        holder.tvName.text = item.name
        holder.tvTitle.text = item.title
        // Clears the labels left over from the item this recycled holder showed before.
        holder.flFlag.removeAllViews()
        item.flag?.forEach {
            holder.flFlag.addView(createFlag(it))
        }
        holder.tvPrice.text = item.price?.removeLastZero()
        // A missing count shows as 0.
        holder.tvBuyNumber.text = "${item.number ?: 0}人已报名"
        // Only the final row hides its divider and shows the more frame. Both branches set both
        // views, so a recycled row never keeps the other state.
        if (position == itemCount - 1) {
            holder.line.visibility = View.GONE
            holder.flMore.visibility = View.VISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
            holder.flMore.visibility = View.GONE
        }
    }

    inner class CourseHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ivCourseImg = view.findViewById<RoundedImageView>(R.id.iv_course_img)!!
        val tvName = view.findViewById<TextView>(R.id.tv_name)!!
        val tvExamFlag = view.findViewById<TextView>(R.id.tv_exam_flag)!!
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
        val flFlag = view.findViewById<FlexboxLayout>(R.id.fl_flag)!!
        val tvPrice = view.findViewById<FontTextView>(R.id.tv_price)!!
        val tvBuyNumber = view.findViewById<TextView>(R.id.tv_buy_number)!!
        val line = view.findViewById<View>(R.id.line)!!
        val flMore = view.findViewById<FrameLayout>(R.id.fl_more)!!

        /**
         * The listener is set once per holder and always opens the same feedback route, whatever
         * item is bound.
         */
        init {
            flMore.setOnClickListener {
                Router.toPage("/mine/feed_back/")
            }
        }
    }
}
