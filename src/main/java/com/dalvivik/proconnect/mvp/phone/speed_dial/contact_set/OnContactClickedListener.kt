/*
 * Callbacks for a contact row: one calls the contact, the other sets it.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.mvp.phone.model.Contact

interface OnContactClickedListener {
    fun onContactCall(contact: Contact)
    fun onContactSet(contact: Contact)
}
