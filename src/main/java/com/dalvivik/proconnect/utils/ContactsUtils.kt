/*
 * Helpers for phone contacts that search an in-memory Contact list, query the Android contacts
 * provider for numbers and display names, test whether a string is a plain number, place calls,
 * and build PhoneNumber values. Provider lookups fall back to the raw number when nothing is
 * found, and calling or name lookup first checks the matching permission through PermissionsUtils.
 */
package com.dalvivik.proconnect.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.ContactsContract
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumberType

object ContactsUtils {

    val SPECIAL_CONTACT_NAME_HEADER = "#"
    val MAXIMUM_NUMBER_LENGTH = 18


    /**
     * Used by checkIfStringIsPlainNumber; a leading plus sign followed by digits.
     */
    private val PLUS_NUMBER_REGEX = "[+][0-9]+".toRegex()
    private val NUMBER_REGEX = "[0-9]+".toRegex()

    /**
     * Exact string comparison with no number normalising; an empty number returns null without
     * scanning the list.
     */
    fun findContactByNumber(contactsList: List<Contact>, number: String): Contact? {
        if (number.isNotEmpty()) {
            for (contact in contactsList) {
                if (contact.number == number) {
                    return contact
                }
            }
        }
        return null
    }

    /**
     * Returns all columns of every phone row belonging to the given contact id; the provider may
     * return null, and the caller must close the cursor.
     */
    fun getContactNumbersCursor(contentResolver: ContentResolver, id: String): Cursor? {
        return contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(id),
                null)
    }

    /**
     * Exact match on the number; an empty list gives false.
     */
    fun searchIsContactNumberDuplicateInContactsList(contactsList: List<Contact>, number: String): Boolean {
        contactsList.forEach { _contact ->
            if (_contact.number == number) {
                return true
            }
        }
        return false
    }

    /**
     * The query words are joined with spaces and trimmed, then a contact is kept if any of three
     * contains-checks on its name or number succeeds, so ["jo", "sm"] becomes "jo sm" and matches
     * "Jo Smith" through its lowercased name.
     */
    fun getSearchQueryContacts(parentList: List<Contact>, query: Array<String>): List<Contact> {
        val currentContactsList: MutableList<Contact> = mutableListOf()
        val searchQuery = StringBuilder()
        var isSearchStringContainsContact = false
        for (_string in query) {
            searchQuery.append(_string)
            searchQuery.append(" ")
        }
        for (_contact in parentList) {
            if (_contact.name.toLowerCase().contains(searchQuery.toString().toLowerCase().trim { it <= ' ' })) {
                isSearchStringContainsContact = true
            }
            if (_contact.name.toLowerCase().contains(searchQuery.toString().toUpperCase().trim { it <= ' ' })) {
                isSearchStringContainsContact = true
            }
            if (_contact.number.toLowerCase().contains(searchQuery.toString().toUpperCase().trim { it <= ' ' })) {
                isSearchStringContainsContact = true
            }
            if (isSearchStringContainsContact) {
                // Skips a contact already added, comparing with the Contact's equals.
                if (!currentContactsList.contains(_contact))
                    currentContactsList.add(_contact)
            }
            // Reset per contact so one match does not carry over to the next.
            isSearchStringContainsContact = false
        }
        return currentContactsList
    }

    /**
     * Splits on whitespace runs; for " a  b " the split gives ["", "a", "b", ""], and dropping the
     * trailing empties leaves ["", "a", "b"], so a leading empty part remains.
     */
    fun getAllStringDividedByWhiteSpaceInStringsArray(stringWithWhiteSpaces: String): Array<String> {
        val parts = stringWithWhiteSpaces.split("\\s+".toRegex())

        if (parts.isNotEmpty()) {
            // Drop trailing empty parts of the string.
            return parts.dropLastWhile { it.isEmpty() }.toTypedArray()
        }
        return emptyList<String>().toTypedArray()
    }

    /**
     * Looks the number up through PhoneLookup and returns the first row's display name; an empty
     * number or no matching row returns the number itself.
     */
    fun getContactDisplayNameByNumber(context: Context, number: String): String {
        val uri: Uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        var name = number
        if (number.isNotEmpty()) {
            val contactLookup = context.contentResolver.query(uri,
                    arrayOf(BaseColumns._ID, ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)

            // use closes the cursor even if reading the column throws.
            contactLookup?.use { cursor ->
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))
                }
            }
        }
        return name
    }

    fun callContact(activity: Activity, number: String?) {
        // Both a non-empty number and the call permission are required; otherwise the method
        // returns without any feedback.
        if ((number.isNullOrEmpty().not()) and PermissionsUtils.checkPermission(activity, PermissionType.CALL_NUMBER)) {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:" + number)
            activity.startActivity(intent)
        }
    }


    /**
     * Matches the whole string: "12345" and "+12345" pass, while "+", "12-34" and "" fail.
     */
    fun checkIfStringIsPlainNumber(str: String): Boolean {
        return NUMBER_REGEX.matches(str) || PLUS_NUMBER_REGEX.matches(str)
    }


    /**
     * Returns the first display name found for the number, or the number itself when the query
     * returns null or no row.
     */
    private fun getContactName(phoneNumber: String, context: Context): String {
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber))
        val projection = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME)
        val resolver: ContentResolver = context.getContentResolver()
        val cursor: Cursor = resolver.query(uri, projection, null, null, null) ?: return phoneNumber

        var contactName: String = phoneNumber
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(0)
        }
        cursor.close()

        return contactName
    }

    fun getPhoneNumberByNumberString(context: Context?, number: String?, type: PhoneNumberType): PhoneNumber {
        // A null context or an empty number yields a NONE PhoneNumber with null fields; without
        // READ_CONTACTS the number doubles as its own display name.
        if (context != null && !number.isNullOrEmpty()) {
            return if (PermissionsUtils.checkPermission(context, PermissionType.READ_CONTACTS)) {
                PhoneNumber(type, number, getContactName(number, context))
            } else {
                PhoneNumber(type, number, number)
            }
        } else {
            return PhoneNumber(PhoneNumberType.NONE, null, null)
        }
    }


}
