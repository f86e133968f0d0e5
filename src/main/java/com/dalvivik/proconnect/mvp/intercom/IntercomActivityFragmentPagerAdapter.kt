/*
 * Supplies a two-page pager whose fragments come from the given list and whose tab titles come
 * from string resources. The first page is titled for groups and the second for channels.
 */
package com.dalvivik.proconnect.mvp.intercom

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dalvivik.proconnect.R

class IntercomActivityFragmentPagerAdapter(fm: FragmentManager, val context: Context?, val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm) {

    /**
     * The page count is fixed at two and does not follow the list's size, so the list must hold at
     * least two fragments.
     */
    private val NUM_PAGES = 2

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return NUM_PAGES
    }

    /**
     * Position 0 gets the groups title and any other position gets the channels title. A null
     * context gives a null title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) {
            context?.getString(R.string.intercomNavigationBarGroups)
        } else {
            context?.getString(R.string.intercomNavigationBarChannels)
        }
    }
}
