/*
 * Lets a child fragment pass a tapped contact and its SpeedDialSetType to the host;
 * ContactSetActivity stores both and enables Set.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType

interface OnActivityContactClickListener {
    fun onContactClickedInChildFragment(contact: Contact, contactSetType: SpeedDialSetType)
}
