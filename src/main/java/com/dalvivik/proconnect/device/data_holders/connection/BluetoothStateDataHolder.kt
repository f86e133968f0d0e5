package com.dalvivik.proconnect.device.data_holders.connection

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 *
 * True - on
 * False - off
 */
class BluetoothStateDataHolder : BaseDataHolder<Boolean>()
