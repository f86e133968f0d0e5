package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * [GroupHeader] is the header for group details
 */
class GroupHeaderDataHolder : BaseDataHolder<GroupHeader>()
