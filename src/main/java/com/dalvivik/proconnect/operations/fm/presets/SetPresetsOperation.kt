/*
 * Writes a full list of FM preset frequencies to the device and finishes when the FM stations
 * holder publishes an identical list. The same presets list is both sent in the packet and used as
 * the expected value. This object observes Device.fmStationsDataHolder between the subscribe and
 * unsubscribe hooks.
 */
package com.dalvivik.proconnect.operations.fm.presets

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

import java.util.ArrayList
import java.util.Arrays

/**
 * Operation will set given presets and wait
 * for the matching config update from the intercom.
 */
class SetPresetsOperation(
    private val presets: ArrayList<Double>
) : Operation(null), Observer<FMStationParamConfig> {

    override fun onChanged(fmStationParamConfig: FMStationParamConfig?) {
        fmStationParamConfig?.run {
            // Arrays.equals compares element by element in order, so presets [87.5, 101.1] match
            // only a reported [87.5, 101.1], not [101.1, 87.5] or a longer list.
            if (Arrays.equals(presets.toArray(), this.stationList.toArray())) {
                onOperationSuccess()
            }
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.fmStationsDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.fmStationsDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend(): CAIPProtocol = SetParamsConfigs(
            FMStationParamConfig(presets)
        )
}
