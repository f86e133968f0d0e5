/*
 * Sets the group name on the device and waits for the group name holder to report exactly that
 * name.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetDMCGroupName
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class SetDMCGroupNameOperation(private val name: String) : Operation(null), Observer<String> {

    override fun onChanged(t: String?) {
        // The match is exact and case-sensitive, so sending "Team" and receiving "team" does not
        // match. A null update or a different name leaves the operation waiting.
        if (name == t) {
            onOperationSuccess()
        }
    }

    override fun getPacketToSend(): CAIPProtocol = SetDMCGroupName(name)

    override fun subscribeToLiveDataUpdates() {
        Device.groupNameUpdateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupNameUpdateDataHolder.unsubscribeFromLiveData(this)
    }

}
