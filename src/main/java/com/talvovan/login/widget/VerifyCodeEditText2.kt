/*
 * Displays a four-character code as four separate EditText cells and moves focus between them as
 * characters are typed or deleted. initTextArray gives each cell three listeners: a focus listener
 * that tracks focusIndex and swaps backgrounds, a key listener that sends a delete at the start of
 * a cell back to the previous cell, and a text watcher that pushes multi-character input forward.
 * After every text change, checkCode rebuilds the whole code and reports it through the base
 * dispatch methods. inputCode and clear write into the cells directly, which triggers the same
 * watchers.
 */
package com.talvovan.login.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvovan.base.adapter.TextWatchAdapter
import com.talvovan.base.utils.KeyboardHelper
import com.talvovan.login.R

class VerifyCodeEditText2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseVerifyCodeEditText(context, attrs, defStyleAttr) {

    private var normalCodeBackground: Drawable? = null
    private var checkCodeBackground: Drawable? = null

    override fun customAttr(typedArray: TypedArray?) {
        typedArray?.run {
            normalCodeBackground = getDrawable(R.styleable.VerifyCodeEditText_vce_code_background_normal)
            checkCodeBackground = getDrawable(R.styleable.VerifyCodeEditText_vce_code_background_check)
        }
    }

    override fun getStyleableResource(): IntArray = R.styleable.VerifyCodeEditText

    override fun getLayoutResource(): Int = R.layout.layout_verification_code_edit_text2


    /**
     * Joins all cells and removes spaces, so finish fires only when each cell holds one non-space
     * character; e.g. cells "1","2","","4" give "124", which is reported as input but not as
     * finished.
     */
    private fun checkCode() {
        val code = StringBuffer()
        for (e in textArray) {
            code.append(e.text)
        }
        val fullCode = code.toString().replace(" ", "")
        dispatchInputChanged(fullCode)
        if (fullCode.length == textArray.size) {
            dispatchCodeFinished(fullCode)
        }
    }

    private lateinit var textArray: Array<EditText>


    private var focusIndex: Int = 0

    private fun initTextArray() {
        textArray = arrayOf(findViewById(R.id.tv_code_1), findViewById(R.id.tv_code_2), findViewById(R.id.tv_code_3), findViewById(R.id.tv_code_4))
        textArray.forEachIndexed { index, editText ->
            val nextEt: EditText? = if (index + 1 < textArray.size && index >= 0) textArray[index + 1] else null
            val preEt: EditText? = if (index - 1 < textArray.size && index > 0) textArray[index - 1] else null
            editText.text = null
            styleFocusCode(editText, index == focusIndex)

            editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    focusIndex = index
                    editText.setSelection(editText.text.length)
                }
                styleFocusCode(editText, hasFocus)
            }
            editText.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
                    if (KeyEvent.KEYCODE_DEL == keyCode && editText.selectionStart == 0) {
                        preEt?.requestFocus()
                    }
                    // Returning false still lets the EditText handle the key itself.
                    return false
                }
            })

            editText.addTextChangedListener(object : TextWatchAdapter() {
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    val length = text?.length ?: 0
                    if (0 == length) {
                        // An emptied cell moves focus back only when the change was a deletion.
                        if (before > 0) {
                            preEt?.requestFocus()
                        }
                    } else {
                        // Keeps the first character here and hands the rest to the next cell,
                        // whose watcher splits it again down the chain; e.g. "1234" pasted into
                        // cell 0 fills 1,2,3,4. Characters past the last cell are dropped.
                        if (length > 1) {
                            editText.setText(text!![0].toString())
                            nextEt?.setText(text.subSequence(1, length))
                        }
                        editText.setSelection(1)
                        // Focus advances by the number of inserted characters and is capped at the
                        // last cell.
                        val nextPos: Int = index + count
                        if (nextPos < textArray.size) {
                            textArray[nextPos].requestFocus()
                        } else {
                            textArray.last().requestFocus()
                        }
                    }
                    checkCode()
                }
            })
        }
    }

    private fun styleFocusCode(tv: TextView, check: Boolean) {
        if (check) {
            tv.background = checkCodeBackground
        } else {
            tv.background = normalCodeBackground
        }
    }

    override fun initEventAndData() {
        initTextArray()
        findViewById<View>(R.id.frame_touch)?.setOnClickListener {
            KeyboardHelper.openKeyBoard(textArray[focusIndex])
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Handler().postDelayed({
            KeyboardHelper.openKeyBoard(textArray[focusIndex])
        }, 300L)
    }

    override fun inputCode(code: String) {
        // Characters beyond the cell count are ignored; each setText runs that cell's watcher,
        // which moves focus and reports.
        code.forEachIndexed { index, c ->
            if (index < textArray.size) {
                textArray[index].setText(c.toString())
            }
        }
    }

    override fun clear() {
        for (e in textArray) {
            e.setText("")
        }
        // Emptying the cells can move focus backward through the watchers, so focus is reset to
        // the first cell here before the keyboard is reopened after 300 ms.
        focusIndex = 0
        if (textArray.isNotEmpty()) {
            textArray[0].requestFocus()
        }
        Handler().postDelayed({
            KeyboardHelper.openKeyBoard(textArray[focusIndex])
        }, 300L)
    }

}
