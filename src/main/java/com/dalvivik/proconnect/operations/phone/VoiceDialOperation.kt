/*
 * Asks the device to start voice dialing. It watches no device state, so both subscription hooks
 * are empty.
 */
package com.dalvivik.proconnect.operations.phone

import com.weldetro.bluetooth.packet.messeges.phone.VoiceDial
import com.dalvivik.proconnect.base.operations.Operation

class VoiceDialOperation : Operation() {

    override fun getPacketToSend(): VoiceDial? {
        return VoiceDial()
    }

    override fun subscribeToLiveDataUpdates() {
    }

    override fun unsubscribeFromLiveDataUpdates() {
    }
}
