/*
 * Shows contacts in a RecyclerView, with a first-letter header, a bolded search match and a
 * speed-dial or emergency marker on each row. A tap either calls the contact or selects it,
 * depending on contactListType. At construction the adapter copies the given list and builds,
 * once, a map from each uppercase first letter (plus one special-symbol key) to the first contact
 * carrying it. During bind, a header is shown only on the row whose contact is that map entry.
 * submitSearchQuery swaps the shown list and query terms, and setNewSelectedContactNumber
 * reassigns the picked number to the speed-dial or emergency field; both end with
 * notifyDataSetChanged so every visible row is rebound.
 */
package com.dalvivik.proconnect.mvp.phone.contacts

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.isFirstCharacterOfContactNameSpecialSymbol
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactListInitType
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.OnContactClickedListener
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.utils.ContactsUtils

import java.util.HashMap
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.item_phone_speed_dial_contact.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PhoneSpeedDialRecyclerViewAdapter(
    val context: Context?,
    var contactList: List<Contact>,
    val contactListType: ContactListInitType,
    val contactSetType: SpeedDialSetType? = null,
    val contactSetListener: OnContactClickedListener,
    var speedDialNumber: String?,
    var emergencyDialNumber: String?
) :
    BaseAdapter<PhoneSpeedDialRecyclerViewAdapter.ContactViewHolder>() {

    /**
     * Lets only the first special-symbol or unknown-list contact claim the shared special header;
     * declared above firstLettersMap so it is initialized before getMapOfFirstItems sets it.
     */
    private var wasSpecialCharacterStickyHeaderAdded: Boolean = false
    /**
     * Snapshot of the constructor list that submitSearchQuery restores when the query is empty.
     */
    val originalContactsList = contactList.toList()
    /**
     * Built once from the constructor list and not rebuilt by submitSearchQuery, so in a filtered
     * list a letter header appears only if the contact that was first for that letter in the full
     * list is still shown.
     */
    private val firstLettersMap = getMapOfFirstItems(contactList)

    private var searchQuery = arrayOf<String>()
    /**
     * Number of the contact last picked in SET_CONTACT mode, compared against each row in
     * setContactIcon.
     */
    private var contactSelectedNumber: String = ""

    inner class ContactViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            // position indexes the current contactList, which submitSearchQuery may have replaced.
            val contact = contactList[position]
            setClickListener(contact)
            setContactIcon(contact)

            // The plain name is set first so a recycled holder drops an earlier bold span when
            // this name has no match.
            itemView.phone_speed_dial_fragment_contact_name.text = contact.name
            itemView.phone_speed_dial_fragment_contact_number.text = contact.number
            // Hidden under the last row only; a recycled holder shows it again.
            itemView.item_phone_speed_dial_fragment_divider.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            setContactSpecialCharacter(contact)
            findSearchQueryInStringAndSetBold(contact.name)
        }

        /**
         * sets onClick listener to the item, based on the contact type
         */
        private fun setClickListener(contact: Contact) = itemView.item_phone_speed_dial_fragment_root.onClick {
            // In SET_CONTACT mode the selection is recorded and all rows are rebound before the
            // listener is told.
            when (contactListType) {
                ContactListInitType.CALL_CONTACT -> {
                    contactSetListener.onContactCall(contact)
                }
                ContactListInitType.SET_CONTACT -> {
                    setNewSelectedContactNumber(contact)
                    contactSetListener.onContactSet(contact)
                }
                else -> {
                }
            }
        }

        private fun setContactIcon(contact: Contact) {
            // CALL_CONTACT rows show existing markers in gray; SET_CONTACT rows show them in
            // color, and the row matching contactSelectedNumber shows the icon of contactSetType.
            when (contactListType) {
                ContactListInitType.CALL_CONTACT -> {
                    //set contact icon if the item is an emergency or a speed dial
                    checkIfIsSpeedDialOrEmergency(false, contact)
                }
                ContactListInitType.SET_CONTACT -> {
                    //if is the contact being set to be emergency or a speed dial
                    if (contactSelectedNumber == contact.number) {
                        setSelectedContactIcon()
                    } else {
                        checkIfIsSpeedDialOrEmergency(true, contact)
                    }
                }
                else -> {
                }
            }
        }

        private fun setSelectedContactIcon() {
            // With no contactSetType the indicator is left as it was.
            when (contactSetType) {
                SpeedDialSetType.SPEED_DIAL -> {
                    itemView.hot_dial_contact_indicator.setImageResource(R.drawable.ic_speed_dial)
                    itemView.hot_dial_contact_indicator.show()
                }
                SpeedDialSetType.EMERGENCY -> {
                    itemView.hot_dial_contact_indicator.setImageResource(R.drawable.ic_emergency)
                    itemView.hot_dial_contact_indicator.show()
                }
                else -> {
                }
            }
        }

        /**
         * The special-header entry is checked before the letter entry. Example: for "Anna",
         * "alex", "Bob" the map holds A to Anna and B to Bob, so Anna shows "A", alex gets an
         * invisible header that still keeps its space, and Bob shows "B".
         */
        private fun setContactSpecialCharacter(contact: Contact) {
            when {
                contact == firstLettersMap[ContactsUtils.SPECIAL_CONTACT_NAME_HEADER] -> {
                    itemView.item_phone_speed_dial_sticky_header.visibility = View.VISIBLE
                    itemView.item_phone_speed_dial_sticky_header.text =
                        ContactsUtils.SPECIAL_CONTACT_NAME_HEADER
                }
                contact == firstLettersMap[contact.name.toUpperCase()[0].toString()] -> {
                    itemView.item_phone_speed_dial_sticky_header.visibility = View.VISIBLE
                    itemView.item_phone_speed_dial_sticky_header.text =
                        contact.name.toUpperCase()[0].toString()
                }
                else -> {
                    itemView.item_phone_speed_dial_sticky_header.visibility = View.INVISIBLE
                }
            }
        }

        private fun findSearchQueryInStringAndSetBold(contactName: String) {
            var stringSearch = ""
            // Terms are joined with single spaces and trimmed, so ["jo", "an"] becomes the text
            // "jo an".
            for (query in searchQuery) stringSearch += "$query "

            val text = stringSearch.trim { it <= ' ' }

            // quote makes regex characters in the query match literally; matching runs on the
            // lowercased name, so a query with uppercase letters does not match.
            val p = Pattern.compile(Pattern.quote(text))
            val m = p.matcher(contactName.toLowerCase())
            // Each match rebuilds the text from the plain name, so the text left on the view bolds
            // only the last match found.
            while (m.find()) {
                val ssb = SpannableStringBuilder(contactName)
                val boldSpan = StyleSpan(Typeface.BOLD)
                ssb.setSpan(boldSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.phone_speed_dial_fragment_contact_name.text = ssb
            }
        }

        /**
         * Checks if the given contact is a speed dial or emergency and changes icon accordingly
         */
        private fun checkIfIsSpeedDialOrEmergency(withColor: Boolean, contact: Contact) {
            // Emergency is checked first, so a number set as both shows only the emergency icon;
            // the final hide clears an icon left on a recycled row.
            if (emergencyDialNumber != null && contact.number == emergencyDialNumber) {
                itemView.hot_dial_contact_indicator.show()
                if (withColor) itemView.hot_dial_contact_indicator.setImageResource(R.drawable.ic_emergency)
                else itemView.hot_dial_contact_indicator.setImageResource(R.drawable.ic_emergency_gray)
            } else if (speedDialNumber != null && contact.number == speedDialNumber) {
                itemView.hot_dial_contact_indicator.show()
                if (withColor) itemView.hot_dial_contact_indicator.setImageResource(R.drawable.ic_speed_dial)
                else itemView.hot_dial_contact_indicator.setImageResource(R.drawable.ic_speed_dial_gray)
            } else {
                itemView.hot_dial_contact_indicator.hide()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_phone_speed_dial_contact, parent, false)
        return ContactViewHolder(v)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) = holder.bind(position)

    override fun getItemCount(): Int = contactList.size

    override fun getItemAtPosition(position: Int): Any? {
        return contactList[position]
    }

    fun submitSearchQuery(query: Array<String>, newList: List<Contact>) {
        searchQuery = query
        // An empty query restores the construction snapshot and ignores newList.
        contactList = if (query.isEmpty()) originalContactsList else newList
        notifyDataSetChanged()
    }

    /**
     * Walks the list in order and keeps the first contact per uppercase first letter, so "Anna"
     * and "alex" share key "A". A contact whose name starts with a special symbol, or that is on
     * the unknown list, goes under SPECIAL_CONTACT_NAME_HEADER instead, and only the first such
     * contact is stored. Its letter key is never set, so later special contacts keep reaching the
     * flag check.
     */
    private fun getMapOfFirstItems(contactList: List<Contact>): Map<String, Contact> {
        val map = HashMap<String, Contact>()
        contactList.forEach {
            if (!map.containsKey(it.name.toUpperCase()[0].toString())) {
                if (it.name.isFirstCharacterOfContactNameSpecialSymbol() || it.isUnknownList) {
                    if (!wasSpecialCharacterStickyHeaderAdded) {
                        map[ContactsUtils.SPECIAL_CONTACT_NAME_HEADER] = it
                        wasSpecialCharacterStickyHeaderAdded = true
                    }
                } else {
                    map[it.name.toUpperCase()[0].toString()] = it
                }
            }
        }
        return map
    }

    /**
     * Is called every time a user clicks a new item on the contact set list, so it updates the contact set icon
     */
    internal fun setNewSelectedContactNumber(contact: Contact) {
        // Replacing speedDialNumber or emergencyDialNumber moves the marker: the contact that held
        // the role before no longer matches and loses its icon on the rebind below.
        contactSelectedNumber = contact.number
        contactSetType?.let {
            when (it) {
                SpeedDialSetType.SPEED_DIAL -> this.speedDialNumber = contactSelectedNumber
                SpeedDialSetType.EMERGENCY -> this.emergencyDialNumber = contactSelectedNumber
                else -> {
                }
            }
        }
        notifyDataSetChanged()
    }
}
