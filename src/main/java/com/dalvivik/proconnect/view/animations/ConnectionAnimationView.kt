/*
 * Runs a two-stage connection animation inside an inflated layout. Construction starts an endless
 * pulse of two circles, and the pulse's start callback queues a fade-in of all three circles.
 * onDeviceConnected later sweeps an arc; the sweep's start cancels the pulse and hides the
 * circles, and its end fades in a checkmark after a short delay. The checkmark fade is the only
 * source of AnimationListener callbacks.
 */
package com.dalvivik.proconnect.view.animations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.github.florent37.viewanimator.ViewAnimator

class ConnectionAnimationView : RelativeLayout{

    /**
     * Inflated without a root and then added as this layout's child; the child views below are
     * looked up inside it.
     */
    private var parentView: View? = null
    private var circleView: CircleView? = null
    private var phoneImage: ImageView? = null
    private var successCheckmark: ImageView? = null
    private var firstCircle: View? = null
    private var secondCircle: View? = null
    private var thirdCircle: View? = null
    private var scaleAnimation: ViewAnimator? = null
    private var alphaAnimation: ViewAnimator? = null
    private var animationListener: AnimationListener? = null
    /**
     * Used as the starting alpha, so the circles fade from fully transparent to DEFAULT_SCALE,
     * which is full opacity.
     */
    private var ZERO_SCALE = 0f

    private val SCALE_CONNECTION_DURATION = 1100L
    private val APPEARING_ALPHA_DURATION = 650L
    private val TRANSITION_DURATION = 500L
    private val CIRCLE_ANIMATION_DURATION = 1000L
    private val CIRCLE_ANIMATION_ANGLE_END = 330f
    private val CIRCLE_ANIMATION_DELAY = 200L
    private val CHECKMARK_FADE_IN_ANIMATION_DURATION = 300L

    private val DEFAULT_SCALE = 1f
    /**
     * Pulse peaks: the second circle grows by 10% and the third by 20%, then both return to 1.
     */
    private val SECOND_CIRCLE_SCALE = 1.1f
    private val THIRD_CIRCLE_SCALE = 1.2f

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * Timeline: a 500ms wait, a 1000ms sweep, a 200ms delay, then a 300ms fade, so
     * onAnimationFinished fires about 2000ms after this call.
     */
    fun onDeviceConnected(){
        postDelayed({
            animateCircleView()
        }, TRANSITION_DURATION)
    }

    /**
     * The listener is read only when the checkmark fade starts and ends, so it can be set at any
     * point before then.
     */
    fun setAnimationListener(listener: AnimationListener){
        animationListener = listener
    }

    private fun init(attributeSet: AttributeSet?){
        parentView = inflate(context, R.layout.animation_connection, null)
        firstCircle = parentView?.findViewById(R.id.animation_connection_first_circle)
        secondCircle = parentView?.findViewById(R.id.animation_connection_second_circle)
        thirdCircle = parentView?.findViewById(R.id.animation_connection_third_circle)
        phoneImage = parentView?.findViewById(R.id.animation_connection_phone_icon)
        successCheckmark = parentView?.findViewById(R.id.animation_connection_success_checkmark)
        circleView = parentView?.findViewById(R.id.animation_connection_circle_view)

        // The pulse starts as soon as the view is constructed, and its start callback triggers the
        // alpha fade.
        addView(parentView)
        initAlphaAnimation()
        initScaleConnectionAnimation()
        scaleAnimation?.start()
    }

    private  fun initScaleConnectionAnimation(){
        // Each 1100ms cycle scales the circles 1 to peak to 1 with acceleration and repeats
        // indefinitely; onStart starts the fade 500ms later.
        scaleAnimation = ViewAnimator
            .animate(secondCircle).scale(DEFAULT_SCALE, SECOND_CIRCLE_SCALE, DEFAULT_SCALE).repeatCount(ViewAnimator.INFINITE)
            .andAnimate(thirdCircle).scale(DEFAULT_SCALE, THIRD_CIRCLE_SCALE, DEFAULT_SCALE).repeatCount(ViewAnimator.INFINITE)
            .accelerate().duration(SCALE_CONNECTION_DURATION)
            .onStart { postDelayed( { alphaAnimation?.start() }, TRANSITION_DURATION)}
    }

    private  fun initAlphaAnimation(){
        // All three circles fade in over 650ms, and onStart calls the show extension on each of
        // them as the fade begins.
        alphaAnimation = ViewAnimator
            .animate(firstCircle).alpha(ZERO_SCALE, DEFAULT_SCALE).duration(APPEARING_ALPHA_DURATION)
            .andAnimate(secondCircle).alpha(ZERO_SCALE, DEFAULT_SCALE).duration(APPEARING_ALPHA_DURATION)
            .andAnimate(thirdCircle).alpha(ZERO_SCALE, DEFAULT_SCALE).duration(APPEARING_ALPHA_DURATION)
            .onStart {
                firstCircle?.let { it.show() }
                secondCircle?.let { it.show() }
                thirdCircle?.let { it.show() }
        }.accelerate()
    }

    /**
     * Cancelling stops the infinite pulse before the circles are hidden; this runs when the arc
     * sweep starts.
     */
    private fun hideViewsInConnectedMode() {
        scaleAnimation?.cancel()
        firstCircle?.let { it.hide() }
        secondCircle?.let { it.hide() }
        thirdCircle?.let { it.hide() }

    }

    private fun animateCheckmark(){
        // Reuses the platform fade_in animation with its duration shortened to 300ms.
        val fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        fadeInAnimation.duration = CHECKMARK_FADE_IN_ANIMATION_DURATION
        fadeInAnimation.setAnimationListener(object:Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
                // True marks the connected state.
                animationListener?.onAnimationStarted(true)
            }
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                animationListener?.onAnimationFinished()
            }
        })
        // The checkmark is shown and faded in 200ms after the arc sweep ends.
        postDelayed( { successCheckmark?.show()
            successCheckmark?.startAnimation(fadeInAnimation) }, CIRCLE_ANIMATION_DELAY
        )

    }

    private fun animateCircleView() {
        // If the layout has no circle view, nothing happens: no checkmark appears and the listener
        // is never called.
        circleView?.let { view ->
            val animation = CircleAngleAnimation(view, CIRCLE_ANIMATION_ANGLE_END)
            animation.duration = CIRCLE_ANIMATION_DURATION

            animation.setAnimationListener(object:Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation) {
                    hideViewsInConnectedMode()
                }
                override fun onAnimationEnd(animation: Animation) {
                    animateCheckmark()
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })

            // The arc starts at zero sweep, so showing the view in the same call reveals the sweep
            // from its beginning.
            circleView?.startAnimation(animation)
            circleView?.show()
        }

    }

}
