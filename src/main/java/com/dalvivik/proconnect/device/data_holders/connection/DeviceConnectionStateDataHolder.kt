package com.dalvivik.proconnect.device.data_holders.connection

import com.weldetro.bluetooth.listeners.ConnectionState
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Holds currently connection state
 * [com.weldetro.bluetooth.listeners.ConnectionState]
 */
class DeviceConnectionStateDataHolder : BaseDataHolder<ConnectionState>()
