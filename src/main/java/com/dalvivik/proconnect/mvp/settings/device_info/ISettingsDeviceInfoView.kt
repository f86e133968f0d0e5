/*
 * Callback through which the presenter pushes a changed device name into the screen.
 */
package com.dalvivik.proconnect.mvp.settings.device_info

import com.dalvivik.proconnect.base.view.IBaseView

interface ISettingsDeviceInfoView : IBaseView {
    fun onDeviceNameChange(name: String)
}
