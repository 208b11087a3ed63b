/*
 * Fills item_search rows by writing each ExamNode's name into tv_name, with safe calls for a null
 * holder or node.
 */
package com.talvovan.exam.page.selector.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talvovan.exam.R
import com.talvovan.exam.entity.ExamNode

class SearchAdapter() : BaseQuickAdapter<ExamNode, BaseViewHolder>(R.layout.item_search) {

    override fun convert(holder: BaseViewHolder?, node: ExamNode?) {
        holder?.setText(R.id.tv_name,node?.name)
    }


}
