/*
 * Binds BaseDataHolder to HardwareConfigParam values; it declares no members, so everything it
 * does comes from the base.
 */
package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class HardwareConfigDataHolder : BaseDataHolder<HardwareConfigParam>()
