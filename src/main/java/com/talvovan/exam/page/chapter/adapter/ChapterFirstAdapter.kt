/*
 * Binds the top level of a two-level chapter list. Each row shows a chapter's title, progress,
 * work count, correct rate and an action button. When a chapter is unfolded and has children, its
 * row also hosts a nested ChapterSecAdapter list. The expanded or folded state is kept in each
 * ChapterNode's fold flag rather than in the holder: onItemClick flips that flag and rebinds the
 * row. Button clicks from both levels reach the one listener held by this adapter.
 */
package com.talvovan.exam.page.chapter.adapter

import android.annotation.SuppressLint
import android.content.Context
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
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.formatPoint
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.utils.resString
import com.talvovan.exam.R
import com.talvovan.exam.entity.ChapterNode

class ChapterFirstAdapter(mContext: Context, data: ArrayList<ChapterNode>) :
    BaseItemClickRecyclerAdapter<ChapterNode, ChapterFirstAdapter.ChapterFirstHolder>(mContext, data) {
    /**
     * When null, button clicks at both levels are ignored.
     */
    private var onChapterItemClickListener: OnChapterItemClickListener? = null

    /**
     * The nested relays read this field when a click happens, so replacing the listener after
     * binding still takes effect.
     */
    fun setOnChapterItemClickListener(listener: OnChapterItemClickListener? = null){
        this.onChapterItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterFirstHolder {
        return ChapterFirstHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chapter_first,parent,false))
    }

    @SuppressLint("SetTextI18n")
    override fun onItemBindViewHolder(holder: ChapterFirstHolder, position: Int) {
        position.let {pos->
            mData[pos].let { bean->
                holder.tvTitle.text = bean.title
                if (Build.VERSION.SDK_INT>=24){
                    // progress is a fraction scaled to an int percentage, truncated, so 0.375
                    // becomes 37. The two-argument setProgress needs API 24, and passing false
                    // turns off animation on rebinds.
                    holder.progressBar.setProgress((bean.progress*100).toInt(),false)
                }else{
                    holder.progressBar.progress = (bean.progress*100).toInt()
                }
                holder.tvWorkNumber.text = bean.progressText
                // A null child list counts the same as an empty one.
                val hasChild = bean.child?.isNotEmpty() ?: false
                //二级列表
                if (bean.fold || !hasChild){
                    // Folded chapters and chapters with no children both show the down arrow and
                    // hide the nested list.
                    holder.ivFold.setImageResource(R.drawable.icon_arrow_down)
                    holder.rvList.visibility = View.GONE
                }else{
                    holder.ivFold.setImageResource(R.drawable.icon_arrow_up)
                    holder.rvList.visibility = View.VISIBLE
                    // A new adapter and layout manager are created on every bind of an expanded
                    // row. The !! cannot fail here because hasChild was true.
                    val adapter = ChapterSecAdapter(mContext,bean.child!!)
                    holder.rvList.layoutManager = LinearLayoutManager(mContext)
                    holder.rvList.adapter = adapter
                    // Forwards clicks from the nested list to this adapter's current listener, so
                    // callers register only once.
                    adapter.setOnChapterItemClickListener(object : OnChapterItemClickListener{
                        override fun onChapterItemBtnClick(node: ChapterNode) {
                            onChapterItemClickListener?.onChapterItemBtnClick(node)
                        }
                    })
                }

                //折叠状态switch
                if (bean.child.isNullOrEmpty()){
                    // For chapters with no children the arrow is made INVISIBLE rather than GONE,
                    // so it still takes up its space in the layout.
                    holder.ivFold.visibility = View.INVISIBLE
                }else{
                    holder.ivFold.visibility = View.VISIBLE
                }
                //正确率
                if (bean.correctRate > 0){
                    // correctRate is a fraction multiplied by 100 before formatting to one decimal
                    // place. Values of zero or below hide the label.
                    val rate = (bean.correctRate*100f).formatPoint(1).removeLastZero()
                    holder.tvCorrectRate.text = "正确率${rate}%"
                    holder.tvCorrectRate.visibility = View.VISIBLE
                }else{
                    holder.tvCorrectRate.visibility = View.GONE
                }
                //下横线
                if (position == itemCount - 1){
                    // On the last row, the divider shows only when the chapter is expanded with
                    // children. Every other row always shows it.
                    if (!bean.fold && hasChild){
                        holder.line.visibility = View.VISIBLE
                    }else{
                        holder.line.visibility = View.INVISIBLE
                    }
                }else{
                    holder.line.visibility = View.VISIBLE
                }
                //按钮状态
                if (bean.examState.buyState){
                    if (bean.examState.workState){
                        holder.llBtn.setBackgroundResource(R.drawable.bg_corner_g_69d8be_theme_r_50)
                        holder.tvBtnText.text = resString(R.string.exam_rework_title)
                    }else{
                        holder.llBtn.setBackgroundResource(R.drawable.bg_corner_g_edab0f_f9830b_r_50)
                        holder.tvBtnText.text = resString(R.string.exam_work_title)
                    }
                    holder.ivBtnIcon.visibility = View.GONE
                }else{
                    holder.llBtn.setBackgroundResource(R.drawable.bg_corner_g_ff9477_f8400f_r_50)
                    holder.tvBtnText.text = resString(R.string.exam_buy_title)
                    holder.ivBtnIcon.setImageResource(R.drawable.icon_lock)
                    holder.ivBtnIcon.visibility = View.VISIBLE
                }
                //按钮点击
                holder.llBtn.setOnClickListener {
                    // The click listener is reset on each bind and captures this row's bean, so a
                    // recycled holder reports the chapter it currently shows.
                    Tracker.onClick(it)
                    onChapterItemClickListener?.onChapterItemBtnClick(bean)
                }
            }
        }
    }

    /**
     * Toggles the fold flag of the clicked chapter, then rebinds the row so the arrow and the
     * nested list are updated. notifyItemChanged runs even when checkPosition rejects the
     * position.
     */
    override fun onItemClick(bean: ChapterNode, adapterPosition: Int, holder: ChapterFirstHolder) {
        super.onItemClick(bean, adapterPosition, holder)
        if (checkPosition(adapterPosition)){
            mData[adapterPosition].fold = !bean.fold
        }
        notifyItemChanged(adapterPosition)
    }

    /**
     * Looks up the views once per holder. ivFold and tvCorrectRate are found lazily on first
     * access, and tvCorrectRate uses no locking.
     */
    inner class ChapterFirstHolder(view: View) : RecyclerView.ViewHolder(view){
        val ivFold: ImageView by lazy { view.findViewById<ImageView>(R.id.iv_fold) }
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val progressBar: ContentLoadingProgressBar = view.findViewById(R.id.progress_bar)
        val tvWorkNumber: TextView = view.findViewById(R.id.tv_work_number)
        val ivBtnIcon: ImageView = view.findViewById(R.id.iv_btn_icon)
        val tvCorrectRate: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_correct_rate) }
        val tvBtnText: TextView = view.findViewById(R.id.tv_btn_text)
        val llBtn: ConstraintLayout = view.findViewById(R.id.ll_btn)
        val line: View = view.findViewById<View>(R.id.line)
        val rvList: RecyclerView = view.findViewById(R.id.rv_list)
    }
}
