package com.talvovan.network.api.form

import java.util.ArrayList

/**
 * imageUrls is non-null, so pass an empty list when there are no images.
 */
data class FeedbackForm(
    var feedbackClass: String?,//	否	string 	分类
    var opinions: String,//	是	string	意见
    var contact: String,//	是	string	联系方式
    var imageUrls: ArrayList<String>,//	否	string	图片
)
