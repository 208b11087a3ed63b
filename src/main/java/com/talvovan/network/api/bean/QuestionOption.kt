/*
 * Holds one answer option: the option text and its symbol.
 */
package com.talvovan.network.api.bean

data class QuestionOption(

        //答案内容
        var option_name: String?,
        //答案选项
        var symbol: String?
)
