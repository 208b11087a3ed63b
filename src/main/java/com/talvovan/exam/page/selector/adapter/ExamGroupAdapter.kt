/*
 * Renders exam groups as an accordion in which each row holds a two-column grid of child
 * ExamNodes. Tapping a header flips its isOpen flag, closes every other open group and rebinds the
 * affected rows. Tapping a child flips its selection, clears the other children of that group and
 * passes the child and the group's adapter position to the listener. Binding an open group logs an
 * analytics event and animates its arrow.
 */
package com.talvovan.exam.page.selector.adapter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talvovan.analysis.markPoint
import com.talvovan.base.adapter.SafeGridLayoutManager
import com.talvovan.base.router.Router
import com.talvovan.exam.R
import com.talvovan.exam.entity.ExamNode

class ExamGroupAdapter(val context: Context) : BaseQuickAdapter<ExamNode, BaseViewHolder>(
        R.layout.item_exam_group){

    private var listener: OnSelectedItemListener? = null

    fun setOnSelectedItemListener(listener: OnSelectedItemListener) {
        this.listener = listener
    }

    interface OnSelectedItemListener{
        fun onSelected(data: ExamNode, position: Int)
    }

    /**
     * A new layout manager and child adapter are created on every bind, so the grid always
     * reflects the item's current childs.
     */
    private fun layoutGroups(helper: BaseViewHolder?, item: ExamNode?) {
        val recyclerView = helper?.getView<RecyclerView>(R.id.rv_exam)
        recyclerView?.layoutManager = SafeGridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

        val itemAdapter = ExamItemAdapter()
        itemAdapter.setNewData(item?.childs)
        recyclerView?.adapter = itemAdapter
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            @Suppress("UNCHECKED_CAST")
            val items = adapter.data as List<ExamNode>
            val size = items.size
            // Allows at most one selected child per group. Tapping the selected child again
            // deselects it, so the listener can receive a child whose isSelected is false.
            for (i in 0 until size) {
                if (i == position) {
                    items[i].isSelected = !items[i].isSelected
                }
                if (i != position) {
                    if (items[i].isSelected) {
                        items[i].isSelected = false
                    }
                }
            }
            adapter.notifyDataSetChanged()
            // The second argument is the group row's position, not the child's position inside the
            // grid.
            listener?.onSelected(items[position], helper?.adapterPosition!!)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: ExamNode?) {
        helper?.setText(R.id.tv_group_name, item?.name)
        helper?.setText(R.id.tv_subtitle, item?.subTitle)
        // The child grid is visible only while the group is open.
        helper?.setGone(R.id.item_group, item?.isOpen!!)
        layoutGroups(helper, item)
        helper?.itemView?.setOnClickListener {
            Tracker.onClick(it)
            item?.let { it.isOpen = !it.isOpen }

            //如果某个分组展开，其他则关闭
            data?.let {
                val size = it.size
                // Only the open groups other than the tapped row are closed and refreshed; the
                // tapped row is refreshed once after the loop.
                for (i in 0 until size) {
                    if (it[i].isOpen)
                        if (i != helper?.layoutPosition) {
                            it[i].isOpen = false
                            notifyItemChanged(i)
                        }
                }
            }
            notifyItemChanged(helper!!.adapterPosition)
        }

        // Logs again on each rebind of an open group, including the rebind that the header tap
        // triggers.
        if (item?.isOpen == true) {
            markExamGroup(item?.name)
        }

        val rotateValue: Float
        // An open group rotates its arrow to -180 degrees and a closed one to 0, animated over 300
        // ms.
        when (item?.isOpen!!) {
            true -> rotateValue = -180F
            else -> rotateValue = 0F
        }

        helper?.getView<ImageView>(R.id.iv_down)?.animate()?.apply {
            duration = 300
            rotation(rotateValue)
            start()
        }
    }

    private fun markExamGroup(name: String?) {
        markPoint("selector_cate_view") { params ->
            params.put("selector_entrance", if (Router.previousPage() == null) "初始化选择" else "考试选择器")
            params.put("select_exam_cate", name ?: "be_null")
        }
    }
}
