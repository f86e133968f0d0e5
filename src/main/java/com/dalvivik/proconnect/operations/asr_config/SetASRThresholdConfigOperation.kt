/*
 * Sends a SetParamsConfigs packet carrying the requested ASR threshold parameters, then observes
 * the device's ASR threshold live data. Success is reported once an observed value's sensitivity
 * matches the requested one. The subscribe and unsubscribe overrides attach and detach this
 * observer on that same holder.
 */
package com.dalvivik.proconnect.operations.asr_config

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.configs.ASRThresholdConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class SetASRThresholdConfigOperation(private val asrThresholdConfigParam: ASRThresholdConfigParam?) : Operation(null), Observer<ASRThresholdConfigParam?> {

    override fun onChanged(t: ASRThresholdConfigParam?) {
        // Only sensitivity is compared, so other fields are ignored. Because of the ?. calls, a
        // null request and a null update both yield null and count as a match.
        if (asrThresholdConfigParam?.sensitivity == t?.sensitivity) {
            onOperationSuccess()
        }
    }

    override fun getPacketToSend(): CAIPProtocol? {
        return SetParamsConfigs(asrThresholdConfigParam)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.asrThresholdConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.asrThresholdConfigDataHolder.unsubscribeFromLiveData(this)
    }

}
