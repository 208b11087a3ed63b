/*
 * Displays a four-character code by copying the text of one EditText (et_input) into four TextView
 * cells. initEventAndData builds the cell array and adds a text watcher. On each edit, the watcher
 * trims the text to the cell count, maps it onto the cells with the next empty cell highlighted,
 * and reports it through the base dispatch methods. inputCode and clear only set et_input's text,
 * so they follow the same watcher path as typing. The normal and highlighted cell backgrounds come
 * from the styleable attributes read in customAttr.
 */
package com.talvovan.login.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvovan.base.adapter.TextWatchAdapter
import com.talvovan.base.utils.KeyboardHelper
import com.talvovan.login.R

class VerifyCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseVerifyCodeEditText(context, attrs, defStyleAttr) {

    private var normalCodeBackground: Drawable? = null
    private var checkCodeBackground: Drawable? = null

    /**
     * If an attribute is absent, its drawable stays null, and the cells using it get no
     * background.
     */
    override fun customAttr(typedArray: TypedArray?) {
        typedArray?.run {
            normalCodeBackground = getDrawable(R.styleable.VerifyCodeEditText_vce_code_background_normal)
            checkCodeBackground = getDrawable(R.styleable.VerifyCodeEditText_vce_code_background_check)
        }
    }

    override fun getStyleableResource(): IntArray {
        return R.styleable.VerifyCodeEditText
    }

    override fun getLayoutResource(): Int = R.layout.layout_verification_code_edit_text


    private lateinit var textArray: Array<TextView>

    private fun initTextArray() {
        textArray = arrayOf(findViewById(R.id.tv_code_1), findViewById(R.id.tv_code_2), findViewById(R.id.tv_code_3), findViewById(R.id.tv_code_4))
        textArray.forEachIndexed { index, textView ->
            textView.text = null
            styleFocusCode(textView, index == focusIndex)
        }
    }


    private var focusIndex = 0

    /**
     * Fills one cell per character and counts the filled cells in focusIndex, so the first empty
     * cell gets the check background; e.g. "12" fills cells 0 and 1 and highlights cell 2, while
     * four characters leave no cell highlighted.
     */
    private fun mappingCode(code: String) {
        focusIndex = 0
        textArray.forEachIndexed { index, textView ->
            if (index < code.length) {
                textView.text = code[index].toString()
                styleFocusCode(textView, false)
                focusIndex++
            } else {
                textView.text = ""
                if (focusIndex == index) {
                    styleFocusCode(textView, true)
                } else {
                    styleFocusCode(textView, false)
                }
            }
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
            val editText = findViewById<EditText>(R.id.et_input)
            KeyboardHelper.openKeyBoard(editText)
        }
        findViewById<EditText>(R.id.et_input)?.addTextChangedListener(object : TextWatchAdapter() {
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    val newTxt = s.toString()
                    // Each pass with at most four characters maps the cells, keeps the cursor at
                    // the end so typing appends, and reports the text.
                    newTxt?.run {
                        // Longer input, such as a pasted 6-digit code, is cut to the cell count.
                        // setText re-enters this watcher with the shortened text, and that pass
                        // does the mapping and the reporting.
                        if (newTxt.length > textArray.size) {
                            findViewById<EditText>(R.id.et_input)?.setText(newTxt.substring(0, textArray.size))
                            findViewById<EditText>(R.id.et_input)?.setSelection(textArray.size)
                            return
                        } else {
                            mappingCode(newTxt)
                            findViewById<EditText>(R.id.et_input)?.setSelection(newTxt.length)
                        }
                        dispatchInputChanged(newTxt)
                        // Finish is reported only when every cell holds a character; the base
                        // class drops repeats of the same code within one second.
                        if (newTxt.length == textArray.size) {
                            dispatchCodeFinished(newTxt)
                        }
                    }
                }
            }
        })
    }

    /**
     * Goes through the watcher, so a longer code is cut to four characters and the listeners fire
     * just as they do for typing.
     */
    override fun inputCode(code: String) {
        findViewById<EditText>(R.id.et_input)?.setText(code)
    }

    override fun clear() {
        findViewById<EditText>(R.id.et_input)?.setText("")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Handler() binds to the calling thread's looper; the keyboard is requested on et_input
        // 300 ms after attachment.
        Handler().postDelayed({
            val editText = findViewById<EditText>(R.id.et_input)
            KeyboardHelper.openKeyBoard(editText)
        }, 300L)
    }
}
