/*
 * Carries an enable flag, a topic count defaulting to 15 and a required subject id.
 */
package com.talvovan.exam.entity

data class MeiriEnableEvent(
    var enable: Boolean = true,
    var topicCount: Int = 15,
    var subjectId: String
)
