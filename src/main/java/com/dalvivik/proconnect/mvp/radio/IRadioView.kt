/*
 * Callbacks that RadioPresenter pushes to its screen: FM band and frequency values, FM active or
 * idle, the scan direction, autotune on or off, the selected preset index and the whole preset
 * list.
 */
package com.dalvivik.proconnect.mvp.radio

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.radio.presets.PresetModel

interface IRadioView : IBaseView {
    fun onInitialFrequencySet(value: Double)
    fun onFmBandChanged(frequencyBand: UserConfigParam.FMRegion)
    fun onFrequencyValueChanged(value: Double)
    fun onNewFrequencySet(newValue: Double)
    fun onFMActive()
    fun onFMIdle()
    fun onScanForward()
    fun onScanBackward()
    fun onActivePresetChanged(index: Int)
    fun onAutotuneStateChanged(isActive: Boolean)
    fun onPresetsChanged(presetsList: ArrayList<PresetModel>)
}
