// Stand-in for the ViewAnimator library's ViewAnimator: only the members this app calls.
// animate/andAnimate add views to a step whose animations run together; thenAnimate starts a new
// step that runs after the previous one. onStart/onStop fire when the whole chain starts and ends.
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.util.Property
import android.view.View
import android.view.animation.AccelerateInterpolator

class ViewAnimator private constructor() {

    private class Step {
        val animators = mutableListOf<ObjectAnimator>()
        var duration = 300L
        var interpolator: TimeInterpolator? = null
        var repeatCount = 0
    }

    private val steps = mutableListOf(Step())
    private var startListener: AnimationListener.Start? = null
    private var stopListener: AnimationListener.Stop? = null
    private var animatorSet: AnimatorSet? = null

    inner class AnimationBuilder(private val views: List<View>) {
        private val step = steps.last()

        fun alpha(vararg values: Float) = animate(View.ALPHA, values)

        fun scale(vararg values: Float) = animate(View.SCALE_X, values).animate(View.SCALE_Y, values)

        private fun animate(property: Property<View, Float>, values: FloatArray) = apply {
            views.forEach { step.animators += ObjectAnimator.ofFloat(it, property, *values) }
        }

        fun duration(duration: Long) = apply { step.duration = duration }

        fun accelerate() = apply { step.interpolator = AccelerateInterpolator() }

        fun repeatCount(repeatCount: Int) = apply { step.repeatCount = repeatCount }

        fun andAnimate(vararg views: View?) = AnimationBuilder(views.filterNotNull())

        fun thenAnimate(vararg views: View?): AnimationBuilder {
            steps += Step()
            return AnimationBuilder(views.filterNotNull())
        }

        fun onStart(listener: AnimationListener.Start) = this@ViewAnimator.onStart(listener)

        fun onStop(listener: AnimationListener.Stop) = this@ViewAnimator.apply { stopListener = listener }
    }

    fun onStart(listener: AnimationListener.Start) = apply { startListener = listener }

    fun accelerate() = apply { steps.last().interpolator = AccelerateInterpolator() }

    fun start() {
        animatorSet = AnimatorSet().apply {
            playSequentially(steps.map { step ->
                AnimatorSet().apply {
                    step.animators.forEach { it.repeatCount = step.repeatCount }
                    playTogether(step.animators as List<Animator>)
                    duration = step.duration
                    step.interpolator?.let { interpolator = it }
                }
            })
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    startListener?.onStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    stopListener?.onStop()
                }
            })
            start()
        }
    }

    // A cancelled chain does not report onStop, so a chain that restarts itself from onStop stops.
    fun cancel() {
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
    }

    companion object {
        const val INFINITE = ValueAnimator.INFINITE

        @JvmStatic
        fun animate(vararg views: View?) = ViewAnimator().AnimationBuilder(views.filterNotNull())
    }
}
