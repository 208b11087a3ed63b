/*
 * Holds a nullable PaperBean list plus two nullable counts.
 */
package com.talvovan.network.api.bean

import java.util.ArrayList

data class PaperListBean(
    var paper_list: ArrayList<PaperBean>?,
    var total_people: Int?,
    var my_done_num: Int?
)
