/*
 * Supplies tab pages from a list filled by addFragment; count, titles and fragments are read by
 * position, so tabs appear in the order they were added.
 */
package com.ralriro.hero.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralriro.hero.model.FragmentItem
import java.util.ArrayList

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; other pages stay
 * started.
 */
class FragmentTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentItems: MutableList<FragmentItem> = ArrayList()

    override fun getCount(): Int {
        return fragmentItems.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentItems[position].tabTitle
    }

    override fun getItem(position: Int): Fragment {
        return fragmentItems[position].fragment
    }

    fun addFragment(fragment: Fragment, fragmentTag: String, fragmentTitle: String) {
        fragmentItems.add(FragmentItem(fragment, fragmentTag, fragmentTitle))
    }

}
