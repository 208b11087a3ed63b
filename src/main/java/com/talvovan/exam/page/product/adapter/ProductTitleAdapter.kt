/*
 * Supplies a ViewPager with one page per ProductTitleItem and that item's title. Every page is a
 * blank View, so only the titles carry content.
 */
package com.talvovan.exam.page.product.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.talvovan.exam.entity.ProductTitleItem

class ProductTitleAdapter(val list: ArrayList<ProductTitleItem>) : PagerAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The object returned by instantiateItem is the page view itself, so an equality check is
        // enough.
        return view == obj
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return list[position].title
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The blank view is added to the container and returned as its key; destroyItem removes it
     * again.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View(container.context)
        container.addView(view)
        return view
    }
}
