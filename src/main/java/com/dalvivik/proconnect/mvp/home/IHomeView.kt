/*
 * Callbacks the home presenter pushes to its view: device name, battery state and FM-based device
 * family.
 */
package com.dalvivik.proconnect.mvp.home

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.utils.DeviceFamily

interface IHomeView : IBaseView {
    fun onDeviceNameChange(name: String)
    fun onUpdateBatteryState(isCharging: Boolean, percentage: Int, isLiOn: Boolean)
    fun onUpdateFMDeviceType(deviceFamily: DeviceFamily)
}
