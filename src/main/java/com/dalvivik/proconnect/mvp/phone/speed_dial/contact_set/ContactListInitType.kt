/*
 * Sent to the contact list fragment under contact-list-click-type; ContactSetActivity sends
 * SET_CONTACT.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

enum class ContactListInitType {
    SET_CONTACT, CALL_CONTACT
}
