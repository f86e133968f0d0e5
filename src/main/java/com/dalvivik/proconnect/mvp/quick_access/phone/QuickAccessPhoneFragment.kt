/*
 * Shows three phone shortcuts, voice dial, redial and speed dial, and each forwards its tap to the
 * presenter. The speed-dial button shows the stored number, or its contact name when contacts can
 * be read; with no number it shows a plus icon and opens ContactSetActivity when tapped.
 * setupViews asks the presenter for the current number, and the answer comes back through
 * onSpeedDialSet or onSpeedDialSetError. onPermissionChanged redraws the button with the contact
 * name once contacts access is granted.
 */
package com.dalvivik.proconnect.mvp.quick_access.phone

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactSetActivity
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.mvp.quick_access.OnPermissionChangedListener
import com.dalvivik.proconnect.utils.ContactsUtils
import com.dalvivik.proconnect.utils.PermissionsUtils
import kotlinx.android.synthetic.main.fragment_quick_access_phone.*

class QuickAccessPhoneFragment
    : BaseFragment<QuickAccessPhonePresenter>(), IQuickAccessPhoneView, OnPermissionChangedListener {

    companion object {
        fun newInstance(): QuickAccessPhoneFragment {
            return QuickAccessPhoneFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quick_access_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs before setupViews here because setupViews already calls into mPresenter
        // through requestSpeedDial.
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    override fun setupViews() {
        setupClickListeners()
        // Sets end truncation and two lines as the defaults; setSpeedDialAvailable later switches
        // plain numbers to middle truncation.
        setupSpeedDialText()
        // Without a context no request is made, and the button keeps whatever the layout shows.
        context?.let { context ->
            mPresenter.requestSpeedDial(context)
        }
    }

    override fun getPresenter() = QuickAccessPhonePresenter.createPresenter()

    // With READ_CONTACTS granted, the number is looked up and shown as a contact name; otherwise
    // the raw number is shown.
    override fun onSpeedDialSet(number: String) {
        if (PermissionsUtils.checkPermission(activity, PermissionType.READ_CONTACTS)) {
            setSpeedDialNumberWithContactName(number)
        } else {
            setSpeedDialAvailable(number)
        }
    }

    override fun onSpeedDialSetError() {
        setSpeedDialNotAvailable()
    }

    // Only reacts to a grant when a non-empty number is stored. A revoked permission does not
    // switch the button back to the raw number.
    override fun onPermissionChanged() {
        if (PermissionsUtils.checkPermission(activity, PermissionType.READ_CONTACTS)) {
            mPresenter.speedDial?.let { speedDial ->
                if (speedDial.isNotEmpty()) {
                    setSpeedDialNumberWithContactName(speedDial)
                }
            }
        }
    }

    private fun setSpeedDialNumberWithContactName(number: String) {
        val context = context
        // Without a context the raw number is shown instead of a lookup result.
        setSpeedDialAvailable(
            if (context != null) ContactsUtils.getContactDisplayNameByNumber(context, number) else number
        )
    }

    private fun setupClickListeners() {
        quick_access_phone_voice_dial.setClickLayoutClickListener {
            mPresenter.voiceDial()
        }

        quick_access_phone_redial.setClickLayoutClickListener {
            mPresenter.redial()
        }

        // One button serves two roles: it dials a stored number, or opens the picker to set one.
        quick_access_phone_hot_dial.setClickLayoutClickListener {
            if (mPresenter.isSpeedDialAvailable()) {
                mPresenter.speedDial()
            } else {
                startSpeedDialActivity()
            }
        }
    }

    private fun startSpeedDialActivity() {
        activity?.let {
            val speedDialIntent = Intent(activity, ContactSetActivity::class.java)
            // ContactSetActivity has to read this same key to know it is setting the speed dial.
            speedDialIntent.putExtra("contact-set-type", SpeedDialSetType.SPEED_DIAL)
            startActivity(speedDialIntent)
        }
    }

    private fun setupSpeedDialText() {
        quick_access_phone_hot_dial.setEllipsize(TextUtils.TruncateAt.END)
        quick_access_phone_hot_dial.setMaxLines(2)
    }

    // Receives either a raw number or a resolved contact name, so the truncation mode depends on
    // which one it gets.
    private fun setSpeedDialAvailable(number: String) {
        quick_access_phone_hot_dial.setIcon(R.drawable.ic_speed_dial)
        quick_access_phone_hot_dial.setText(number)

        // Plain numbers are truncated in the middle, contact names at the end
        when {
            ContactsUtils.checkIfStringIsPlainNumber(number) ->
                quick_access_phone_hot_dial.setEllipsize(TextUtils.TruncateAt.MIDDLE)
            else ->
                quick_access_phone_hot_dial.setEllipsize(TextUtils.TruncateAt.END)
        }
    }

    // Restores the plus icon and prompt text but leaves the truncation mode as it was last set.
    private fun setSpeedDialNotAvailable() {
        quick_access_phone_hot_dial.setIcon(R.drawable.ic_plus)
        quick_access_phone_hot_dial.setText(R.string.quickAccessPhoneSpeedDial)
    }
}
