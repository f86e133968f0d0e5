/*
 * View contract letting the help presenter signal a turned-off or disconnected device.
 */
package com.dalvivik.proconnect.mvp.settings.help

import com.dalvivik.proconnect.base.view.IBaseView

interface ISettingsHelpView : IBaseView {

    fun onDeviceWasTurnedOffState()
}
