/*
 * Keeps the ambient-audio screen in step with the user config held by Device and sends the user's
 * choice back. onChanged maps each config update to one of the three view states. The three action
 * methods rewrite the two flags on the current config and queue a SetUserConfigOperation with it.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class AmbientAudioPresenter: BasePresenter<IAmbientAudioView>(), IAmbientAudioPresenter, Observer<UserConfigParam> {

    override fun onChanged(t: UserConfigParam?) {
        if (t != null) {
            // Self-hearing is tested first, so a config with both flags true shows as
            // self-hearing, and one with both false shows as off.
            when {
                t.isSelfHearingEnable -> view?.selfHearing()
                t.isLevelDependEnable -> view?.levelDependent()
                else -> {
                    view?.none()
                }
            }
        }
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun levelDependent() {
        // A null current value means there is no config to change, so nothing is queued.
        val currentValue = Device.userConfigDataHolder.currentValue
        // Each action sets both flags, so at most one of them is true.
        currentValue?.isLevelDependEnable = true
        currentValue?.isSelfHearingEnable = false
        currentValue?.let { Device.putOperationInQueue(SetUserConfigOperation(it)) }
    }

    override fun selfHearing() {
        val currentValue = Device.userConfigDataHolder.currentValue
        currentValue?.isLevelDependEnable = false
        currentValue?.isSelfHearingEnable = true
        currentValue?.let { Device.putOperationInQueue(SetUserConfigOperation(it)) }
    }

    override fun none() {
        val currentValue = Device.userConfigDataHolder.currentValue
        currentValue?.isLevelDependEnable = false
        currentValue?.isSelfHearingEnable = false
        currentValue?.let { Device.putOperationInQueue(SetUserConfigOperation(it)) }
    }

    companion object {

        fun createPresenter() = AmbientAudioPresenter()
    }
}
