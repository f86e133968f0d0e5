/*
 * Chooses one FM command from the FM state captured at construction and finishes on the first
 * matching state update. If the module was active it seeks one station up or down, if it was
 * scanning in either direction it stops the scan, and otherwise it turns FM on. The private
 * listener, not the operation itself, is registered on Device.stateDataHolder.
 */
package com.dalvivik.proconnect.operations.fm.seek

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMSeekDown
import com.weldetro.bluetooth.packet.messeges.fm.FMSeekUp
import com.weldetro.bluetooth.packet.messeges.fm.FMStopScan
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Operation that will seek the next station in the given direction,
 * stop the scanning or turn the FM on, according to the current
 * state of the FM module.
 *
 */
class SeekOperation(
    private val fmState: FMState?,
    private val currentStation: Double,
    private val direction: SeekDirection
) : Operation(null) {

    /**
     * State listener for wait for seeking stopped or started.
     */
    private val seekStateListener = Observer<UpdateStateService?> { updateStateService ->
        updateStateService?.run {
            // Updates count only when the reported FM state is ACTIVE, so scanning or other states
            // keep the operation waiting.
            if (this.fmState == FMState.ACTIVE) {
                // Starting from IDLE means the packet was FMTurnOn, so reaching ACTIVE counts as
                // success.
                if (this@SeekOperation.fmState == FMState.IDLE) {
                    onOperationSuccess()
                }

                // The station is read from the holder, not from this update. For example, if the
                // operation was created at 98.0 and the holder now reports 98.4, this succeeds.
                if (this@SeekOperation.currentStation != Device.stateDataHolder.currentStation) {
                    onOperationSuccess()
                }
            }
        }
    }

    override fun getPacketToSend(): CAIPProtocol {
            return when (fmState) {
                FMState.ACTIVE -> {
                    when (direction) {
                        SeekDirection.BACKWARD -> FMSeekDown()
                        else -> FMSeekUp()
                    }
                }
                // Direction is ignored here, and a null or any other state falls through to
                // FMTurnOn.
                FMState.SCANNING_BACKWARD, FMState.SCANNING_FORWARD -> {
                    FMStopScan()
                }
                else -> FMTurnOn()
            }
        }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(seekStateListener)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(seekStateListener)
    }
}
