/*
 * Error placeholder showing an icon, a message and an optional retry button. Its content comes
 * from XML attributes, from setErrStyle, or from parseNetCode, which maps a response code and
 * message to a style. A retry click reports "error_click" and then calls the refresh listener.
 * Exposure goes through a MergeConditionTask fed by on-screen changes and by the host's
 * onPause/onResume. Its action reports "error_view" through the listener stored in the companion.
 */
package com.talvovan.base.weight

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import com.talvovan.base.R
import com.talvovan.base.utils.patterns.MergeConditionTask
import com.talvovan.base.utils.resString
import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint
import java.util.HashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * description：showErrorView is  simple info with icon，error msg and retry button
 */
class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SimpleBaseCustomizeConstraint(context, attrs, defStyleAttr) {

    companion object {
        const val STYLE_NO_DATA = 1
        const val STYLE_NO_NET = 2
        const val STYLE_ERROR = 3

        /**
         * Shared by every ErrorView instance, and each call to setOnPointMarkListener replaces it.
         * It receives the event id and a callback that fills the params map the listener supplies.
         */
        private var onPointMarkListener: ((String, (params: HashMap<String, Any>) -> Unit) -> Unit)? = null
        private var markNull = ""

        /**
         * @param markNull 取不到错误文案时使用的默认值
         */
        fun setOnPointMarkListener(markNull: String, listener: (String, (params: HashMap<String, Any>) -> Unit) -> Unit) {
            ErrorView.markNull = markNull
            onPointMarkListener = listener
        }
    }


    @Retention(AnnotationRetention.SOURCE)
    @IntDef(STYLE_NO_DATA, STYLE_NO_NET, STYLE_ERROR)
    annotation class ErrorStyle

    // 当前界面 pageName
    private var currentPageName = ""

    /**
     * Does nothing until a listener is registered, so events raised before that are dropped.
     */
    private fun markPoint(eventId: String, fillParams: (params: HashMap<String, Any>) -> Unit) {
        onPointMarkListener?.invoke(eventId, fillParams)
    }

    /**
     * 可见状态变化时更新曝光埋点的条件
     */
    private fun markVisible() {
        // isShown also requires every ancestor to be visible, so hiding a parent counts as hidden.
        // Only a change against lastVisible triggers slot 1, so repeated callbacks with the same
        // state send nothing.
        val visible = isShown && isAttachedToWindow
        if (lastVisible != visible) {
            if (visible) {
                visibleTask.trigger(1)
            } else {
                visibleTask.trigger(1, false)
            }
            lastVisible = visible
        }
    }

    // 上一次的状态
    private var lastVisible = false
    private val visibleTask by lazy {
        // Built with condition 2: slot 1 follows whether the view is on screen, slot 0 the host's
        // onPause/onResume. Page name and error text are read when the event fires, not when a
        // slot is triggered.
        MergeConditionTask(condition = 2) {
            markPoint("error_view") {
                it["current_view_name"] = currentPageName
                it["error_reason"] =
                    findViewById<TextView>(R.id.tv_error_text)?.text?.toString() ?: markNull
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.layout_error_view

    override fun getStyleableResource(): IntArray = R.styleable.ErrorView

    override fun customAttr(typedArray: TypedArray?) {
        super.customAttr(typedArray)
        typedArray ?: return
        // Without ev_type the style falls back to STYLE_NO_DATA, which hides the retry button.
        // ev_error_text and ev_error_img are applied afterwards, so they override the text and
        // icon the style just set. An absent ev_error_img yields 0 and leaves the icon unchanged.
        setErrStyle(typedArray.getInt(R.styleable.ErrorView_ev_type, STYLE_NO_DATA))
        val errorText = typedArray.getText(R.styleable.ErrorView_ev_error_text)
        if (!errorText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_error_text)?.text = errorText
        }
        val errorImgId = typedArray.getResourceId(R.styleable.ErrorView_ev_error_img, 0)
        if (errorImgId > 0) {
            findViewById<ImageView>(R.id.iv_error_icon)?.setImageResource(errorImgId)
        }
    }

    init {
        // Reports error_click first, then invokes the refresh listener if one was set. Without a
        // listener only the event fires.
        findViewById<TextView>(R.id.tv_error_btn)?.setOnClickListener {
            markPoint("error_click") {
                it["current_view_name"] = currentPageName
                it["button_click"] = "点击刷新"
            }
            onRefreshClickListener?.invoke()
        }
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        markVisible()
    }

    /**
     * STYLE_ERROR and any unlisted value share the no_data text and icon and differ only in the
     * button. STYLE_ERROR shows it, while STYLE_NO_DATA or a value such as 7 sets it to GONE.
     */
    fun setErrStyle(@ErrorStyle type: Int) {
        when (type) {
            STYLE_NO_NET -> {
                findViewById<TextView>(R.id.tv_error_text)?.setText(resString(R.string.no_net))
                findViewById<ImageView>(R.id.iv_error_icon)?.setImageResource(R.mipmap.no_network)
                findViewById<TextView>(R.id.tv_error_btn)?.visibility = View.VISIBLE
            }

            STYLE_ERROR -> {
                findViewById<TextView>(R.id.tv_error_text)?.setText(resString(R.string.no_data))

                findViewById<ImageView>(R.id.iv_error_icon)?.setImageResource(R.mipmap.no_data)
                findViewById<TextView>(R.id.tv_error_btn)?.visibility = View.VISIBLE

            }

            else -> {
                findViewById<TextView>(R.id.tv_error_text)?.setText(resString(R.string.no_data))

                findViewById<ImageView>(R.id.iv_error_icon)?.setImageResource(R.mipmap.no_data)
                findViewById<TextView>(R.id.tv_error_btn)?.visibility = View.GONE

            }
        }
    }

    private var onRefreshClickListener: (() -> Unit)? = null

    fun setOnRefreshClickListener(listener: () -> Unit) {
        onRefreshClickListener = listener
    }

    fun setPageName(page: String) {
        currentPageName = page
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lastVisible = false
        // Resetting lastVisible and clearing slot 1 here means the next markVisible that finds the
        // view shown triggers slot 1 again, even after a detach while visible.
        visibleTask.trigger(1, false)
    }


    /**
     * 设置暂停，强制切换到后台，埋点记录隐藏
     */
    fun onPause() {
        visibleTask.trigger(0, false)
    }

    /**
     * 设置恢复，强制切换到前台，埋点记录显示
     */
    fun onResume() {
        visibleTask.trigger(0)
    }

    fun setErrText(errorText: String?) {
        findViewById<TextView>(R.id.tv_error_text)?.text = errorText
    }

    /**
     * @desc： 解析网络错误码
     * @param code 网络返回码，大于 200000 视为无网络
     * @param msg 错误信息，为空时显示无数据
     */
    fun parseNetCode(code: Int? = 0, msg: String? = null) {
        // A null code counts as 0. For example, 200001 gives STYLE_NO_NET, 500 with an empty msg
        // gives STYLE_NO_DATA, and 500 with "timeout" gives STYLE_ERROR. msg only picks the style
        // and is not displayed.
        when {
            (code ?: 0) > 200000 -> setErrStyle(STYLE_NO_NET)
            msg.isNullOrEmpty() -> setErrStyle(STYLE_NO_DATA)
            else -> setErrStyle(STYLE_ERROR)
        }
    }
}
