/*
 * Groups ChapterBean records with two counts; only my_done_num defaults to 0.
 */
package com.talvovan.network.api.bean

data class ChapterListBean(
    var chapter_list: ArrayList<ChapterBean>?,
    var total_people: Int?,
    var my_done_num: Int? = 0,
)
