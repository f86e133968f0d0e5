package com.dalvivik.proconnect.device.data_holders.state

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class StateDataHolder : BaseDataHolder<UpdateStateService>() {

    fun getDeviceStateService(): UpdateStateService? = liveData.value

    /**
     * Null when no state has been received or its currentStation is null; otherwise widened to
     * Double.
     */
    fun getCurrentStation(): Double? = liveData.value?.currentStation?.toDouble()

}
