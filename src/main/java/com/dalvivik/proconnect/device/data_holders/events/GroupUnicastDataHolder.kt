/*
 * Gives BaseDataHolder the UpdateUnicastService type argument and declares nothing else, so every
 * behaviour is inherited.
 */
package com.dalvivik.proconnect.device.data_holders.events

import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class GroupUnicastDataHolder : BaseDataHolder<UpdateUnicastService>()
