/*
 * Binds BaseDataHolder to UpdateBatteryService values and adds no members, so every behaviour is
 * inherited.
 */
package com.dalvivik.proconnect.device.data_holders.state

import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class BatteryStateHolder : BaseDataHolder<UpdateBatteryService>()
