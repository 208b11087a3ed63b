/*
 * Nullable record of an area's code, name, id and subject id.
 */
package com.talvovan.network.api.bean

data class AreaBean(
    var areaCode: String?,
    var areaName: String?,
    var id: Int?,
    var subjectId: Int?
)
