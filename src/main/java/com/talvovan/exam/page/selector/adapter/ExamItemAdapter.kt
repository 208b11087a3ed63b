/*
 * Renders each ExamNode as a text chip in item_exam and picks its background from the node's
 * isSelected flag.
 */
package com.talvovan.exam.page.selector.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talvovan.exam.R
import com.talvovan.exam.entity.ExamNode

class ExamItemAdapter :
    BaseQuickAdapter<ExamNode, BaseViewHolder>(R.layout.item_exam) {

    override fun convert(holder: BaseViewHolder?, node: ExamNode?) {
        holder?.getView<AppCompatTextView>(R.id.ctv_item)?.apply {
            text = node?.name
            //状态赋值
            if (node != null && node.isSelected) {
                this.setBackgroundResource(R.drawable.bg_frame_st_00be93_so_eefff7_co_21)
            } else {
                this.setBackgroundResource(R.drawable.bg_frame_st_e1e1e1_so_f7f7f7_co_21)
            }

        }
    }
}
