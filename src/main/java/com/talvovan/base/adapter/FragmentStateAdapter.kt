/*
 * Works like FragmentAdapter but through FragmentStatePagerAdapter, which destroys fragments that
 * leave the screen and keeps only their saved state; only the page on screen is resumed.
 */
package com.talvovan.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

open class FragmentStateAdapter(fragmentManager: FragmentManager, val list: List<Fragment>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Fragment = list[position]
}
