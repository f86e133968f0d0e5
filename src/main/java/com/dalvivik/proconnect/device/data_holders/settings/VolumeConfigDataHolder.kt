/*
 * Binds BaseDataHolder to VolumesConfigParam values; it declares no members, so everything it does
 * comes from the base.
 */
package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class VolumeConfigDataHolder : BaseDataHolder<VolumesConfigParam>()
