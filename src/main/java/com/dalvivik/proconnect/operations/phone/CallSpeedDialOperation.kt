/*
 * Asks the device to call its stored speed-dial number. Nothing here observes device state or
 * calls onOperationSuccess, so both subscription hooks are empty.
 */
package com.dalvivik.proconnect.operations.phone

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.phone.PhoneCallSpeedDial
import com.dalvivik.proconnect.base.operations.Operation

class CallSpeedDialOperation : Operation() {
    override fun getPacketToSend(): CAIPProtocol? {
        return PhoneCallSpeedDial()
    }

    override fun subscribeToLiveDataUpdates() {
    }

    override fun unsubscribeFromLiveDataUpdates() {
    }
}
