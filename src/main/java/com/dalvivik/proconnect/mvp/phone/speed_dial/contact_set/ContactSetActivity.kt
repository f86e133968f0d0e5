/*
 * Screen for picking the number to store as speed dial or emergency number. On create it reads the
 * SpeedDialSetType extra, hosts a PhoneSpeedDialFragment set to SET_CONTACT, sets up the toolbar
 * and attaches the presenter. A contact tap in the fragment is stored and enables the toolbar's
 * Set text. Pressing Set sends that contact's number to the presenter, and its success or error
 * callback sets the activity result and finishes. A keypad entry goes to the presenter directly,
 * and the screen finishes at once.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import android.os.Bundle

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.mvp.phone.contacts.PhoneSpeedDialFragment
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.view.MaterialToolbarView

class ContactSetActivity : BaseActivity<ContactSetPresenter>(), IContactSetView, OnActivityContactClickListener, OnKeypadNumberSetListener {

    /**
     * Both fields stay null until the fragment reports a tap. While either is null, pressing Set
     * does nothing.
     */
    private var selectedContact: Contact? = null
    private var selectedTypeContact: SpeedDialSetType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_set)
        setupViews()
    }

    override fun setupViews() {
        // The extra may be absent. The cast keeps null, which is passed on to the fragment
        // unchanged.
        val contactSetType = intent.getSerializableExtra("contact-set-type") as SpeedDialSetType?
        val arguments = Bundle()
        arguments.putSerializable("contact-list-click-type", ContactListInitType.SET_CONTACT)
        arguments.putSerializable("contact-set-type", contactSetType)
        var fragment = PhoneSpeedDialFragment.newInstance(arguments)


        setupContactsFragment(fragment)
        setupMaterialToolbar(fragment)

        // Attached after the views exist, so presenter callbacks can reach this activity.
        mPresenter.attachView(this)
    }

    override fun getPresenter(): ContactSetPresenter {
        return ContactSetPresenter.createPresenter()
    }

    /**
     * The caller gets RESULT_OK only after the queued operation reports success.
     */
    override fun onContactSetSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onContactSetError() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Each later tap overwrites the earlier selection. Set is enabled on the first tap and stays
     * enabled.
     */
    override fun onContactClickedInChildFragment(contact: Contact, contactSetType: SpeedDialSetType) {
        selectedContact = contact
        selectedTypeContact = contactSetType

        findViewById<MaterialToolbarView>(R.id.activity_contact_set_toolbar).setRightTitleEnable(true)
    }

    private fun setupContactsFragment(fragment: PhoneSpeedDialFragment) {
        replaceFragmentWithFadeAnim(R.id.activity_contact_set_fragment_container, fragment, null)
    }

    /**
     * With a null type nothing is queued and the screen stays open. Otherwise it finishes right
     * after queuing, without waiting for the operation's result.
     */
    override fun onKeypadNumberSet(number: String, type: SpeedDialSetType?) {
        type?.let {
            when(type) {
                SpeedDialSetType.SPEED_DIAL -> {
                    mPresenter.setSpeedDialNumber(number)
                }

                SpeedDialSetType.EMERGENCY -> {
                    mPresenter.setEmergencyDialNumber(number)
                }
            }
            finish()
        }
    }

    private fun setupMaterialToolbar(fragment: PhoneSpeedDialFragment) {
        val contactSetType = intent.getSerializableExtra("contact-set-type") as SpeedDialSetType?
        val materialToolbar = findViewById<MaterialToolbarView>(R.id.activity_contact_set_toolbar)
        materialToolbar.setLeftIconImageRes(R.drawable.ic_close)

        // With no type extra the toolbar keeps its default title.
        when(contactSetType) {
            SpeedDialSetType.SPEED_DIAL -> {
                materialToolbar.setToolbarTitleText(R.string.phonePhoneNumberSpeedDialDescription)
            }

            SpeedDialSetType.EMERGENCY -> {
                materialToolbar.setToolbarTitleText(R.string.phonePhoneNumberEmergencyDescription)
            }
            else -> {}
        }
        materialToolbar.setLeftIconClickListener {
            onBackPressed()
        }
        materialToolbar.showSearchButton(true)
        materialToolbar.setRightIconInvisible()
        materialToolbar.setRightTitleTextColor(R.color.colorAccent)
        // Set starts disabled and is enabled by onContactClickedInChildFragment.
        materialToolbar.setRightTitleEnable(false)
        materialToolbar.setRightTitleVisible()
        materialToolbar.setRightTitleText(R.string.commonActionsSet)
        materialToolbar.setRightTextClickListener {
            // Only queues the operation. Closing happens later, in onContactSetSuccess or
            // onContactSetError.
            selectedContact?.let {contact ->
                selectedTypeContact?.let { selectedType ->
                    when (selectedType) {
                        SpeedDialSetType.SPEED_DIAL -> {
                            mPresenter.setSpeedDialNumber(contact.number)
                        }

                        SpeedDialSetType.EMERGENCY -> {
                            mPresenter.setEmergencyDialNumber(contact.number)
                        }
                    }
                }
            }
        }

        // The fragment receives the text typed into the toolbar search.
        materialToolbar.addSearchViewTextListener(fragment)
    }

    /**
     * Back first closes an open search view. Only when no search is open does it leave the screen.
     */
    override fun onBackPressed() {
        val materialToolbar = findViewById<MaterialToolbarView>(R.id.activity_contact_set_toolbar)
        materialToolbar.setLeftIconImageRes(R.drawable.ic_close)
        if (materialToolbar.isSearchViewOpened) {
            materialToolbar.closeSearchView()
        } else {
            super.onBackPressed()
        }
    }

}
