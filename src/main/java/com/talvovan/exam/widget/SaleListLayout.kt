/*
 * Hosts a list screen with a collapsing header, a refreshable RecyclerView and a toolbar whose
 * look switches as the header scrolls away. The app bar offset sets the cover alpha, and that
 * alpha picks the toolbar look and notifies the light-change listener. XML attributes set texts,
 * images and the starting refresh and load-more flags. setLoadListener then supplies the callbacks
 * and a page size, which finishLoad uses after each fetch to decide whether more pages may be
 * loaded. Setters return the view itself so calls can be chained.
 */
package com.talvovan.exam.widget

import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talvovan.base.adapter.SafeLinearLayoutManager
import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint
import com.talvovan.exam.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.content.Context

class SaleListLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleBaseCustomizeConstraint(context, attrs, defStyleAttr) {

    /**
     * Read from XML in customAttr. enableLoadMore also decides the more icon in finishLoad while
     * no page size is known.
     */
    private var enableRefresh = false
    private var enableLoadMore = false
    /**
     * Stays 0 until setLoadListener is called, and 0 makes finishLoad skip the last-page check.
     */
    private var pageSize = 0

    private var onBackListener: (() -> Unit)? = null
    private var onSettingListener: (() -> Unit)? = null
    private var onMoreListener: (() -> Unit)? = null
    private var onLightChangeListener: ((Boolean) -> Unit)? = null

