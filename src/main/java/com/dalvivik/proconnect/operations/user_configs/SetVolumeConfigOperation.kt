/*
 * Writes a volume config to the device as a SetParamsConfigs packet, and counts the write as done
 * once Device.volumeConfigDataHolder publishes a matching value. The subscribe and unsubscribe
 * overrides attach and detach this observer.
 */
package com.dalvivik.proconnect.operations.user_configs

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class SetVolumeConfigOperation(private val volumesConfigParam: VolumesConfigParam) :
        Operation(null),
        Observer<VolumesConfigParam>{
    override fun getPacketToSend() = SetParamsConfigs(volumesConfigParam)

    override fun subscribeToLiveDataUpdates() {
        Device.volumeConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.volumeConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(volumesConfigParamFromSnapshot: VolumesConfigParam?) {
        //Run here the test
        if(volumesConfigParam.deepEquals(volumesConfigParamFromSnapshot)){
           // Any snapshot that does not deepEquals the requested volumes is ignored, so the
           // operation keeps waiting for a later update.
           onOperationSuccess()
        }
    }
}
