/*
 * Name and number of a contact. The flag is true when SpeedDialPresenter replaced the name with
 * unknown text.
 */
package com.dalvivik.proconnect.mvp.phone.model

class Contact(val name: String, val number: String, val isUnknownList: Boolean = false)
