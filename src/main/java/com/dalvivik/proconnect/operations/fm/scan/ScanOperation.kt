package com.dalvivik.proconnect.operations.fm.scan

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMScanBackward
import com.weldetro.bluetooth.packet.messeges.fm.FMScanForward
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Operation that will start, stop or change the direction of the
 * scanning according to the current state of the FM module.
 *
 */
class ScanOperation(
    private val fmState: FMState?,
    private val scanDirection: ScanDirection
) : Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
            // Scanning in the same direction as the current scan sends FMTurnOn instead, which
            // toggles the scan off. A null or IDLE state also sends FMTurnOn.
            return when (fmState) {
                FMState.ACTIVE -> {
                    when (scanDirection) {
                        ScanDirection.UP -> FMScanForward()
                        else -> FMScanBackward()
                    }
                }
                // DOWN while already scanning backward sends FMTurnOn; UP reverses the scan.
                FMState.SCANNING_BACKWARD -> {
                    when (scanDirection) {
                        ScanDirection.UP -> FMScanForward()
                        else -> FMTurnOn()
                    }
                }
                // UP while already scanning forward sends FMTurnOn; DOWN reverses the scan.
                FMState.SCANNING_FORWARD -> {
                    when (scanDirection) {
                        ScanDirection.DOWN -> FMScanBackward()
                        else -> FMTurnOn()
                    }
                }
                FMState.IDLE -> FMTurnOn()
                else -> FMTurnOn()
            }
        }

    /**
     * Only a scan starting in the requested direction completes the operation; the toggle-off path
     * sends FMTurnOn but never reaches success here.
     */
    override fun onChanged(stateService: UpdateStateService?) {
        // Updates without an fmState are ignored.
        stateService?.fmState?.run {
            when (this) {
                // checking, if scan state changed according
                // to the expected behavior:
                // if scan direction is UP, so the expected state is SCANNING_FORWARD
                // if scan direction is DOWN, so the expected state is SCANNING_BACKWARD
                FMState.SCANNING_FORWARD -> {
                    if (scanDirection == ScanDirection.UP) {
                        onOperationSuccess()
                    }
                }
                FMState.SCANNING_BACKWARD -> {
                    if (scanDirection == ScanDirection.DOWN) {
                        onOperationSuccess()
                    }
                }
                else -> {
                }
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
