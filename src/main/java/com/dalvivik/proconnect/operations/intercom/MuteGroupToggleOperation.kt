/*
 * Flips the group's mute. The state passed in is treated as the current one, and the opposite mute
 * command is sent. Completion comes from the general state holder on its next update, whatever it
 * contains.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.MuteState
import com.weldetro.bluetooth.packet.messeges.dmc.SetDMCMute
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class MuteGroupToggleOperation(private val groupState: DMCGroupState?) :
    Operation(null), Observer<UpdateStateService> {

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // The update is not checked for the new mute state; any change notification completes the
        // operation.
        onOperationSuccess()
    }

    override fun getPacketToSend(): CAIPProtocol {
        // Only an explicit MUTE state sends UN_MUTE. Any other state, including null, sends MUTE.
        return if (groupState == DMCGroupState.MUTE) {
            SetDMCMute(MuteState.UN_MUTE)
        } else {
            SetDMCMute(MuteState.MUTE)
        }
    }

}
