/*
 * Asks the device to play one FM preset and finishes when the shared state holder reports that
 * preset as selected. The packet is built from presetId. The subscribe and unsubscribe hooks
 * attach and detach this object on Device.stateDataHolder, and onChanged checks each state update
 * it receives.
 */
package com.dalvivik.proconnect.operations.fm.presets

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMPlayStation
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Operation that will select the given preset and wait
 * for updated state with selected preset.
 *
 * @see<Operation>
 */
class PlayPresetOperation(private val presetId: Int) : Operation(null),
    Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol = FMPlayStation(presetId)

    override fun onChanged(stateService: UpdateStateService?) {
        stateService?.run {
            // Null updates and any other selected index are ignored, so the operation keeps
            // waiting.
            if (this.currentSelectedIndex == presetId) {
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
