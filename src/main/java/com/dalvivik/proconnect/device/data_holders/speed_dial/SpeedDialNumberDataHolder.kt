/*
 * A String-typed BaseDataHolder that exposes the current value of the inherited liveData as a
 * nullable property.
 */
package com.dalvivik.proconnect.device.data_holders.speed_dial

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class SpeedDialNumberDataHolder : BaseDataHolder<String>() {

    val speedDialNumber: String?
        get() = liveData.value
}
