/*
 * Maps network beans onto runtime drainage objects with extension functions that fill a fresh
 * instance field by field and return it.
 */
package com.talvovan.exam.entity

import com.talvovan.base.runtime.DrainageEnter
import com.talvovan.base.runtime.DrainagePageInfo
import com.talvovan.base.utils.moreThanZero
import com.talvovan.network.api.bean.DrainageEnterBean
import com.talvovan.network.api.bean.TeacherBean

fun DrainageEnterBean.toDrainageEnter(): DrainageEnter {
    return DrainageEnter().also {
        it.btnId = this.id
        // btnId is read back after it is set, so this line must stay below it; an entry shows only
        // when the flag is 1 and the id passes moreThanZero.
        it.isShow = (this.is_show == 1) && it.btnId.moreThanZero()
        it.imageUrl = this.logo_image_src
        it.bannerUrl = this.banner_image_src
        it.routerUrl = this.h5_url
        it.bannerId = this.banner_image_id?.toString()
        it.name = this.button_name
        it.productName = this.promote_name
        it.productNumber = this.num
    }
}

fun TeacherBean.toDrainagePageInfo(): DrainagePageInfo {
    return DrainagePageInfo().also {
        it.btnText = this.receive_button_text
        it.teacherAvatar = this.header_image_src
        it.teacherNick = this.nick_name
        it.teacherId = this.id?.toString()
        it.userWx = this.mobile
        it.teacherWx = this.wechat_account
        // Any collection_type other than 1, including null, leaves collection off.
        it.isCollectWx = this.collection_type == 1
    }
}
