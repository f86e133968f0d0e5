/*
 * Tracks whether a SwipeRevealLayout row is mid-swipe: swiping turns true on each slide and false
 * once the row settles open or closed.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners

import com.chauthai.swipereveallayout.SwipeRevealLayout

class SwipeListener : SwipeRevealLayout.SimpleSwipeListener() {

    /**
     * Starts false, so a row never slid reads as not swiping.
     */
    var swiping = false

    override fun onClosed(view: SwipeRevealLayout?) {
        super.onClosed(view)
        swiping = false
    }

    override fun onOpened(view: SwipeRevealLayout?) {
        super.onOpened(view)
        swiping = false
    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
        super.onSlide(view, slideOffset)
        swiping = true
    }
}
