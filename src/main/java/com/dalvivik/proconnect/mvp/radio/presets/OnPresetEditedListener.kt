/*
 * Single callback signalling that a preset edit has been completed.
 */
package com.dalvivik.proconnect.mvp.radio.presets

interface OnPresetEditedListener {
    fun onPresetEdited()
}
