/*
 * Sends the requested friendly name in a SetFriendlyName packet and observes the device's
 * friendly-name live data. The operation succeeds once a reported name equals the requested one.
 */
package com.dalvivik.proconnect.operations.device

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetFriendlyName
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class SaveFriendlyNameOperation(private val name: String) : Operation(null), Observer<String> {

    override fun onChanged(t: String?) {
        // Exact, case-sensitive equality. A null update never matches because name is non-null.
        if (name == t) {
            onOperationSuccess()
        }
    }

    override fun getPacketToSend(): CAIPProtocol? {
        return SetFriendlyName(name)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.friendlyNameDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.friendlyNameDataHolder.unsubscribeFromLiveData(this)
    }

}
