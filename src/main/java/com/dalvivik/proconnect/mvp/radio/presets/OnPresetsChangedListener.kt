/*
 * Reports whether presets changed, through separate callbacks for each outcome.
 */
package com.dalvivik.proconnect.mvp.radio.presets

interface OnPresetsChangedListener {
    fun onChanges()
    fun onNoChanges()
}
