/*
 * Mutable selector entry holding a subject's name, selection flag, id and level.
 */
package com.talvovan.exam.entity

data class SubjectItem(var name:String,var selected:Boolean=false,var id:String,var selectedLevel:Int?=0)
