/*
 * Sends a bridge-state request and waits for the bridge state holder to report the same state. The
 * constructor's bridgeState is used twice: it builds the packet, and it is the target value that
 * each update is compared against.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.dmc.BridgeSetState
import com.weldetro.bluetooth.packet.messeges.dmc.SetDMCBridge
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

class DMCBridgeOperation(val bridgeState: BridgeSetState, callback: OperationCallback) :
    Operation(callback), Observer<BridgeState> {

    override fun onChanged(t: BridgeState?) {
        // Both sides are compared as bytes, so a null update or null value never matches. A
        // different state is ignored and the operation keeps waiting.
        if (t?.value?.toByte() == bridgeState.value.toByte()) {
            onOperationSuccess()
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.dmcBridgeDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.dmcBridgeDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend() = SetDMCBridge(bridgeState)

}
