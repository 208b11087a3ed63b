/*
 * Binds second-level chapter nodes to list rows, each showing a title, a progress bar, progress
 * text, a correct rate and a work button. Tapping a row flips the node's fold flag and rebinds
 * only that row. An expanded row with children builds a nested ChapterThirdAdapter for them.
 * Button clicks from that nested list are passed on to this adapter's listener, so one listener
 * receives button taps from both levels.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.formatPoint
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.utils.resColor
import com.talvovan.base.utils.resString
import com.talvovan.exam.R
import com.talvovan.exam.entity.ChapterNode

class ChapterSecAdapter(mContext: Context, data: ArrayList<ChapterNode>) :
    BaseItemClickRecyclerAdapter<ChapterNode, ChapterSecAdapter.ChapterSecHolder>(mContext, data) {

    /**
     * Stays null until set. While it is null, button taps from both levels are ignored.
     */
    private var onChapterItemClickListener: OnChapterItemClickListener? = null

    /**
     * Calling this with no argument clears the listener.
     */
    fun setOnChapterItemClickListener(listener: OnChapterItemClickListener? = null) {
        onChapterItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterSecHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_chapter_sec, parent, false)
        return ChapterSecHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onItemBindViewHolder(holder: ChapterSecHolder, position: Int) {
        val chapter = mData[position]
        holder.tvTitle.text = chapter.title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // progress is a fraction scaled to 0–100 and truncated, so 0.375 gives 37. Passing
            // false turns off the animation that this overload, available from API 24, would
            // otherwise run.
            holder.progressBar.setProgress((chapter.progress * 100).toInt(), false)
        } else {
            holder.progressBar.progress = (chapter.progress * 100).toInt()
        }
        holder.tvWorkNumber.text = chapter.progressText

        val hasChild = chapter.child.isNullOrEmpty().not()
        // Expanded (not folded) rows with children show the nested list
        if (!chapter.fold && hasChild) {
            holder.ivFold.setImageResource(R.drawable.icon_arrow_up)
            holder.rvList.visibility = View.VISIBLE
            // The not-null assertion holds because hasChild was checked above. A new nested
            // adapter is built on every bind of an expanded row.
            val adapter = ChapterThirdAdapter(mContext, chapter.child!!)
            holder.rvList.layoutManager = LinearLayoutManager(mContext)
            holder.rvList.adapter = adapter
            // The forwarder reads onChapterItemClickListener when the click happens, so a listener
            // set or changed after binding still receives nested clicks.
            adapter.setOnChapterItemClickListener(object : OnChapterItemClickListener {
                override fun onChapterItemBtnClick(node: ChapterNode) {
                    onChapterItemClickListener?.onChapterItemBtnClick(node)
                }
            })
        } else {
            // This branch covers folded rows and rows with no children.
            holder.ivFold.setImageResource(R.drawable.icon_arrow_down)
            holder.rvList.visibility = View.GONE
        }

        //设置折叠按钮隐藏
        if (chapter.child.isNullOrEmpty()) {
            // INVISIBLE keeps the arrow's space in the layout, whereas GONE would remove it.
            holder.ivFold.visibility = View.INVISIBLE
        } else {
            holder.ivFold.visibility = View.VISIBLE
        }
        //设置正确率显示
        if (chapter.correctRate > 0) {
            // The rate is scaled to a percent before formatting, so 0.875 becomes 87.5 and then
            // goes through formatPoint(1) and removeLastZero. A rate of zero or less hides the
            // label.
            val rate = (chapter.correctRate * 100).formatPoint(1).removeLastZero()
            holder.tvCorrectRate.text = "正确率${rate}%"
            holder.tvCorrectRate.visibility = View.VISIBLE
        } else {
            holder.tvCorrectRate.visibility = View.GONE
        }

        //设置做题按钮
        if (chapter.examState.buyState) {
            if (chapter.examState.workState) {
                holder.llBtn.setBackgroundResource(R.drawable.bg_corner_theme_color_s_1)
                holder.tvBtnText.text = resString(R.string.exam_rework_title)
                holder.tvBtnText.setTextColor(resColor(R.color.theme_color))
            } else {
                holder.llBtn.setBackgroundResource(R.drawable.bg_corner_red_f9830b_r_50_s_1)
                holder.tvBtnText.text = resString(R.string.exam_work_title)
                holder.tvBtnText.setTextColor(Color.parseColor("#F9830B"))
            }

            // The icon is hidden whenever the button is shown.
            holder.ivBtnIcon.visibility = View.GONE
            holder.llBtn.visibility = View.VISIBLE
        } else {
            holder.llBtn.visibility = View.GONE
        }

        //做题按钮点击事件
        holder.llBtn.setOnClickListener {
            onChapterItemClickListener?.onChapterItemBtnClick(chapter)
        }

    }

    /**
     * The fold state is stored on the node itself, so it survives view recycling.
     * notifyItemChanged rebinds this one row, which builds or hides its nested list.
     */
    override fun onItemClick(bean: ChapterNode, adapterPosition: Int, holder: ChapterSecHolder) {
        super.onItemClick(bean, adapterPosition, holder)
        bean.fold = !bean.fold //列表折叠标志
        notifyItemChanged(adapterPosition)
    }

    /**
     * Each view is looked up on first access and cached for the life of the holder, using a lazy
     * delegate without locking.
     */
    inner class ChapterSecHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivFold by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ImageView>(R.id.iv_fold) }
        val tvTitle by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_title) }
        val progressBar by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ContentLoadingProgressBar>(R.id.progress_bar) }
        val tvWorkNumber by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_work_number) }
        val ivBtnIcon by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ImageView>(R.id.iv_btn_icon) }
        val tvBtnText by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_btn_text) }
        val tvCorrectRate by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_correct_rate) }
        val llBtn by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ConstraintLayout>(R.id.ll_btn) }
        val line by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<View>(R.id.line) }
        val rvList by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<RecyclerView>(R.id.rv_list) }
    }

}
