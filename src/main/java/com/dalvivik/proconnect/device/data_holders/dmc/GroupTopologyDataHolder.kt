package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * [UpdateGroupTopologyService] holds the device group topology
 */
class GroupTopologyDataHolder : BaseDataHolder<UpdateGroupTopologyService>()
