/*
 * Each helper assigns a ButtonState first and then calls updateButtonState, so the refresh always
 * sees the new state.
 */
package com.dalvivik.proconnect.extensions

import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState

fun BaseButton.disable() {
    this.buttonState = ButtonState.DISABLED
    this.updateButtonState()
}

fun BaseButton.select() {
    this.buttonState = ButtonState.SELECTED
    this.updateButtonState()
}

fun BaseButton.default_() {
    this.buttonState = ButtonState.ENABLED
    this.updateButtonState()
}
