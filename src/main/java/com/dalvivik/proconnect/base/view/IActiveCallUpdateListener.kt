/*
 * Receives call state changes with an optional direction; BaseViewActivity implements it to drive
 * its call dialog.
 */
package com.dalvivik.proconnect.base.view

import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection

interface IActiveCallUpdateListener {
    fun updateCallState(callState: CallState, callDirection: MobileCallDirection?)
}
