/*
 * Shows a dialog with one image loaded from a URL plus a close button, and records analytics
 * events when it is shown and when either view is tapped. Callers use show(imgUrl, flag, manager),
 * which stores the URL and flag before showing; initView later reads them to load the image and
 * fill the event fields. The flag is the material name in every event and also the button label
 * for image taps, falling back to "be_null" when null.
 */
package com.talvovan.exam.page.home.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.talvovan.analysis.markPoint
import com.talvovan.base.utils.loadImage
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R

class FreeGuideFragment : BaseDialogFragment() {

    private var ivClose: ImageView? = null
    private var ivShow: ImageView? = null

    private var imgUrl: String? = null
    private var flag: String? = null
    override fun getLayoutId(): Int = R.layout.dialog_free_guide

    override fun initView(innerDialog: Dialog, view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        ivShow = view.findViewById(R.id.iv_show)

        // Closing only dismisses and logs; it never runs the image callback.
        ivClose?.setOnClickListener {
            dismiss()
            markPoint("goods_popup_click") {
                it.put("current_view_name", "首页") // 当前界面名称
                it.put("material_name", flag ?: "be_null") // 素材名称
                it.put("button_click", "关闭按钮") // 按钮内容
            }
        }
        // An image tap dismisses, logs the flag as the button label, then runs the image callback
        // if one was set.
        ivShow?.setOnClickListener {
            dismiss()
            markPoint("goods_popup_click") {
                it.put("current_view_name", "首页") // 当前界面名称
                it.put("material_name", flag ?: "be_null") // 素材名称
                it.put("button_click", flag ?: "be_null") // 按钮内容
            }
            onImgClickListener?.invoke()
        }
        // With a null or empty URL no image is loaded into the view.
        if (!imgUrl.isNullOrEmpty()) {
            ivShow?.loadImage(imgUrl!!)
        }
    }

    /**
     * Internal, so code in the same module can set or clear the callback directly as well as
     * through the setter.
     */
    internal var onImgClickListener: (() -> Unit)? = null
    fun setOnImgClickListener(listener: () -> Unit) {
        onImgClickListener = listener
    }

    fun show(
        imgUrl: String?,
        flag: String?,
        childFragmentManager: FragmentManager
    ) {
        this.flag = flag
        this.imgUrl = imgUrl
        show(childFragmentManager)
        // The view event is logged right after show is requested, not when initView runs.
        markPoint("goods_popup_view") {
            it.put("current_view_name", "首页") // 当前界面名称
            it.put("material_name", flag ?: "be_null") // 素材名称
        }
    }
}
