/*
 * Keeps a tab strip with its ViewPager in step with a RecyclerView list. The setup calls store
 * views and adapters and return this for chaining. setupRecyclerView and setupDataAdapter must run
 * before linkage, locationRvByTab or any scroll callback, because their lateinit fields are read
 * there. A tab click, or locationRvByTab, smooth-scrolls to the list position mapped to that tab.
 * List scrolling in turn moves the pager to the tab whose start position the first fully visible
 * item has reached. lastLocationTime, shared by both paths, mutes scroll-driven tab changes for a
 * while after a tab-driven scroll.
 */
package com.talvovan.exam.utils

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talvovan.base.adapter.ScrollSpeedLinearLayoutManger
import com.talvovan.base.utils.currentTime
import com.talvovan.base.weight.tab.SmartTabLayout

/**
 * tab与recyclerview滑动列表联动工具类
 */
class TabRvLinkageHelper {

    /**
     * Reading this before setupRecyclerView throws UninitializedPropertyAccessException.
     */
    private lateinit var linearLayoutManager: ScrollSpeedLinearLayoutManger
    private var recyclerView: RecyclerView? = null
    private var recyclerAdapter: RecyclerView.Adapter<*>? = null
    private var tabLayout: SmartTabLayout? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: PagerAdapter? = null
    private var onScrollCompleteListener: (() -> Unit)? = null
    private lateinit var dataAdapter: DataAdapter
    /**
     * Tab index last chosen by the non-bottom scroll branch; notifyDataUpdate reapplies it.
     */
    private var currentItem = 0
    /**
     * Set on every tab-driven scroll; onScrolled ignores tab updates until currentTime() has moved
     * more than 1000 past it.
     */
    private var lastLocationTime = 0L

    /** 设置recyclerView */
    fun setupRecyclerView(
        recyclerView: RecyclerView?,
        linearLayoutManager: ScrollSpeedLinearLayoutManger,
        recyclerAdapter: RecyclerView.Adapter<*>?
    ): TabRvLinkageHelper {
        this.linearLayoutManager = linearLayoutManager
        this.recyclerView = recyclerView
        this.recyclerAdapter = recyclerAdapter

        // 设置RecyclerView
        this.recyclerView?.layoutManager = this.linearLayoutManager
        this.recyclerView?.adapter = this.recyclerAdapter
        return this
    }

    /** 设置tabLayout并配合ViewPager使用,可选参数可为null*/
    fun setupTabLayout(
        tabLayout: SmartTabLayout? = null,
        viewPager: ViewPager? = null,
        pagerAdapter: PagerAdapter?
    ): TabRvLinkageHelper {
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        this.pagerAdapter = pagerAdapter
        // 设置ViewPager
        this.viewPager?.adapter = pagerAdapter
        this.tabLayout?.setViewPager(this.viewPager)
        return this
    }

    /** 设置dataAdapter, 数据组合用 */
    fun setupDataAdapter(dataAdapter: DataAdapter): TabRvLinkageHelper {
        this.dataAdapter = dataAdapter
        return this
    }

    /** 联动 */
    fun linkage(): TabRvLinkageHelper {
        // 点击tab recyclerview跳转
        tabLayout?.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                // A tab with no mapping scrolls to 0, and targets at or past dataSize are ignored
                // without touching lastLocationTime.
                val targetPos = dataAdapter.linkageMap[position] ?: 0
                if (targetPos < dataAdapter.dataSize) {
                    recyclerView?.smoothScrollToPosition(targetPos)
                    lastLocationTime = currentTime()
                }
            }
        })
        // 监听recyclerView的滑动并联动tab
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires each time scrolling comes to rest, including after a tab-driven smooth
                // scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    onScrollCompleteListener?.invoke()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only fully visible items count; when none is, this is RecyclerView.NO_POSITION
                // (-1), which matches no start position, so the loop below yields tab 0.
                val firstVisibleItemPosition =
                    linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItemPosition =
                    linearLayoutManager.findLastCompletelyVisibleItemPosition()

                // 如果滑动到列表底部，则将处于最后一个的tab锁定
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE
                    && currentTime() - lastLocationTime > 1000
                ) {
                    val viewPagerItemIndex: Int
                    // At the list bottom the pager index is dataSize - 1, and currentItem is left
                    // unchanged in this branch.
                    if (lastVisibleItemPosition == dataAdapter.dataSize - 1) {
                        viewPagerItemIndex = dataAdapter.dataSize - 1
                        viewPager?.currentItem = viewPagerItemIndex
                    } else {
                        var tempLocationPosition = 0
                        val locations = dataAdapter.linkageMap
                        // Keeps the last key whose start position is at or before the first
                        // visible item and stops at the first that is past it. With entries {0:0,
                        // 1:5, 2:12} visited in that order and first visible 7, it gives tab 1.
                        for ((key, value) in locations) {
                            if (firstVisibleItemPosition >= value) {
                                tempLocationPosition = key
                            } else {
                                break
                            }
                        }
                        viewPagerItemIndex = tempLocationPosition
                        currentItem = viewPagerItemIndex
                        viewPager?.currentItem = currentItem
                    }
                }
            }
        })
        return this
    }

    /**
     * 定位到指定的TAB的Rv位置
     * @param tabIndex 要定位的Tab下标
     */
    fun locationRvByTab(tabIndex: Int) {
        // Same path as a tab click, so callers can jump to a tab's section and still mute
        // scroll-driven tab updates.
        val targetPos = dataAdapter.linkageMap[tabIndex] ?: 0
        if (targetPos < dataAdapter.dataSize) {
            recyclerView?.smoothScrollToPosition(targetPos)
            lastLocationTime = currentTime()
        }
    }

    /** 监听滑动停止 */
    fun listenScrollComplete(listener: () -> Unit): TabRvLinkageHelper {
        onScrollCompleteListener = listener
        return this
    }

    /** 通知视图更新 */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataUpdate() {
        // The adapter and tab strip are rebuilt for new data before currentItem is reapplied last.
        viewPager?.adapter = pagerAdapter
        tabLayout?.setViewPager(viewPager)
        recyclerAdapter?.notifyDataSetChanged()
        viewPager?.currentItem = currentItem
    }

    /** 数据适配器 */
    interface DataAdapter {
        /** 获取tab视图与rv的联动对应关系 */
        val linkageMap: HashMap<Int, Int>

        /** 获取列表数据的数量 */
        val dataSize: Int
    }
}
