/*
 * Sets a TabLayout's enabled and clickable flags together, either both on or both off.
 */
package com.dalvivik.proconnect.extensions

import android.content.Context
import com.google.android.material.tabs.TabLayout

fun TabLayout.disable(context: Context?) {
    this.isEnabled = false
    this.isClickable = false
}

fun TabLayout.enable(context: Context?) {
    this.isEnabled = true
    this.isClickable = true
}
