/*
 * Animates a CircleView's sweep angle linearly in interpolated time from its value at construction
 * toward a target angle, requesting layout each frame.
 */
package com.dalvivik.proconnect.view.animations

import android.view.animation.Animation
import android.view.animation.Transformation

class CircleAngleAnimation(
    val circle: CircleView,
    val newAngle: Float) : Animation() {
    private val oldAngle: Float = circle.angle

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
        val angle = oldAngle + (newAngle - oldAngle) * interpolatedTime
        circle.angle = angle
        circle.requestLayout()
    }
}
