/*
 * Callbacks reporting when the success checkmark fade starts and finishes.
 */
package com.dalvivik.proconnect.view.animations

interface AnimationListener {
    fun onAnimationStarted(isConnected: Boolean)
    fun onAnimationFinished()
}
