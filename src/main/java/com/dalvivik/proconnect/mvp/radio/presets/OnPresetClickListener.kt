/*
 * Callbacks for preset taps, long presses, edits and rewrites, keyed by preset id.
 */
package com.dalvivik.proconnect.mvp.radio.presets

interface OnPresetClickListener {
    fun onPresetClicked(presetId: Int)
    fun onPresetLongClick(presetId: Int, presetValue: Double)
    fun onPresetEdit(presetId: Int, presetValue: Double)
    fun onRewritePreset(presetId: Int)
}
