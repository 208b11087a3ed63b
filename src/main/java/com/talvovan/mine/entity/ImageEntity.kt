/*
 * Holds an image's numeric id and its url as mutable fields.
 */
package com.talvovan.mine.entity

data class ImageEntity (
        var id : Int,
        var url : String
)
