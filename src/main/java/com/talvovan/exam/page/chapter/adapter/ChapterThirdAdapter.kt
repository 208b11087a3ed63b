/*
 * Binds ChapterNode items into item_chapter_third rows for a RecyclerView. Each row shows the
 * title, a progress bar scaled from a fraction, a progress label and an optional correct rate.
 * Bought chapters also get an action button, styled by whether the chapter was already worked.
 * Button taps go to Tracker and then to an optional OnChapterItemClickListener; with none set,
 * taps reach only the tracker.
 */
package com.talvovan.exam.page.chapter.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.formatPoint
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.utils.resColor
import com.talvovan.base.utils.resString
import com.talvovan.exam.R
import com.talvovan.exam.entity.ChapterNode
import java.util.ArrayList

class ChapterThirdAdapter(mContext: Context, data: ArrayList<ChapterNode>) :
    BaseItemClickRecyclerAdapter<ChapterNode, ChapterThirdAdapter.ChapterThirdHolder>(mContext, data) {

    /**
     * Read at click time, so a listener set after binding still receives taps from rows already on
     * screen.
     */
    private var onChapterItemClickListener: OnChapterItemClickListener? = null

    fun setOnChapterItemClickListener(listener: OnChapterItemClickListener? = null) {
        onChapterItemClickListener = listener
    }


    /**
     * Each findViewById runs once, on first access, and its result is cached for the holder's
     * life; NONE skips locking.
     */
    inner class ChapterThirdHolder(view: View) : RecyclerView.ViewHolder(view) {

        val vLineUp by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<View>(R.id.v_line_up) }
        val vLineDown by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<View>(R.id.v_line_down) }
        val ivLoc by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ImageView>(R.id.iv_loc) }
        val tvTitle by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_title) }
        val progressBar by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ContentLoadingProgressBar>(R.id.progress_bar) }
        val tvWorkNumber by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_work_number) }
        val tvCorrectRate by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_correct_rate) }
        val ivBtnIcon by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ImageView>(R.id.iv_btn_icon) }
        val tvBtnText by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_btn_text) }
        val llBtn by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ConstraintLayout>(R.id.ll_btn) }

        val line by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<View>(R.id.line) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterThirdHolder {
        return ChapterThirdHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_chapter_third, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onItemBindViewHolder(holder: ChapterThirdHolder, position: Int) {
        val chapter = mData[position]
        holder.tvTitle.text = chapter.title

        // Progress is a fraction: 0.456 becomes 45 after truncation. On API 24 and above, the
        // two-argument overload sets the value without animation.
        if (Build.VERSION.SDK_INT >= 24) {
            holder.progressBar.setProgress((chapter.progress * 100).toInt(), false)
        } else {
            holder.progressBar.progress = (chapter.progress * 100).toInt()
        }

        holder.tvWorkNumber.text = chapter.progressText

        // Zero or negative rates hide the label. Both branches set visibility because a reused
        // holder keeps the previous row's state. A rate of 0.875 becomes 87.5 before formatting.
        if (chapter.correctRate > 0) {
            val correctRate =
                (chapter.correctRate * 100.0f).formatPoint(1).removeLastZero()
            holder.tvCorrectRate.text = "正确率${correctRate}%"
            holder.tvCorrectRate.visibility = View.VISIBLE
        } else {
            holder.tvCorrectRate.visibility = View.GONE
        }

        // 购买
        if (chapter.examState.buyState) {
            // 试题状态 是否解题过的
            if (chapter.examState.workState) {
                // Worked chapters get the theme-colored rework style, the rest the red work style;
                // both set every attribute so a reused row never mixes them.
                holder.llBtn.setBackgroundResource(R.drawable.bg_corner_theme_color_s_1)
                holder.tvBtnText.text = resString(R.string.exam_rework_title)
                holder.tvBtnText.setTextColor(resColor(R.color.theme_color))
                holder.ivBtnIcon.setImageResource(R.drawable.icon_rework)
            } else {
                holder.llBtn.setBackgroundResource(R.drawable.bg_corner_red_f8400f_r_50_s_1)
                holder.tvBtnText.text = resString(R.string.exam_work_title)
                holder.tvBtnText.setTextColor(Color.parseColor("#f8400f"))
                holder.ivBtnIcon.setImageResource(R.drawable.icon_work)

            }
            holder.ivBtnIcon.visibility = View.GONE
            holder.llBtn.visibility = View.VISIBLE
        } else {
            // Unbought chapters show no button, so no tap reaches the listener.
            holder.llBtn.visibility = View.GONE
        }


        // The first row hides the upper line and the last row hides the lower one, so a
        // single-item list shows neither line.
        if (position > 0) holder.vLineUp.visibility = View.VISIBLE
        if (position < itemCount - 1) holder.vLineDown.visibility = View.VISIBLE
        if (position == itemCount - 1) holder.vLineDown.visibility = View.GONE
        if (position == 0) holder.vLineUp.visibility = View.GONE


        // The chapter is captured at each bind, so a reused holder reports the chapter it
        // currently shows.
        holder.llBtn.setOnClickListener { view ->
            Tracker.onClick(view)
            onChapterItemClickListener?.onChapterItemBtnClick(chapter)
        }
    }
}
