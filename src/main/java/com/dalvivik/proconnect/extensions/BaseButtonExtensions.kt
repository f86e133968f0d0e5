package com.dalvivik.proconnect.extensions

import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState

/**
 * Each helper sets the state first and then refreshes, so the view reflects the new state.
 */
fun BaseButton.disable() {
    this.setButtonState(ButtonState.DISABLED)
    this.updateButtonState()
}

fun BaseButton.select() {
    this.setButtonState(ButtonState.SELECTED)
    this.updateButtonState()
}

fun BaseButton.default() {
    this.setButtonState(ButtonState.ENABLED)
    this.updateButtonState()
}
