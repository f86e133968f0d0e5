/*
 * Holds UpdateStateService values through BaseDataHolder and reads the current one from its
 * liveData, both whole and as a numeric station.
 */
package com.dalvivik.proconnect.device.data_holders.state

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class StateDataHolder : BaseDataHolder<UpdateStateService>() {

    val deviceStateService: UpdateStateService?
        get() = liveData.value

    /**
     * Widens currentStation to Double; the safe calls make the result null whenever liveData has
     * no value.
     */
    val currentStation: Double?
        get() = liveData.value?.currentStation?.toDouble()

}
