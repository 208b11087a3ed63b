/*
 * Shows one subject name with an add or remove flag and switches between selected, unselected,
 * floating and hidden looks through changeState. Each look is driven by the current state and a
 * mutable Param. SELECTED and UNSELECTED write the selected flag into Param before binding, and
 * copyItem builds a second view that shares the same Param and state.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvovan.base.utils.resColor
import com.talvovan.base.weight.customize.SimpleBaseCustomizeFrame
import com.talvovan.exam.R

class SubjectItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleBaseCustomizeFrame(context, attrs, defStyleAttr) {

    /**
     * Starts as STATION, so a new view stays invisible until another state is applied.
     */
    private var uiState = UIState.STATION
    var param = Param("", true)

    init {
        changeState(uiState)
    }

    override fun getLayoutResource(): Int {
        return R.layout.layout_subject_item
    }

    private fun bindParam() {
        if (param.selected) {
            findViewById<ImageView>(R.id.iv_flag)?.setImageResource(R.drawable.icon_subject_remove)
        } else {
            findViewById<ImageView>(R.id.iv_flag)?.setImageResource(R.drawable.icon_subject_add)
        }
        findViewById<TextView>(R.id.tv_text)?.text = param.name
    }

    private fun floating(isFloating: Boolean) {
        if (isFloating) {
            alpha = 0.6f
            scaleX = 1.1f
            scaleY = 1.1f
        } else {
            alpha = 1f
            scaleX = 1.0f
            scaleY = 1.0f
        }
    }

    /**
     * Every branch except FLOATING runs floating(false) first. STATION then overrides that alpha
     * with 0, which keeps the view's space but hides it.
     */
    fun changeState(state: UIState) {
        when (state) {
            UIState.SELECTED -> {
                param.selected = true
                floating(false)
                findViewById<FrameLayout>(R.id.frame)?.setBackgroundResource(R.drawable.bg_subject_selected)
                findViewById<TextView>(R.id.tv_text)?.setTextColor(resColor(R.color.theme_color))
                bindParam()
            }
            UIState.STATION -> {
                floating(false)
                alpha = 0f
            }
            UIState.UNSELECTED -> {
                param.selected = false
                floating(false)
                findViewById<FrameLayout>(R.id.frame)?.setBackgroundResource(R.drawable.bg_subject_unselected)
                findViewById<TextView>(R.id.tv_text)?.setTextColor(Color.parseColor("#666666"))
                bindParam()
            }
            // FLOATING leaves param.selected unchanged, so the flag icon still shows the last
            // selection while the view is drawn at 0.6 alpha and 1.1 scale.
            UIState.FLOATING -> {
                floating(true)
                findViewById<FrameLayout>(R.id.frame)?.setBackgroundResource(R.drawable.bg_subject_unselected)
                findViewById<TextView>(R.id.tv_text)?.setTextColor(Color.parseColor("#666666"))
                bindParam()
            }
        }
        this.uiState = state
    }
    data class Param(var name: String, var selected: Boolean)
    enum class UIState {
        SELECTED, UNSELECTED, FLOATING, STATION
    }

    /**
     * The copy gets the same Param object, not a new one, so changing the copy's selection also
     * changes this view's param.
     */
    fun copyItem(): SubjectItemView {
        return SubjectItemView(context).apply {
            param = this@SubjectItemView.param
            changeState(this@SubjectItemView.uiState)
        }
    }
}
