/*
 * Holds one teacher record as mutable, nullable properties: contact details, names, button text,
 * and image ids each paired with a source string.
 */
package com.talvovan.network.api.bean

data class TeacherBean(
    var button_id: Int?,
    var header_image_id: Int?,
    var header_image_src: String?,
    var id: Int?,
    var mark: String?,
    var material_name: String?,//材料名称
    var mobile: String?,
    var collection_type: Int?,
    var nick_name: String?,
    var receive_button_text: String?,
    var teacher_name: String?,
    var training_agency: String?,
    var wechat_account: String?,    //微信号
    var wechat_image_id: Int?,
    var wechat_image_src: String?       //微信图片
)
