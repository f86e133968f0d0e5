/*
 * Binds BaseDataHolder to UserConfigParam values and adds no members, so every behaviour is
 * inherited.
 */
package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class UserConfigDataHolder : BaseDataHolder<UserConfigParam>()