    init {
        // Fade in the cover as the app bar collapses over the fold view
        findViewById<AppBarLayout>(R.id.app_bar)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val fold = findViewById<View>(R.id.view_fold)
                val totalOffset = if (fold == null) 1f else fold.measuredHeight.toFloat()
                // verticalOffset runs from 0 when expanded down to minus the scroll range. With a
                // 200 px fold, an offset of 0 gives alpha 0, -100 gives 0.5 and -200 gives 1.
                val alpha = 1f - (verticalOffset + totalOffset) / totalOffset
                findViewById<View>(R.id.bg_cover)?.alpha = alpha

                // The comparison is strictly greater, so at exactly half opacity (offset -100
                // above) the non-light look is kept. The listener fires on every offset callback,
                // not only when the look flips.
                lightChangeState(alpha > 0.5f)
            }
        })
        findViewById<View>(R.id.clickable_back)?.setOnClickListener { onBackListener?.invoke() }
        findViewById<View>(R.id.clickable_setting)?.setOnClickListener { onSettingListener?.invoke() }
        findViewById<ImageView>(R.id.iv_more)?.setOnClickListener { onMoreListener?.invoke() }
    }

    /**
     * When light is true the title gets a dark grey colour and the back and setting icons take one
     * drawable set. Otherwise the other set is used and the title text is made fully transparent.
     */
    private fun lightChangeState(light: Boolean) {
        if (light) {
            findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.drawable.icon_back)
            findViewById<ImageView>(R.id.iv_setting)?.setImageResource(R.drawable.icon_setting_black)
            findViewById<TextView>(R.id.tv_title)?.setTextColor(Color.parseColor("#333333"))
        } else {
            findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.drawable.icon_back_write)
            findViewById<ImageView>(R.id.iv_setting)?.setImageResource(R.drawable.icon_setting)
            findViewById<TextView>(R.id.tv_title)?.setTextColor(Color.TRANSPARENT)
        }
        onLightChangeListener?.invoke(light)
    }

    /**
     * A null array leaves every view untouched.
     */
    override fun customAttr(typedArray: TypedArray?) {
        typedArray ?: return
        findViewById<TextView>(R.id.tv_title)?.text = typedArray.getString(R.styleable.SaleListLayout_sll_title)
        // Missing text attributes become empty strings, so a missing sll_text2 hides the divider
        // through updateText.
        updateText(
            typedArray.getString(R.styleable.SaleListLayout_sll_text1) ?: "",
            typedArray.getString(R.styleable.SaleListLayout_sll_text2) ?: "",
            typedArray.getString(R.styleable.SaleListLayout_sll_text3) ?: ""
        )
        findViewById<ImageView>(R.id.iv_background)?.setImageResource(typedArray.getResourceId(R.styleable.SaleListLayout_sll_background, 0))
        findViewById<ImageView>(R.id.iv_background)?.setBackgroundColor(
            typedArray.getColor(
                R.styleable.SaleListLayout_sll_background_color, Color.WHITE
            )
        )
        findViewById<ImageView>(R.id.iv_banner)?.setImageResource(typedArray.getResourceId(R.styleable.SaleListLayout_sll_banner, 0))

        // Stored as well as applied so that finishLoad can fall back to enableLoadMore.
        enableRefresh = typedArray.getBoolean(R.styleable.SaleListLayout_sll_enable_refresh, false)
        enableLoadMore = typedArray.getBoolean(R.styleable.SaleListLayout_sll_enable_load_more, false)
        findViewById<SmartRefreshLayout>(R.id.sr_layout)?.setEnableRefresh(enableRefresh)
        findViewById<SmartRefreshLayout>(R.id.sr_layout)?.setEnableLoadMore(enableLoadMore)
    }

    override fun getLayoutResource(): Int {
        return R.layout.layout_sale_list
    }

    override fun getStyleableResource(): IntArray {
        return R.styleable.SaleListLayout
    }

    /**
     * Ends the refresh or load-more animation and decides whether further pages exist. With
     * pageSize 20, a result of 15 rows marks the last page: load-more is disabled and the more
     * icon is shown. A result of 20 keeps load-more enabled and hides the icon. Once a page size
     * is set, size should be passed on every call, because its default of 0 always counts as a
     * last page.
     */
    fun finishLoad(isRefresh: Boolean, size: Int = 0) {
        var isLoadMore = enableLoadMore
        if (isRefresh) {
            findViewById<SmartRefreshLayout>(R.id.sr_layout)?.finishRefresh()
        } else {
            // Load-more finishes after a 300 ms delay.
            findViewById<SmartRefreshLayout>(R.id.sr_layout)?.finishLoadMore(300)
        }
        if (pageSize > 0) {
            isLoadMore = size < pageSize
            findViewById<SmartRefreshLayout>(R.id.sr_layout)?.setEnableLoadMore(!isLoadMore)
        }
        // Here isLoadMore means there is no further page. The more icon therefore appears once the
        // list is exhausted, or whenever XML enabled load-more and no page size is known.
        if (isLoadMore) {
            findViewById<ImageView>(R.id.iv_more)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_more)?.visibility = View.GONE
        }
    }

    fun setTitle(title: String?) = apply {
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    fun updateText(text1: String, text2: String, text3: String) {
        findViewById<TextView>(R.id.tv_text1)?.text = text1
        findViewById<TextView>(R.id.tv_text2)?.text = text2
        findViewById<TextView>(R.id.tv_text3)?.text = text3
        if (text2.isEmpty()) {
            findViewById<View>(R.id.v_line_d)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.v_line_d)?.visibility = View.VISIBLE
        }
    }

    fun setBanner(@DrawableRes resId: Int) = apply {
        findViewById<ImageView>(R.id.iv_banner)?.setImageResource(resId)
    }

    fun setBackground(@DrawableRes resId: Int) = apply {
        findViewById<ImageView>(R.id.iv_background)?.setImageResource(resId)
    }

    /**
     * Must run before finishLoad for the page-size check to apply, and a pageSize of 0 or less
     * turns that check off. Null callbacks still install listeners that do nothing.
     */
    fun setLoadListener(
        refresh: (() -> Unit)? = null, loadMore: (() -> Unit)? = null, pageSize: Int
    ) {
        this.pageSize = pageSize
        findViewById<SmartRefreshLayout>(R.id.sr_layout)?.setOnRefreshListener {
            refresh?.invoke()
        }
        findViewById<SmartRefreshLayout>(R.id.sr_layout)?.setOnLoadMoreListener {
            loadMore?.invoke()
        }
        findViewById<SmartRefreshLayout>(R.id.sr_layout)?.setEnableAutoLoadMore(true)
    }

    fun setDataAdapter(adapter: RecyclerView.Adapter<*>?) {
        // A new layout manager is created on every call, replacing any previous one.
        val layoutManager = SafeLinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter
    }

    fun setOnBackListener(listener: () -> Unit) = apply { onBackListener = listener }

    fun setOnSettingListener(listener: () -> Unit) = apply { onSettingListener = listener }

    fun setOnLightChangeListener(listener: (Boolean) -> Unit) = apply { onLightChangeListener = listener }

    fun setonMoreListener(listener: () -> Unit) = apply { onMoreListener = listener }

    /**
     * Hides the click area together with the icon, so a hidden setting icon cannot still be
     * tapped.
     */
    fun visibleSetting(isVisible: Boolean) = apply {
        if (isVisible) {
            findViewById<ImageView>(R.id.iv_setting)?.visibility = View.VISIBLE
            findViewById<View>(R.id.clickable_setting)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_setting)?.visibility = View.GONE
            findViewById<View>(R.id.clickable_setting)?.visibility = View.GONE
        }
    }
}
