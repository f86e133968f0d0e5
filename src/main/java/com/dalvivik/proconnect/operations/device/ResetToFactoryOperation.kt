/*
 * Sends a single ResetToFactory packet. Its subscription hooks are empty, so this class itself
 * never calls onOperationSuccess.
 */
package com.dalvivik.proconnect.operations.device

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.messages.ResetToFactory
import com.dalvivik.proconnect.base.operations.Operation

class ResetToFactoryOperation : Operation(null) {

    override fun getPacketToSend(): CAIPProtocol? {
        return ResetToFactory()
    }

    override fun subscribeToLiveDataUpdates() {
    }

    override fun unsubscribeFromLiveDataUpdates() {
    }

}
