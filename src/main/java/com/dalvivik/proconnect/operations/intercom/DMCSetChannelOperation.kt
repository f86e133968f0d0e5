/*
 * Changes the group channel by resending the whole user config with only dmcGroupChannel replaced.
 * It then waits until the user config holder reports that channel.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class DMCSetChannelOperation(val userConfigSettings: UserConfigParam, val channelId: Int) :
    Operation(null), Observer<UserConfigParam> {

    override fun getPacketToSend(): CAIPProtocol = SetParamsConfigs(formPacketToSend())

    override fun subscribeToLiveDataUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }

    /**
     * A null channel in the update is read as 0. So with channelId 0, an update that lacks a
     * channel also succeeds, while channelId 3 needs dmcGroupChannel to be exactly 3.
     */
    override fun onChanged(t: UserConfigParam?) {
        if (t != null && (t.dmcGroupChannel ?: 0) == channelId) {
            onOperationSuccess()
        }
    }

    private fun formPacketToSend(): UserConfigParam {
        // This writes into the passed-in config object itself, so the caller's instance holds the
        // new channel once the packet is built.
        userConfigSettings.dmcGroupChannel = channelId
        return userConfigSettings
    }

}
