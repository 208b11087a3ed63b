/*
 * Shows three home statistics: days held, topic count and a correct rate as a percentage. The
 * values live in a Param; init draws the zero defaults, and setCount swaps in a new Param and
 * redraws.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.util.AttributeSet

import com.talvovan.base.utils.formatPoint
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.weight.FontTextView
import com.talvovan.base.weight.customize.SimpleBaseCustomizeLinear
import com.talvovan.exam.R

class HomeScoreView @JvmOverloads constructor(context: Context,
                                              attributeSet: AttributeSet? = null,
                                              defStyleAttr: Int = 0
) : SimpleBaseCustomizeLinear(context, attributeSet, defStyleAttr) {

    private var param: Param = Param()

    init {
        fillUI()
    }


    private fun fillUI() {
        // Because Kotlin's nullable toString is used, a null holdDays or topic appears as the text
        // "null".
        findViewById<FontTextView>(R.id.tv_hold_day)?.text = param.holdDays.toString()
        findViewById<FontTextView>(R.id.tv_topic_count)?.text = param.topic.toString()
        // correct is a fraction, and a null counts as 0; for example 0.875 becomes 87.5 before
        // formatPoint(2) and removeLastZero are applied.
        val correct = (param.correct ?: 0f) * 100
        val resultText = correct.formatPoint(2).removeLastZero()
        findViewById<FontTextView>(R.id.tv_correct)?.text = resultText
    }

    fun setCount(param: Param = Param()) {
        this.param = param
        fillUI()
    }

    override fun getLayoutResource(): Int {
        return R.layout.layout_home_score_view
    }

    data class Param(var holdDays: Int? = 0, var topic: Int? = 0, var correct: Float? = 0f)
}
