/*
 * Pairs examination info with a mutable ArrayList of subject entries; either may be null.
 */
package com.talvovan.network.api.bean

import java.util.ArrayList

data class UserSubjectBean(
    var examination_info: ExaminationInfoBean?,
    var subjects: ArrayList<SubjectInfoBean>?
)
