/*
 * A ViewPager page-change listener whose callbacks are all empty, so subclasses override only the
 * ones they need, such as onPageSelected.
 */
package com.talvovan.base.adapter

import androidx.viewpager.widget.ViewPager

open class ViewPagerOnPageChangeListenerAdapter : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
