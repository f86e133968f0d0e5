/*
 * Turns the FM module on at a given preset and finishes once a state update shows both that preset
 * selected and the state FM_ACTIVE. It observes Device.stateDataHolder through the subscribe and
 * unsubscribe hooks, and presetId is both sent in the packet and used as the expected index.
 */
package com.dalvivik.proconnect.operations.fm.presets

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Operation that will start fm with the given preset and wait
 * for updated state with selected preset.
 *
 * @see<Operation>
 */
class StartFmWithPresetOperation(private val presetId: Int) :
    Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol = FMTurnOn(presetId)

    override fun onChanged(stateService: UpdateStateService?) {
        stateService?.run {
            // Both checks are required, so an update with the right index but a state other than
            // FM_ACTIVE, or a null update, leaves the operation waiting.
            if (this.currentSelectedIndex == presetId && this.state == State.FM_ACTIVE) {
                onOperationSuccess()
            }
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }
}
