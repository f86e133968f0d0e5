// Stand-in for the SwipeRevealLayout library's SwipeRevealLayout: only the members this app calls.
// It holds two children: the first, the secondary view, sits at the right edge behind the second,
// the main view, which a swipe to the left slides away to reveal it.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    open class SimpleSwipeListener {
        open fun onClosed(view: SwipeRevealLayout?) {}
        open fun onOpened(view: SwipeRevealLayout?) {}
        open fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {}
    }

    // Told of each settled state, for ViewBinderHelper.
    internal var stateListener: ((isOpen: Boolean) -> Unit)? = null
    private var swipeListener: SimpleSwipeListener? = null
    private var lockDrag = false
    private var isOpen = false
    private var dragging = false
    private var downX = 0f
    private var downTranslation = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val secondaryView: View get() = getChildAt(0)
    private val mainView: View get() = getChildAt(1)
    private val revealWidth get() = secondaryView.width.toFloat()

    fun setSwipeListener(listener: SimpleSwipeListener) {
        swipeListener = listener
    }

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun close(animation: Boolean) = settle(false, animation)

    /**
     * Internal here, so only ViewBinderHelper opens a row; the library's open(animation) is
     * public.
     */
    internal fun open(animation: Boolean) = settle(true, animation)

    private fun settle(open: Boolean, animation: Boolean) {
        isOpen = open
        val target = if (open) -revealWidth else 0f
        val settled = Runnable {
            if (open) swipeListener?.onOpened(this) else swipeListener?.onClosed(this)
            stateListener?.invoke(open)
        }
        mainView.animate().cancel()
        if (animation) {
            mainView.animate().translationX(target).withEndAction(settled)
        } else {
            mainView.translationX = target
            settled.run()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val secondary = secondaryView
        secondary.layout(width - secondary.measuredWidth, secondary.top, width, secondary.bottom)
        // An open state set before the first layout takes effect once the width is known.
        if (isOpen && !dragging) mainView.translationX = -revealWidth
    }

    // Starts a drag once the finger has moved sideways past the touch slop.
    private fun startsDrag(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                downX = event.x
                downTranslation = mainView.translationX
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && !lockDrag && abs(event.x - downX) > touchSlop) {
                dragging = true
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onInterceptTouchEvent(event: MotionEvent) = startsDrag(event)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (startsDrag(event) && event.actionMasked == MotionEvent.ACTION_MOVE) {
            mainView.translationX = (downTranslation + event.x - downX).coerceIn(-revealWidth, 0f)
            swipeListener?.onSlide(this, -mainView.translationX / revealWidth)
        } else if (dragging && (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
            dragging = false
            // Settles by position alone, opening past half the reveal width; the library also
            // settles a fast fling in its direction.
            settle(mainView.translationX < -revealWidth / 2, true)
        }
        return true
    }
}
