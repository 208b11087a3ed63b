/*
 * Extension functions copy network bean fields onto entity objects and turn integer flags into
 * booleans; entity fields with no matching bean field keep their defaults.
 */
package com.talvovan.exam.entity

import com.talvovan.base.utils.moreThanZero
import com.talvovan.network.api.bean.GuideFlowEnterBean
import com.talvovan.network.api.bean.TeacherBean

fun GuideFlowEnterBean.toGuideFlowEnter() = GuideFlowEnter().apply {
    btnId = id
    // The entry is shown only when is_show is exactly 1 and btnId passes moreThanZero; any other
    // flag value gives false.
    isShow = is_show == 1 && btnId.moreThanZero()
    imageUrl = logo_image_src
    bannerUrl = banner_image_src
    bannerId = banner_image_id?.toString()
    name = button_name
    productName = promote_name
    productNumber = num
}

fun TeacherBean.toGuideFlowInfo() = GuideFlowInfo().apply {
    btnText = receive_button_text
    teacherAvatar = header_image_src
    teacherNick = nick_name
    teacherId = id?.toString()
    userWx = mobile
    teacherWx = wechat_account
    isCollectWx = collection_type == 1
}
