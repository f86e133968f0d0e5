/*
 * Presenter contract with one action, taking the contact chosen for setting.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.mvp.phone.model.Contact

interface IContactSetPresenter {
    fun onSetContact(contact: Contact)
}
