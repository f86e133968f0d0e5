/*
 * Reads and writes the device's user config for the FM band screen. setFmBandToDevice changes
 * fmRegion on the current config and queues it for the device. The observer, registered between
 * subscribeToUpdates and unsubscribeFromUpdates, passes any new fmRegion back to the view.
 */
package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class SettingsFMBandPresenter: BasePresenter<ISettingsFMBandView>() {

    companion object {
        fun createPresenter(): SettingsFMBandPresenter {
            return SettingsFMBandPresenter()
        }
    }

    private val userConfigObserver = Observer<UserConfigParam> {
        // Skips a null config or region, so the view is never handed null.
        it?.fmRegion?.let {
            view?.onSelectedFMBandChange(it)
        }
    }

    fun setFmBandToDevice(fmBand: UserConfigParam.FMRegion) {
        // Nothing is queued if no config has been received yet.
        getUserConfigs()?.let {
            // Sets fmRegion on the held config object before it is queued.
            it.fmRegion = fmBand
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    private fun getUserConfigs():UserConfigParam? {
        return Device.userConfigDataHolder.currentValue
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
    }
}
