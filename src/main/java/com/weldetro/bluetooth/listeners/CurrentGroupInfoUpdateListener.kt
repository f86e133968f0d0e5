/*
 * Single-method callback receiving a nullable CurrentDMCGroupInfo, the same type that
 * CommunicationListener carries.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo

interface CurrentGroupInfoUpdateListener {
    fun updateCurrentGroupInfo(groupInfo: CurrentDMCGroupInfo?)
}
