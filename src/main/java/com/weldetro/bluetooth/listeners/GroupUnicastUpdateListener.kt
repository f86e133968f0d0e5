/*
 * Has the same signature as CommunicationListener.updateUnicastService, so a class implementing
 * both interfaces provides one shared method.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService

interface GroupUnicastUpdateListener {
    fun updateUnicastService(updateUnicastService: UpdateUnicastService?)
}
