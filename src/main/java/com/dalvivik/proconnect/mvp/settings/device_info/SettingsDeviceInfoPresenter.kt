/*
 * Links the device settings screen to the shared Device object. User actions become queued Device
 * operations. Friendly-name updates from Device.friendlyNameDataHolder flow back to the view
 * through an observer that subscribeToUpdates registers and unsubscribeFromUpdates removes.
 */
package com.dalvivik.proconnect.mvp.settings.device_info

import androidx.lifecycle.Observer

import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.device.ResetToFactoryOperation
import com.dalvivik.proconnect.operations.device.SaveFriendlyNameOperation

class SettingsDeviceInfoPresenter : BasePresenter<ISettingsDeviceInfoView>() {
    /**
     * Never null: it falls back to an empty string when the holder has no value yet, so the
     * activity's text comparison always has a string.
     */
    val deviceName: String
        get() {
            val name = deviceNameValue
            return name ?: ""
        }

    fun saveFriendlyName(name: String) {
        Device.putOperationInQueue(SaveFriendlyNameOperation(name))
    }

    fun resetToFactoryDevice() {
        Device.putOperationInQueue(ResetToFactoryOperation())
    }

    override fun subscribeToUpdates() {
        Device.friendlyNameDataHolder.subscribeToLiveData(deviceNameObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.friendlyNameDataHolder.unsubscribeFromLiveData(deviceNameObserver)
    }


    private val deviceNameValue: String?
        private get() = Device.friendlyNameDataHolder.currentValue

    // region Observers
    private val deviceNameObserver = Observer { s: String? ->
        if (s != null) {
            // Null values are skipped, and updates that arrive while no view is attached are
            // dropped.
            view?.onDeviceNameChange(s)
        }
    }

    companion object {
        fun createPresenter(): SettingsDeviceInfoPresenter {
            return SettingsDeviceInfoPresenter()
        }
    }
}
