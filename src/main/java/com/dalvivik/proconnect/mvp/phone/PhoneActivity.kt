/*
 * Hosts the phone screen, which swaps a dial list and a contact list fragment in one container and
 * keeps a shared toolbar in step with whichever is showing. onCreate shows the dial list first,
 * and setupViews then builds both fragments once and wires the toolbar. The right icon decides
 * what to show next by checking which fragment is in the container. A contacts permission result
 * decides whether the search button appears, and back closes an open search before leaving the
 * screen.
 */
package com.dalvivik.proconnect.mvp.phone

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.anthonycr.grant.PermissionsManager
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.mvp.phone.contacts.PhoneSpeedDialFragment
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactListInitType
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.PhoneMainFragment
import com.dalvivik.proconnect.view.MaterialToolbarView

class PhoneActivity : BaseViewActivity() {

    companion object {
        const val CONTACT_SET_TYPE_KEY = "contact-set-type"
        const val CONTACT_LIST_CLICK_TYPE = "contact-list-click-type"

        const val CONTACT_SET_REQUEST_CODE = 101
        const val KEYPAD_ACTIVITY_REQUEST_CODE = 201
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)
        replaceFragment(PhoneMainFragment.newInstance())
        setupViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results go to PermissionsManager first so that its pending requests are told of them,
        // whatever permission was asked for.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
        // Only the first permission in the request is checked, so the search button changes only
        // when READ_CONTACTS comes first.
        if (permissions.isNotEmpty() && permissions.first() == android.Manifest.permission.READ_CONTACTS) {
            showSearchIcon(grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED)
        }
    }

    private fun showSearchIcon(show: Boolean) {
        val phoneSpeedFragment = supportFragmentManager.findFragmentById(R.id.phone_fragment_container)
        // On the dial list, a permission result leaves the toolbar unchanged.
        if (phoneSpeedFragment is PhoneSpeedDialFragment) {
            findViewById<MaterialToolbarView>(R.id.toolbar).showSearchButton(show)
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.phone_fragment_container, fragment)
        // commit() schedules the swap rather than running it at once.
        transaction.commit()
    }

    private fun setupViews() {
        val bundle = Bundle()
        bundle.putSerializable(CONTACT_LIST_CLICK_TYPE, ContactListInitType.CALL_CONTACT)
        // Both fragments are built once and reused on every toggle, so this contact list instance
        // stays the search listener registered below.
        val contactListFragment = PhoneSpeedDialFragment.newInstance(bundle)
        val dialListFragment = PhoneMainFragment.newInstance()
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(R.drawable.ic_close)
        findViewById<MaterialToolbarView>(R.id.toolbar).setToolbarTitleText(R.string.homeSectionsPhone)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconAvailability(true)
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconClickListener { onBackPressed() }
        // Toggles between the dial list and the searchable contact list
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconClickListener {
            // The fragment in the container decides the direction of the toggle, so the icon and
            // the search button follow the fragment actually shown.
            if (supportFragmentManager.findFragmentById(R.id.phone_fragment_container) is PhoneMainFragment) {
                replaceFragment(contactListFragment)
                findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconImageRes(R.drawable.ic_back_to_phone)
                findViewById<MaterialToolbarView>(R.id.toolbar).showSearchButton(true)
            } else {
                replaceFragment(dialListFragment)
                findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconImageRes(R.drawable.ic_search)
                if (findViewById<MaterialToolbarView>(R.id.toolbar).isSearchViewOpened()) {
                    findViewById<MaterialToolbarView>(R.id.toolbar).closeSearchView()
                }
                findViewById<MaterialToolbarView>(R.id.toolbar).showSearchButton(false)
            }
        }
        // Registered while the dial list is still showing, so search text always goes to this one
        // contact list instance.
        findViewById<MaterialToolbarView>(R.id.toolbar).addSearchViewTextListener(contactListFragment)
    }

    override fun onBackPressed() {
        findViewById<MaterialToolbarView>(R.id.toolbar).apply {
            // The left icon is reset first; if search is open, back only closes it and the
            // activity stays.
            setLeftIconImageRes(R.drawable.ic_close)
            if (isSearchViewOpened()) {
                closeSearchView()
            } else super.onBackPressed()
        }
    }
}
