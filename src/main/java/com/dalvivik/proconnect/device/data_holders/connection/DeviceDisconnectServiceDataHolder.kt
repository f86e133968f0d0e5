package com.dalvivik.proconnect.device.data_holders.connection

import com.weldetro.bluetooth.packet.messeges.settings.structures.Disconnect
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Holds if device was disconnected from SDK Service
 */
class DeviceDisconnectServiceDataHolder : BaseDataHolder<Disconnect>()
