/*
 * Keeps the audio settings screen in sync with the device's user configuration and sends the
 * user's edits back. While subscribed to Device.userConfigDataHolder, each non-null
 * UserConfigParam is reduced to three mixing flags and two integer sensitivities for the view.
 * Each setter takes the holder's current value, changes one field on it and queues a
 * SetUserConfigOperation carrying that object.
 */
package com.dalvivik.proconnect.mvp.settings.audio_settings

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class AudioActivityPresenter : BasePresenter<IAudioActivityView>(), IAudioPresenter,
    Observer<UserConfigParam> {

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(value: UserConfigParam?) {
        // A null emission is ignored, so the screen keeps showing the last configuration it
        // received.
        value ?: return
        updateView(value)
    }

    private fun updateView(userConfigParam: UserConfigParam) {
        // A missing sensitivity, or one whose value is null, is shown as 0 on the slider.
        val micSens = userConfigParam.microphoneSensetivity?.value?.toInt() ?: 0
        val vadSens = userConfigParam.voiceActivitySensetivity?.value?.toInt() ?: 0
        // When no view is attached the update is simply dropped.
        view?.setupViewState(
            userConfigParam.isDMCAudioMixEnable,
            userConfigParam.is2WayRadioEnable,
            userConfigParam.is2WayRadioSharingEnable,
            micSens,
            vadSens
        )
    }

    override fun setIntercomMixing(intercomMixing: Boolean) {
        val config = getCurrentUserConfigParam()
        config?.isDMCAudioMixEnable = intercomMixing
        updateUserConfigs(config)
    }

    override fun setTwoWayMixing(twoWayMixing: Boolean) {
        val config = getCurrentUserConfigParam()
        config?.is2WayRadioEnable = twoWayMixing
        updateUserConfigs(config)
    }

    override fun setTwoWaySharing(twoWaySharing: Boolean) {
        val config = getCurrentUserConfigParam()
        config?.is2WayRadioSharingEnable = twoWaySharing
        updateUserConfigs(config)
    }

    override fun setMicSensitivity(value: Int) {
        val config = getCurrentUserConfigParam()
        // toByte keeps only the low 8 bits of the slider position, so 300 would become 44 before
        // being handed to Sensetivity.from.
        config?.microphoneSensetivity = UserConfigParam.Sensetivity.from(value.toByte())
        updateUserConfigs(config)
    }

    override fun setVadSensitivity(value: Int) {
        val config = getCurrentUserConfigParam()
        config?.voiceActivitySensetivity = UserConfigParam.Sensetivity.from(value.toByte())
        updateUserConfigs(config)
    }

    private fun getCurrentUserConfigParam(): UserConfigParam? =
        Device.userConfigDataHolder.currentValue

    /**
     * A null config means the holder had no current value, and then the change is dropped without
     * queuing anything.
     */
    private fun updateUserConfigs(params: UserConfigParam?) {
        params?.let {
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    companion object {
        fun createPresenter() = AudioActivityPresenter()
    }

}
