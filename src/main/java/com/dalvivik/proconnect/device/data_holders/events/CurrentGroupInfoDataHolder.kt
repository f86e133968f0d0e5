/*
 * Specializes the shared BaseDataHolder for CurrentDMCGroupInfo values and adds no members of its
 * own.
 */
package com.dalvivik.proconnect.device.data_holders.events

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class CurrentGroupInfoDataHolder : BaseDataHolder<CurrentDMCGroupInfo>()
