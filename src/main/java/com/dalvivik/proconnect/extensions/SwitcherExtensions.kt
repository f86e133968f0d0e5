/*
 * Flips a SwitchCompat, or reports the flipped value without changing the switch.
 */
package com.dalvivik.proconnect.extensions

import androidx.appcompat.widget.SwitchCompat

fun SwitchCompat.reverse() {
    this.isChecked = !this.isChecked
}

fun SwitchCompat.getReversedValue(): Boolean = !this.isChecked
