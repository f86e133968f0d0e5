package com.dalvivik.proconnect.utils

import com.google.android.material.tabs.TabLayout

/**
 * Turns clicks on the tabs off and on; the selected tab and the tab colours are left as they are.
 */
object TabLayoutUtils {

    fun setTabLayoutStripsUnavailable(tabLayout: TabLayout) {
        setTabsClickable(tabLayout, false)
    }

    fun setTabLayoutStripsAvailable(tabLayout: TabLayout) {
        setTabsClickable(tabLayout, true)
    }

    private fun setTabsClickable(tabLayout: TabLayout, clickable: Boolean) {
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.view?.isClickable = clickable
        }
    }
}
