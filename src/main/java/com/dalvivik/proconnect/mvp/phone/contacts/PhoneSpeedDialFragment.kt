/*
 * Lists the device's contacts so one can be picked or called for a speed-dial slot, with a keypad
 * screen as a way to type a number instead. On view creation it builds a progress dialog, reads
 * the set type from the arguments, checks contacts permission and, once allowed, asks the
 * presenter for contacts. The list arrives through addDataToRecyclerView, which builds the
 * adapter. Search text is split and filtered by the presenter, and one of four panels (list, no
 * results, no contacts, no access) is shown at a time. Picked contacts and keypad numbers go to
 * the host activity through two listener interfaces.
 */
package com.dalvivik.proconnect.mvp.phone.contacts

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.hideKeyboard
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.phone.KeypadActivity
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactListInitType
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.OnActivityContactClickListener
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.OnContactClickedListener
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.OnKeypadNumberSetListener
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.utils.ContactsUtils
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.utils.PermissionsUtils
import com.miguelcatalan.materialsearchview.MaterialSearchView

import kotlinx.android.synthetic.main.fragment_phone_speed_dial.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class PhoneSpeedDialFragment: BaseFragment<SpeedDialPresenter>(), ISpeedDialView, OnContactClickedListener,
    MaterialSearchView.OnQueryTextListener {

    /**
     * Stays null until a non-empty contact list arrives, and onQueryTextChange does nothing while
     * it is null.
     */
    var phoneContactsAdapter: PhoneSpeedDialRecyclerViewAdapter? = null
    /**
     * Shown whenever contacts are requested, and dismissed when data arrives, when the list is
     * hidden, and in onDestroy.
     */
    var contactsProgressDialog: ProgressDialog? = null
    /**
     * Assigned by casting the host activity in setupClickListeners; if that cast throws, both
     * listeners stay null and picks are dropped.
     */
    private var contactClickListener: OnActivityContactClickListener? = null
    private var keypadNumberSetListener: OnKeypadNumberSetListener?= null

    /**
     * Taken from the "contact-set-type" argument and passed to the adapter, the keypad intent and
     * both listeners; while it is null, contact picks and keypad results are not forwarded.
     */
    private var contactSetType: SpeedDialSetType? = null

    override fun getPresenter(): SpeedDialPresenter {
        return SpeedDialPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_speed_dial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contactsProgressDialog = DialogFactory.createIndeterminateDialog(
            context,
            R.string.commonActionsPleaseWait,
            R.string.contactListAccessImportingContacts
        )
        // The dialog is built before checkContactPermission runs, because that method shows it
        // straight away when permission is already granted.
        contactSetType = arguments?.getSerializable("contact-set-type") as SpeedDialSetType?
        checkContactPermission()
        setupViews()
    }

    /**
     * Only reacts to the keypad request with RESULT_OK, and takes the number from the result
     * intent's data URI as a string. The number is forwarded only when both it and the set type
     * are non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 201 is the request code used when opening the keypad
        if (requestCode == PhoneActivity.KEYPAD_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.data?.toString()?.let { number ->
                contactSetType?.let { setType ->
                    keypadNumberSetListener?.onKeypadNumberSet(number, setType)
                }
            }
        }
    }

    override fun setupViews() {
        setupClickListeners()
    }

    /**
     * Dials at once if call permission is held; otherwise it asks for it and dials only from the
     * grant callback.
     */
    override fun onContactCall(contact: Contact) {
        activity?.let { activity ->
            if (PermissionsUtils.checkPermission(activity, PermissionType.CALL_NUMBER)) {
                ContactsUtils.callContact(activity, contact.number)
            } else {
                PermissionsUtils.askPermission(
                    activity,
                    object : PermissionsResultAction() {
                        override fun onGranted() {
                            ContactsUtils.callContact(activity, contact.number)
                        }

                        // A refused call permission is ignored with no message.
                        override fun onDenied(permission: String?) {
                        }
                    },
                    PermissionType.CALL_NUMBER
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contactsProgressDialog?.dismiss()
    }

    /**
     * Forwards the picked contact with the set type so the activity knows which slot it fills;
     * nothing happens if either value is missing.
     */
    override fun onContactSet(contact: Contact) {
        if (contactSetType != null && contactClickListener != null) {
            contactClickListener?.onContactClickedInChildFragment(contact, contactSetType!!)
        }
    }

    /**
     * The progress dialog is closed first so it never stays over either outcome. An empty list
     * shows the no-contacts panel and builds no adapter, which leaves search inactive.
     */
    override fun addDataToRecyclerView(contactList: List<Contact>) {
        contactsProgressDialog?.dismiss()
        if (contactList.isNotEmpty()){
            setContactsListView()
            // The bundle must hold "contact-list-click-type", since the cast to a non-null type
            // fails when it is absent.
            val contactClickType = arguments?.getSerializable("contact-list-click-type") as ContactListInitType
            speed_dial_fragment_recycler_view.layoutManager = LinearLayoutManager(context)
            // The adapter also gets the presenter's current speed-dial and emergency numbers and
            // this fragment as its click target.
            phoneContactsAdapter = PhoneSpeedDialRecyclerViewAdapter(
                context, contactList, contactClickType, contactSetType, this,
                mPresenter.getSpeedDialNumber(), mPresenter.getEmergencyDialNumber())
            speed_dial_fragment_recycler_view.adapter = phoneContactsAdapter
        } else {
            setNoContactsView()
        }
    }

    /**
     * Only hides the keyboard; returning true marks the submit as handled, and filtering already
     * happens as the text changes.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        activity?.hideKeyboard()
        return true
    }

    /**
     * Filters against the adapter's original list, not the one shown, so deleting characters
     * brings matches back. An empty filtered result shows the no-results panel, checked before the
     * no-contacts case. Returning false leaves the event to the search view.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        phoneContactsAdapter?.let { adapter ->

            val querySeparated = mPresenter.getQuerySeparated(newText)
            val newContactsList = mPresenter
                .getNewContactLists(querySeparated, adapter.originalContactsList)
            phoneContactsAdapter?.submitSearchQuery(querySeparated, newContactsList)

            when {
                newContactsList.isEmpty() -> setNoResultsView()
                adapter.originalContactsList.isEmpty() -> setNoContactsView()
                else -> {
                    setContactsListView()
                }
            }
        }
        return false
    }

    private fun setupClickListeners() {
        // The set type goes with the keypad screen, and its result comes back through
        // onActivityResult under the same request code.
        speed_dial_fragment_keypad_btn.onClick {
            val keypadActivityIntent = Intent(activity, KeypadActivity::class.java).apply {
                putExtra("contact-set-type", contactSetType)
            }
            startActivityForResult(keypadActivityIntent, PhoneActivity.KEYPAD_ACTIVITY_REQUEST_CODE)
        }
        // Tapping the no-access text runs the permission check again, so the user can grant access
        // later.
        speed_dial_fragment_no_access_allow_access_text.onClick {
            checkContactPermission()
        }
        try {
            contactClickListener = activity as OnActivityContactClickListener?
            keypadNumberSetListener = activity as OnKeypadNumberSetListener?
        } catch (e: ClassCastException) {
            Log.e("PhoneSpeedDial", "Your parent activity doesn't implement OnActivityContactClickListener")
        }

    }

    /**
     * Both branches do the same thing once access exists: request contacts and show the waiting
     * dialog until addDataToRecyclerView dismisses it.
     */
    private fun checkContactPermission() {
        if (PermissionsUtils.checkPermission(
                activity,
                PermissionType.READ_CONTACTS
            )
        ) {
            mPresenter.getContacts(context)
            contactsProgressDialog?.show()
        } else {
            PermissionsUtils.askPermission(
                activity,
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        mPresenter.getContacts(context)
                        contactsProgressDialog?.show()
                    }

                    // A refusal shows the no-access panel, which holds the retry text wired in
                    // setupClickListeners.
                    override fun onDenied(permission: String?) {
                        setNoAccessView()
                    }
                },
                PermissionType.READ_CONTACTS
            )
        }
    }

    /**
     * Each of the four panel methods shows one panel and hides the other three, so only one state
     * is visible at a time.
     */
    private fun setContactsListView() {
        speed_dial_fragment_recycler_view.show()
        speed_dial_fragment_no_results_view.hide()
        speed_dial_fragment_no_contacts_view.hide()
        speed_dial_fragment_no_access_view.hide()
    }

    private fun setNoContactsView() {
        hideContactsList()
        speed_dial_fragment_no_contacts_view.show()
        speed_dial_fragment_no_results_view.hide()
        speed_dial_fragment_no_access_view.hide()
    }

    private fun setNoResultsView() {
        hideContactsList()
        speed_dial_fragment_no_results_view.show()
        speed_dial_fragment_no_contacts_view.hide()
        speed_dial_fragment_no_access_view.hide()
    }

    private fun setNoAccessView() {
        hideContactsList()
        speed_dial_fragment_no_access_view.show()
        speed_dial_fragment_no_contacts_view.hide()
        speed_dial_fragment_no_results_view.hide()
    }

    /**
     * Also dismisses the progress dialog, so every non-list panel ends any pending wait.
     */
    private fun hideContactsList() {
        contactsProgressDialog?.dismiss()
        speed_dial_fragment_recycler_view.hide()
    }

    companion object {
        /**
         * The bundle should carry "contact-set-type" and "contact-list-click-type", which
         * onViewCreated and addDataToRecyclerView read.
         */
        fun newInstance(bundle: Bundle?): PhoneSpeedDialFragment {
            val fragment = PhoneSpeedDialFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


}
