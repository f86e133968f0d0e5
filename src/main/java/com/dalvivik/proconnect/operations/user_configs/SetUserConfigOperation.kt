/*
 * Sends a SetParamsConfigs packet carrying the given user config, and counts as done once the
 * device's user config holder publishes a value that matches it. The subscribe and unsubscribe
 * overrides attach and detach this observer on Device.userConfigDataHolder.
 */
package com.dalvivik.proconnect.operations.user_configs

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class SetUserConfigOperation(private val userConfigSettings: UserConfigParam) : Operation(null), Observer<UserConfigParam> {
    override fun getPacketToSend() = SetParamsConfigs(userConfigSettings)

    override fun subscribeToLiveDataUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(userConfigParam: UserConfigParam?) {
        // Updates that differ leave the operation pending; success fires only on a deepEquals
        // match.
        if (userConfigSettings.deepEquals(userConfigParam)) {
            onOperationSuccess()
        }
    }
}
