/*
 * Reads contacts that have phone numbers from the Android contacts provider, sorted by display
 * name without regard to case, and hands them to the speed dial view. getContacts runs the
 * blocking fetchContactsList on a background dispatcher and delivers the result on the main
 * thread. Contacts whose names start with a special symbol are gathered in a second list and
 * appended after the regular ones, and a number that ContactsUtils reports as already listed is
 * skipped. The remaining methods delegate search splitting and filtering to ContactsUtils and read
 * the stored speed dial and emergency numbers from Device.
 */
package com.dalvivik.proconnect.mvp.phone.contacts

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.extensions.isFirstCharacterOfContactNameSpecialSymbol
import com.dalvivik.proconnect.extensions.validatePhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.utils.ContactsUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedDialPresenter : BasePresenter<ISpeedDialView>() {

    /**
     * Sort clause for the contacts query: display name ascending, with case ignored.
     */
    val CONTACTS_NAME_ASC_ORDER = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC"

    override fun subscribeToUpdates() {
        // Not implemented
    }

    override fun unsubscribeFromUpdates() {
        // Not implemented
    }

    /**
     * Blocking provider queries. A null context leaves the resolver and cursor null, so the loop
     * is skipped and an empty list is returned.
     */
    fun fetchContactsList(context: Context?): ArrayList<Contact> {
        var sortedContacts = ArrayList<Contact>()
        var contactSymbolList = ArrayList<Contact>()
        var phones: Cursor? = null
        var contentResolver = context?.contentResolver
        if (contentResolver != null) {
            phones = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, CONTACTS_NAME_ASC_ORDER)
        }

        while (phones != null && phones.moveToNext()) {
            val contactId = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID))
            val name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))

            val hasPhoneNumber = phones.getInt(phones.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
            if (hasPhoneNumber > 0) {
                // The resolver is non-null here, because phones is only assigned when it was.
                val cursorPhones = ContactsUtils.getContactNumbersCursor(contentResolver!!, contactId)

                while (cursorPhones != null && cursorPhones.moveToNext()) {
                    val phoneNumber = cursorPhones.getString(cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                    // Duplicates are checked with the normalized number against the regular list,
                    // so a number already taken there is also kept out of the symbol list.
                    if (!ContactsUtils.searchIsContactNumberDuplicateInContactsList(sortedContacts, phoneNumber.validatePhoneNumber())) {
                        if (name.isFirstCharacterOfContactNameSpecialSymbol()) {

                            if (!ContactsUtils.searchIsContactNumberDuplicateInContactsList(contactSymbolList, phoneNumber.validatePhoneNumber())) {
                                // A contact saved with its number as its name is shown with the
                                // unknown-number text and flagged true.
                                if (name == phoneNumber) {
                                    val phoneNumberUnknownText = context!!.getString(R.string.phonePhoneNumberUnknown)
                                    contactSymbolList.add(Contact(phoneNumberUnknownText, phoneNumber.validatePhoneNumber(), true))
                                } else {
                                    contactSymbolList.add(Contact(name, phoneNumber.validatePhoneNumber(), false))
                                }

                            }
                        } else {
                            // The length limit uses the raw number, before validatePhoneNumber. It
                            // applies only to regular contacts; symbol contacts are not filtered
                            // by length.
                            if (phoneNumber.length <= ContactsUtils.MAXIMUM_NUMBER_LENGTH) {
                                sortedContacts.add(Contact(name, phoneNumber.validatePhoneNumber(), false))
                            }
                        }
                    }
                }

                cursorPhones?.close()
            }
        }
        phones?.close()

        // Symbol contacts are placed after all alphabetical ones. For example, a regular "Anna"
        // and a symbol-named "#Work" end up as [Anna, #Work].
        sortedContacts.addAll(contactSymbolList)
        return sortedContacts
    }

    /**
     * The returned Job is not tied to any lifecycle. If no view is attached when loading finishes,
     * the list is dropped.
     */
    fun getContacts(context: Context?): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            val contactList = withContext(Dispatchers.Default) {
                fetchContactsList(context)
            }

            view?.addDataToRecyclerView(contactList)
        }
    }

    fun getQuerySeparated(query: String): Array<String> {
        return ContactsUtils.getAllStringDividedByWhiteSpaceInStringsArray(query)
    }

    fun getNewContactLists(query: Array<String>, oldList: List<Contact>): List<Contact> {
        return ContactsUtils.getSearchQueryContacts(oldList, query)
    }

    fun getSpeedDialNumber(): String? {
        return Device.speedDialDataHolder.currentValue
    }

    fun getEmergencyDialNumber(): String? {
        return Device.emergencyNumberDataHolder.currentValue
    }
}
