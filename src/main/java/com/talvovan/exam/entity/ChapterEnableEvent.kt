/*
 * Carries whether chapters are enabled for a subject; enable defaults to true, while subjectId
 * must be given.
 */
package com.talvovan.exam.entity

data class ChapterEnableEvent(var enable: Boolean = true, var subjectId: String)
