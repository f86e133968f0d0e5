package com.dalvivik.proconnect.view.dialogs.frequency_picker

/**
 * Handles callback of new frequency selected from [FrequencyPickDialog].
 */
interface OnFrequencySelectedListener {

    /**
     * Called when user taps the done button and submits its desired frequency value.
     * @param presetPosition The position of the custom preset of the passed value.
     * @param presetValue The value of the new custom preset, in rounded 1 digit after integer part decimal format (eg 101.6 Mhz).
     */
    fun onSetNewPresetFrequency(presetPosition: Int, presetValue: Double)
}
