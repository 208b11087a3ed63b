/*
 * Pairs a float value named radio, defaulting to zero, with a subject id.
 */
package com.talvovan.exam.entity

data class RightRadioEvent(var radio:Float = 0F,var subjectId:String)
