/*
 * Binds BaseDataHolder to UpdateGroupEventService values; the class body is empty, so all
 * behaviour comes from the base class.
 */
package com.dalvivik.proconnect.device.data_holders.events

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class GroupEventDataHolder : BaseDataHolder<UpdateGroupEventService>()
