package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/***
 * [UpdateUnicastService] hold list of pair device
 */
class UnicastDataHolder : BaseDataHolder<UpdateUnicastService>()
