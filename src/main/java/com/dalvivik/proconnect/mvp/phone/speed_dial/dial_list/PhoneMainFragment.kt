package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumberType
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactSetActivity
import com.dalvivik.proconnect.operations.phone.CallSpeedDialOperation
import com.dalvivik.proconnect.utils.ContactsUtils
import com.dalvivik.proconnect.utils.PermissionsUtils

/**
 * Phone home list of the two numbers stored on the headset: row 0 the emergency number, row 1 the
 * speed dial. A row calls its number; its "set" button and its menu open ContactSetActivity for
 * that slot.
 */
class PhoneMainFragment : BaseViewFragment(), SpeedDialSetListener, OnContactCallListener,
    PopupMenu.OnMenuItemClickListener {

    companion object {
        fun newInstance() = PhoneMainFragment()
    }

    private var adapter: PhoneContactsRecyclerViewAdapter? = null

    private val emergencyNumberObserver = Observer { number: String? ->
        adapter?.onUpdateEmergencyDialNumber(
            ContactsUtils.getPhoneNumberByNumberString(context, number, PhoneNumberType.EMERGENCY_CALL))
    }

    private val speedDialObserver = Observer { number: String? ->
        adapter?.onUpdateSpeedDialNumber(
            ContactsUtils.getPhoneNumberByNumberString(context, number, PhoneNumberType.SPEED_DIAL))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Both rows start unset; subscribing delivers the numbers the headset has already reported.
     */
    override fun setupViews() {
        adapter = PhoneContactsRecyclerViewAdapter(context,
            MutableList(2) { PhoneNumber(PhoneNumberType.NONE, null, null) }, this, this, this)
        requireView().findViewById<RecyclerView>(R.id.fragment_phone_main_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PhoneMainFragment.adapter
        }
        Device.emergencyNumberDataHolder.subscribeToLiveData(emergencyNumberObserver)
        Device.speedDialDataHolder.subscribeToLiveData(speedDialObserver)
    }

    override fun onDestroyView() {
        Device.emergencyNumberDataHolder.unsubscribeFromLiveData(emergencyNumberObserver)
        Device.speedDialDataHolder.unsubscribeFromLiveData(speedDialObserver)
        super.onDestroyView()
    }

    /**
     * The row updates when the headset confirms the new number, so the result is not read.
     */
    override fun setSpeedDialContact(type: SpeedDialSetType) {
        val intent = Intent(activity, ContactSetActivity::class.java)
        intent.putExtra(PhoneActivity.CONTACT_SET_TYPE_KEY, type)
        startActivityForResult(intent, PhoneActivity.CONTACT_SET_REQUEST_CODE)
    }

    /**
     * The permission request calls back at once when the permission is already held.
     */
    override fun onCallEmergencyContact(number: String?) {
        activity?.let { activity ->
            PermissionsUtils.askPermission(activity, object : PermissionsResultAction() {
                override fun onGranted() {
                    ContactsUtils.callContact(activity, number)
                }

                override fun onDenied(permission: String?) {
                }
            }, PermissionType.CALL_NUMBER)
        }
    }

    override fun onCallSpeedDial() {
        Device.putOperationInQueue(CallSpeedDialOperation())
    }

    /**
     * Every item of the row menu changes the number of the row whose menu was opened.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        adapter?.let { setSpeedDialContact(it.selectedMenuItem) }
        return true
    }
}
