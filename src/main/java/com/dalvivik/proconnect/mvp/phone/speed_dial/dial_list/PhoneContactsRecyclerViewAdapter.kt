/*
 * Drives a two-row speed-dial list where row 0 is the emergency contact and row 1 the speed-dial
 * contact, read from phoneList at those indices. getItemViewType maps each entry's PhoneNumberType
 * to a view-type code. onCreateViewHolder inflates the set or not-set layout for that code, and
 * each holder's bind fills the row and wires its clicks. Filled rows call contactCallListener when
 * tapped, and their icon opens a popup menu after recording the row in selectedMenuItem. Empty
 * rows hand their slot type to typeSetListener. The onUpdate methods replace one slot and redraw
 * every row.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.setColorFilterIfNotNull
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumberType

import kotlinx.android.synthetic.main.item_phone_number_button_not_setted.view.*
import kotlinx.android.synthetic.main.item_phone_number_button_setted.view.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * phoneList must hold at least two entries whenever it is not empty, since getItemCount reports
 * two rows and the update methods write indices 0 and 1 directly.
 */
class PhoneContactsRecyclerViewAdapter(
    val context: Context?,
    val phoneList: MutableList<PhoneNumber>,
    val typeSetListener: SpeedDialSetListener,
    val contactCallListener: OnContactCallListener,
    val menuItemClickListener: PopupMenu.OnMenuItemClickListener
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and switched on by onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val EMERGENCY_ITEM = 0
        const val SPEED_DIAL_ITEM = 1
        const val NOT_SETTED_ITEM = 2
    }

    /**
     * Names the row whose popup was opened last; the icon click handler sets it just before show,
     * so it matches the row whose menu item is then chosen.
     */
    var selectedMenuItem: SpeedDialSetType = SpeedDialSetType.EMERGENCY

    override fun getItemAtPosition(position: Int): Any? {
        return phoneList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View
        return when (viewType) {
            EMERGENCY_ITEM -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_phone_number_button_setted, parent, false)
                EmergencyPhoneNumberViewHolder(view)
            }
            SPEED_DIAL_ITEM -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_phone_number_button_setted, parent, false)
                SpeedDialNumberViewHolder(view)
            }
            NOT_SETTED_ITEM -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_phone_number_button_not_setted, parent, false)
                NotSettedPhoneViewHolder(view)
            }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_phone_number_button_not_setted, parent, false)
                NotSettedPhoneViewHolder(view)
            }
        }
    }

    /**
     * Dispatch follows the holder's view type, so each cast matches the class onCreateViewHolder
     * built for that code.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder.itemViewType) {
            EMERGENCY_ITEM -> {
                (holder as (EmergencyPhoneNumberViewHolder)).bind(position)
            }

            SPEED_DIAL_ITEM -> {
                (holder as (SpeedDialNumberViewHolder)).bind(position)
            }

            NOT_SETTED_ITEM -> {
                (holder as NotSettedPhoneViewHolder).bind(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An empty list gives the not-set type for every row; otherwise the entry decides, e.g. a
        // SPEED_DIAL entry at position 1 yields SPEED_DIAL_ITEM (1).
        return if (!phoneList.isNullOrEmpty()) {
            when (phoneList[position].type) {
                PhoneNumberType.EMERGENCY_CALL -> EMERGENCY_ITEM
                PhoneNumberType.SPEED_DIAL -> SPEED_DIAL_ITEM
                PhoneNumberType.NONE -> NOT_SETTED_ITEM
            }
        } else {
            NOT_SETTED_ITEM
        }
    }

    /**
     * Replaces slot 0 and redraws all rows; the new entry's type picks the set or not-set layout
     * on rebind.
     */
    fun onUpdateEmergencyDialNumber(number: PhoneNumber){
        phoneList[0] = number
        notifyDataSetChanged()
    }

    /**
     * Replaces slot 1, the speed-dial row, in the same way.
     */
    fun onUpdateSpeedDialNumber(number: PhoneNumber){
        phoneList[1] = number
        notifyDataSetChanged()
    }

    /**
     * Always two rows, emergency then speed dial, whatever the list's size.
     */
    override fun getItemCount(): Int {
        return 2
    }

    inner class EmergencyPhoneNumberViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var popupMenu: PopupMenu? = null

        override fun bind(position: Int) {
            val kebapIcon = itemView.findViewById<ImageView>(R.id.fragment_phone_main_kebap_icon)

            // A new menu anchored at the icon's end edge is built on each bind, so a reused holder
            // shows the menu of its current binding.
            popupMenu = PopupMenu(itemView.context, kebapIcon, Gravity.END, R.attr.actionOverflowMenuStyle, 0)
            popupMenu?.inflate(R.menu.item_phone_setted_menu)
            popupMenu?.setOnMenuItemClickListener(menuItemClickListener)

            val number = phoneList[position]

            itemView.fragment_phone_main_item_type_icon.imageResource = R.drawable.ic_emergency

            // Shows the stored name when there is one, otherwise the raw number.
            if (number.isThereName) {
                itemView.fragment_phone_main_item_contact_name.text = number.name
            } else {
                itemView.fragment_phone_main_item_contact_name.text = number.number
            }

            // Tapping the row passes this entry's number to the emergency callback.
            itemView.item_phone_number_setted_root_view.onClick {
                contactCallListener.onCallEmergencyContact(number.number)
            }

            itemView.fragment_phone_main_item_phone_description.text = itemView.context.getString(R.string.phonePhoneNumberEmergencyDescription)

            kebapIcon.onClick {
                // Recorded before showing because both rows inflate the same menu and share
                // menuItemClickListener.
                selectedMenuItem = SpeedDialSetType.EMERGENCY
                popupMenu?.show()
            }
        }
    }

    inner class SpeedDialNumberViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var popupMenu: PopupMenu? = null

        override fun bind(position: Int) {
            val kebapIcon = itemView.findViewById<ImageView>(R.id.fragment_phone_main_kebap_icon)

            popupMenu = PopupMenu(itemView.context, kebapIcon, Gravity.END, R.attr.actionOverflowMenuStyle, 0)
            popupMenu?.inflate(R.menu.item_phone_setted_menu)
            popupMenu?.setOnMenuItemClickListener(menuItemClickListener)

            val number = phoneList[position]

            itemView.fragment_phone_main_item_type_icon.imageResource = R.drawable.ic_speed_dial
            // Tints the icon green; the emergency row applies no filter.
            itemView.fragment_phone_main_item_type_icon.setColorFilterIfNotNull(itemView.context, R.color.green)

            if (number.isThereName) {
                itemView.fragment_phone_main_item_contact_name.text = number.name
            } else {
                itemView.fragment_phone_main_item_contact_name.text = number.number
            }

            itemView.item_phone_number_setted_root_view.onClick {
                // Unlike the emergency row, this tap passes no number to its callback.
                contactCallListener.onCallSpeedDial()
            }

            itemView.fragment_phone_main_item_phone_description.text = itemView.context.getString(R.string.phonePhoneNumberSpeedDialDescription)

            kebapIcon.onClick {
                selectedMenuItem = SpeedDialSetType.SPEED_DIAL
                popupMenu?.show()
            }
        }
    }

    /**
     * Binds an empty slot from its position alone and never reads phoneList, so it also works when
     * the list is empty.
     */
    inner class NotSettedPhoneViewHolder(itemView: View): BaseViewHolder(itemView) {

        override fun bind(position: Int) {

            if(position == 0){
                itemView.fragment_phone_item_icon_not_setted.imageResource = R.drawable.ic_emergency
                // Clears any green tint left by an earlier speed-dial binding, since RecyclerView
                // may reuse this holder at either position.
                itemView.fragment_phone_item_icon_not_setted.setColorFilter(null)
                itemView.fragment_phone_item_type_description_not_setted.text = context?.getString(R.string.phonePhoneNumberEmergencyDescription)
            } else {
                itemView.fragment_phone_item_icon_not_setted.imageResource = R.drawable.ic_speed_dial
                itemView.fragment_phone_item_icon_not_setted.setColorFilterIfNotNull(itemView.context, R.color.green)
                itemView.fragment_phone_item_type_description_not_setted.text = context?.getString(R.string.phonePhoneNumberSpeedDialDescription)
            }

            // The slot type comes from position, e.g. position 1 sends SPEED_DIAL; the safe call
            // skips wiring if the button is absent.
            itemView.item_phone_number_not_seted_set_btn?.onClick {
                if(position == 0) {
                    typeSetListener.setSpeedDialContact(SpeedDialSetType.EMERGENCY)
                } else {
                    typeSetListener.setSpeedDialContact(SpeedDialSetType.SPEED_DIAL)
                }
            }
        }
    }
}
