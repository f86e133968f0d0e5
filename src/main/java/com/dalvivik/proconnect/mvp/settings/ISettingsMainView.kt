package com.dalvivik.proconnect.mvp.settings

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * Settings main screen; each callback updates one part of the UI.
 */
interface ISettingsMainView : IBaseView {
    /**
     * This action will be performed when the device becomes disconnected.
     */
    fun onDeviceWasTurnedOffState()

    /**
     * This action will be performed when the device becomes connected.
     */
    fun onDeviceConnected()

    /**
     * Updates SettingsMenuListItemWithSwitch of RDS
     */
    fun onRDSEnableChange(active: Boolean)

    /**
     * Updates SettingsMenuListItemWithSwitch of Voice Control
     */
    fun onVoiceControlEnableChange(active: Boolean)

    /**
     * Updates SettingsMenuListItemWithSpider of Device Name
     */
    fun onDeviceNameChange(name: String)
}
