/*
 * Types BaseDataHolder to UpdateGroupTopologyService; with an empty body, this class behaves
 * exactly like its base for that type.
 */
package com.dalvivik.proconnect.device.data_holders.events

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class TopolgyServiceDataHolder : BaseDataHolder<UpdateGroupTopologyService>()
