/*
 * Presenter for the main settings screen. Through LiveData observers it mirrors the device's user
 * config and friendly name into the view, and it queues config writes when the user toggles RDS or
 * voice control. subscribeToUpdates and unsubscribeFromUpdates register and remove the same
 * observer instances, so they are meant to be called as a pair. Both toggles work on
 * Device.userConfigDataHolder's current value and do nothing while none is held.
 */
package com.dalvivik.proconnect.mvp.settings

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class SettingsMainPresenter : BasePresenter<ISettingsMainView>() {
    /**
     * Each flag is forwarded separately, and a null update or null flag is skipped.
     */
    private val userConfigObserver = Observer<UserConfigParam> {
        it?.isFMRDSEnabled?.let {
            view?.onRDSEnableChange(it)
        }
        it?.isASREnable?.let {
            view?.onVoiceControlEnableChange(it)
        }
    }

    private val deviceNameObserver = Observer<String> {
        it?.let {
            view?.onDeviceNameChange(it)
        }
    }

    private val userConfigs: UserConfigParam?
        get() = Device.userConfigDataHolder.currentValue

    private val connectionValue: ConnectionState?
        get() = Device.deviceConnectionStateDataHolder.currentValue

    companion object {
        fun createPresenter() = SettingsMainPresenter()
    }

    fun toggleRDS() {
        userConfigs?.let {
            // The flag is flipped on the config returned by currentValue, and that object is then
            // queued for the device in a SetUserConfigOperation.
            it.isFMRDSEnabled = !it.isFMRDSEnabled
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    fun toggleASR() {
        userConfigs?.let {
            it.isASREnable = !it.isASREnable
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    fun requestConnectionStateOnStart() {
        // Any state other than CONNECTED counts as turned off, including null when no state is
        // held yet.
        if (connectionValue != ConnectionState.CONNECTED) view?.onDeviceWasTurnedOffState()
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
        Device.friendlyNameDataHolder.subscribeToLiveData(deviceNameObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
        Device.friendlyNameDataHolder.unsubscribeFromLiveData(deviceNameObserver)
    }

    fun isFmAvailable(): Boolean {
        return Device.isFmAvailable()
    }
}
