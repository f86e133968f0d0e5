/*
 * Toggles FM based on the FM state given at construction. Idle turns it on and active turns it
 * off. Every other state, including scanning, autotune and null, sends FMStopScan. Observed state
 * updates count as success once their FM state differs from that starting state.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMStopScan
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOff
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class FMToggleOperation(
    private var fmState: FMState?
) : Operation(null), Observer<UpdateStateService> {

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Compares only with the constructor state. Any different FM state ends the operation,
        // including a null one from a null update.
        if (fmState != t?.fmState) {
            onOperationSuccess()
        }
    }

    override fun getPacketToSend(): CAIPProtocol? {
        return when (fmState) {
            FMState.IDLE -> FMTurnOn()
            FMState.ACTIVE -> FMTurnOff()
            FMState.SCANNING_FORWARD, FMState.SCANNING_BACKWARD -> FMStopScan()
            FMState.AUTOTUNE_FORWARD -> FMStopScan()
            else -> FMStopScan()
        }
    }

}
