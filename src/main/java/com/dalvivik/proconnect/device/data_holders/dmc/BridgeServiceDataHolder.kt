package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Get if bridge mode is on/off
 */
class BridgeServiceDataHolder : BaseDataHolder<BridgeState>()
