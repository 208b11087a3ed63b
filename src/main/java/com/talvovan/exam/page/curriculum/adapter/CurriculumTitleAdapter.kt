/*
 * Gives a ViewPager one blank page per title and exposes each title through getPageTitle. The
 * pages carry no content; each is an empty View that is added on creation and removed on
 * destruction.
 */
package com.talvovan.exam.page.curriculum.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.talvovan.exam.entity.CurriculumTitleItem

class CurriculumTitleAdapter(val list: ArrayList<CurriculumTitleItem>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself, so an identity check is enough to match a
        // view to its key.
        return view === obj
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView((obj as View))
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return list[position].title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View(container.context)
        container.addView(view)
        return view
    }
}
