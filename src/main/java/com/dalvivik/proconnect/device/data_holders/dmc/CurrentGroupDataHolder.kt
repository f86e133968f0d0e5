/*
 * Holds the latest CurrentDMCGroupInfo, using the shared update and observe behavior of
 * BaseDataHolder.
 */
package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class CurrentGroupDataHolder : BaseDataHolder<CurrentDMCGroupInfo>()
