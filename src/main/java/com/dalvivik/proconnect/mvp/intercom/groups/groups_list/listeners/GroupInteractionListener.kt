/*
 * Declares two callbacks for showing and hiding pairing buttons.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners

interface GroupInteractionListener {

    fun onShowPairingButtons()

    fun onHidePairingButtons()
}
