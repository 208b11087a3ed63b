/*
 * Shared reporting logic for verification code widgets: subclasses implement inputCode and clear,
 * call dispatchInputChanged on every edit and call dispatchCodeFinished once all cells are filled.
 * Both dispatch methods filter out repeated reports before invoking the listeners set through the
 * two setters.
 */
package com.talvovan.login.widget

import android.content.Context
import android.util.AttributeSet
import com.talvovan.base.utils.currentTime
import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint

abstract class BaseVerifyCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SimpleBaseCustomizeConstraint(context, attrs, defStyleAttr) {

    //上次输入
    private var currentInput = ""

    //上次验证时间
    private var lastCodeCheckTime = 0L

    //上次验证码
    var currentCode = ""

    /**
     * 自动输入验证码
     */
    abstract fun inputCode(code: String)

    /**
     * 清除验证码
     */
    abstract fun clear()

    /**
     * 验兆验证码输入更改回调，验证功能还是自行进行处理
     * 自动结束编辑、重复验证可去除、注意处理
     */
    private var onInputListener: ((String) -> Unit)? = null

    private var onInputFinishListener: ((String) -> Unit)? = null

    fun setOnInputListener(listener: (String) -> Unit) {
        onInputListener = listener
    }

    fun setOnInputFinishListener(listener: (String) -> Unit) {
        onInputFinishListener = listener
    }

    /**
     * Calls the input listener only when the text differs from the last reported value, so
     * repeated watcher passes with identical text are reported once.
     */
    fun dispatchInputChanged(text: String) {
        if (currentInput == text) {
            return
        }
        onInputListener?.invoke(text)
        currentInput = text
    }

    // 同一验证码重复提交时，间隔超过 1 秒才再次回调
    fun dispatchCodeFinished(code: String) {
        if (currentCode != code) {
            lastCodeCheckTime = currentTime()
            onInputFinishListener?.invoke(code)
            currentCode = code
        } else {
            val t = currentTime()
            // lastCodeCheckTime is not refreshed here, so every repeat more than 1000 ms after the
            // first check fires; e.g. first check at 5000, a repeat at 5800 is dropped, a repeat
            // at 6200 fires.
            if (lastCodeCheckTime != 0L && t - lastCodeCheckTime > 1000) {
                onInputFinishListener?.invoke(code)
            }
        }
    }
}
