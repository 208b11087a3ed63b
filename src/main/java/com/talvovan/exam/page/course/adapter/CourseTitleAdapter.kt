/*
 * Feeds a pager with section titles only. Each page is an empty View, so the pager serves as a tab
 * strip whose count and labels come straight from the shared title list.
 */
package com.talvovan.exam.page.course.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.talvovan.exam.entity.CourseTitleItem

class CourseTitleAdapter(val list: ArrayList<CourseTitleItem>) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return list[position].title
    }

    /**
     * The blank page is added to the container and returned as its own key, which matches the
     * identity check in isViewFromObject.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return View(container.context).also {
            container.addView(it)
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
