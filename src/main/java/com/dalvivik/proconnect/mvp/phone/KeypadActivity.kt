/*
 * Shows a dial pad where the user builds a phone number with on-screen buttons, then either calls
 * that number or hands it back to the calling screen as a result. The choice depends on an
 * optional "contact-set-type" intent extra, which setupButton reads into contactSetType. Every
 * edit to the number field (digit, plus, delete, truncation) goes through setText, so the
 * TextWatcher sees each change. It trims over-long input and switches the action button between
 * active and inactive. Both button-state methods read contactSetType to pick icons, so setupButton
 * must run before the first state change.
 */
package com.dalvivik.proconnect.mvp.phone

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.setColorFilterIfNotNull
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.utils.ContactsUtils
import com.dalvivik.proconnect.utils.PermissionsUtils
import com.dalvivik.proconnect.utils.VendorsTypesUtils

import kotlinx.android.synthetic.main.activity_keypad.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class KeypadActivity : BaseViewActivity() {

    /**
     * Null means call mode. EMERGENCY or SPEED_DIAL means the number is returned as a result
     * instead of dialled.
     */
    private var contactSetType: SpeedDialSetType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keypad)
        setupViews()
    }

    private fun setupViews() {
        setupNumberEditText()
        setupClickListeners()
        setupButton()

        // The field starts empty and the watcher has not fired yet, so the button starts disabled.
        // This runs after setupButton so the gray icon for the set type is applied.
        makeSetButtonUnactive()
    }

    private fun setupNumberEditText() {
        // Keeps the system keyboard closed, so the number can only be entered through the keypad
        // buttons.
        activity_keypad_number_field_tv.setShowSoftInputOnFocus(false)
        activity_keypad_number_field_tv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The checks run in this order: over the maximum length, then under three characters,
            // then valid. Truncating with setText re-enters this callback with the shortened text.
            // That nested call finishes first, and then this call shows the maximum error, so the
            // error stays visible.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text != null) {
                    if (text.length > ContactsUtils.MAXIMUM_NUMBER_LENGTH) {
                        activity_keypad_number_field_tv.setText(text.toString().substring(0, ContactsUtils.MAXIMUM_NUMBER_LENGTH))
                        showMaximumTextError()
                        return
                    }
                    // The plus sign counts toward length. "+1" has length 2 and disables the
                    // button, while "+12" enables it.
                    if (text.length < 3) {
                        showMinimumTextError()
                        return
                    }
                    dismissError()
                }
            }
        })
    }

    private fun setupClickListeners() {
        activity_keypad_go_back_btn.onClick {
            onBackPressed()
        }

        // Each digit is appended to the current text, and the watcher then enforces the length
        // limits.
        activity_keypad_dial_1.onClick {
            addDigitToNumber(1)
        }
        activity_keypad_dial_2.onClick {
            addDigitToNumber(2)
        }
        activity_keypad_dial_3.onClick {
            addDigitToNumber(3)
        }
        activity_keypad_dial_4.onClick {
            addDigitToNumber(4)
        }
        activity_keypad_dial_5.onClick {
            addDigitToNumber(5)
        }
        activity_keypad_dial_6.onClick {
            addDigitToNumber(6)
        }
        activity_keypad_dial_7.onClick {
            addDigitToNumber(7)
        }
        activity_keypad_dial_8.onClick {
            addDigitToNumber(8)
        }
        activity_keypad_dial_9.onClick {
            addDigitToNumber(9)
        }
        activity_keypad_dial_0.onClick {
            addDigitToNumber(0)
        }
        // Plus is accepted only as the first character. Once anything has been typed, pressing it
        // does nothing.
        activity_keypad_dial_plus.onClick {
            if (activity_keypad_number_field_tv.text.isNullOrEmpty()) {
                activity_keypad_number_field_tv.setText("+")
            }
        }
        // Rebuilds the text without its last character, for example "+12" becomes "+1", which
        // drops below three characters and disables the button. On an empty field nothing happens.
        activity_keypad_dial_del.onClick {
            if (activity_keypad_number_field_tv.text != null && activity_keypad_number_field_tv.text!!.isNotEmpty()) {
                activity_keypad_number_field_tv.setText(activity_keypad_number_field_tv.text.toString().substring(0, activity_keypad_number_field_tv.text.toString().length - 1))
            }
        }
    }

    private fun setupButton() {
        // A missing extra yields null and selects call mode. An extra of another type would make
        // this cast throw.
        contactSetType = intent.getSerializableExtra("contact-set-type") as SpeedDialSetType?
        contactSetType?.let {
            when (it) {
                SpeedDialSetType.EMERGENCY -> setButtonForEmergencyContactSet()
                SpeedDialSetType.SPEED_DIAL -> setButtonForSpeedDialContactSet()
            }
            setDialSetContactClickListener()
        } ?: run {
            setButtonForSpeedDialCall()
            setCallContactClickListener()
        }
    }

    private fun setCallContactClickListener() {
        activity_keypad_set_speed_dial_btn.onClick {
            // The number is read once at click time and captured. The permission callback
            // therefore dials the same value even if the field changes while the request is
            // pending.
            val phoneNumberString = activity_keypad_number_field_tv.text?.toString()
            if (PermissionsUtils.checkPermission(this@KeypadActivity, PermissionType.CALL_NUMBER)) {
                ContactsUtils.callContact(this@KeypadActivity, phoneNumberString)
            } else {
                PermissionsUtils.askPermission(this@KeypadActivity, object : PermissionsResultAction() {
                    override fun onGranted() {
                        ContactsUtils.callContact(this@KeypadActivity, phoneNumberString)
                    }

                    // When permission is denied, no call is made and nothing is shown.
                    override fun onDenied(permission: String) {
                    }
                }, PermissionType.CALL_NUMBER)
            }
        }
    }

    private fun setDialSetContactClickListener() {
        activity_keypad_set_speed_dial_btn.onClick {
            returnNumberFromActivity()
        }
    }

    private fun returnNumberFromActivity() {
        val returnIntent = Intent()
        // The caller receives the number as the result intent's data Uri. The activity then closes
        // through onBackPressed, the same path as the back button.
        returnIntent.data = Uri.parse(activity_keypad_number_field_tv.text?.toString())
        setResult(Activity.RESULT_OK, returnIntent)
        this.onBackPressed()
    }

    private fun setButtonForEmergencyContactSet() {
        activity_keypad_set_speed_dial_text.text = getString(R.string.keypadActionsSetEmergency)
        activity_keypad_set_speed_dial_image.imageResource = R.drawable.ic_emergency_orange
        // The emergency icon carries its own colors, so any tint is cleared. The speed-dial icon
        // below is tinted green instead.
        activity_keypad_set_speed_dial_image.colorFilter = null
    }

    private fun setButtonForSpeedDialContactSet() {
        activity_keypad_set_speed_dial_text.text = getString(R.string.keypadActionsSetSpeedDial)
        activity_keypad_set_speed_dial_image.imageResource = R.drawable.ic_speed_dial
        activity_keypad_set_speed_dial_image.setColorFilterIfNotNull(this, R.color.green)
    }

    private fun setButtonForSpeedDialCall() {
        activity_keypad_set_speed_dial_text.hide()
        // The boolean result of this call picks the default phone icon or the regular one.
        if (VendorsTypesUtils.setDefaultMobileIconForSpeedDialCall(0)) {
            activity_keypad_set_speed_dial_image.imageResource = R.drawable.ic_default_phone
        } else {
            activity_keypad_set_speed_dial_image.imageResource = R.drawable.ic_phone
        }

        activity_keypad_set_speed_dial_image.setColorFilterIfNotNull(this, R.color.green)
    }

    private fun addDigitToNumber(digit: Int) {
        // Appending through setText triggers the watcher, which truncates and updates the button
        // state.
        activity_keypad_number_field_tv.setText("${activity_keypad_number_field_tv.text}$digit")
    }

    /**
     * Over-long input is already trimmed to the maximum, which is still a usable number. So the
     * error is shown while the button stays active.
     */
    private fun showMaximumTextError() {
        activity_keypad_max_digits_error.show()
        makeSetButtonActive()
    }

    /**
     * The only error label is the maximum-length one, so a short number just hides it and disables
     * the button.
     */
    private fun showMinimumTextError() {
        activity_keypad_max_digits_error.invisible()
        makeSetButtonUnactive()
    }

    private fun dismissError() {
        activity_keypad_max_digits_error.invisible()
        makeSetButtonActive()
    }

    /**
     * The generic active styling is applied first, including a green tint. For set modes the block
     * below then clears that tint and swaps in the colored set icon, so this order must be kept.
     * In call mode the green tint remains.
     */
    private fun makeSetButtonActive() {
        activity_keypad_speed_dial_btn_frame.setBackgroundResource(R.drawable.shadow)
        activity_keypad_set_speed_dial_btn.setBackgroundResource(R.drawable.default_ripple_bg)
        activity_keypad_set_speed_dial_text.textColor = ContextCompat.getColor(this, R.color.darkGrayTitles)
        activity_keypad_set_speed_dial_image.setColorFilterIfNotNull(this, R.color.green)
        activity_keypad_set_speed_dial_btn.isClickable = true
        activity_keypad_set_speed_dial_btn.isEnabled = true

        contactSetType?.let {
            when (it) {
                SpeedDialSetType.EMERGENCY -> {
                    activity_keypad_set_speed_dial_image.colorFilter = null
                    activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_emergency)
                }
                SpeedDialSetType.SPEED_DIAL -> {
                    activity_keypad_set_speed_dial_image.colorFilter = null
                    activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_speed_dial)
                }
            }
        }
    }

    /**
     * This mirrors makeSetButtonActive. Clearing clickable and enabled stops the action listener
     * from firing, and set modes swap in gray icons in place of the disabled tint.
     */
    private fun makeSetButtonUnactive() {
        activity_keypad_speed_dial_btn_frame.setBackgroundResource(0)
        activity_keypad_set_speed_dial_btn.setBackgroundResource(R.drawable.default_ripple_disabled_bg)
        activity_keypad_set_speed_dial_text.textColor = ContextCompat.getColor(this, R.color.disabled_color)
        activity_keypad_set_speed_dial_image.setColorFilterIfNotNull(this, R.color.disabled_color)
        activity_keypad_set_speed_dial_btn.isClickable = false
        activity_keypad_set_speed_dial_btn.isEnabled = false

        contactSetType?.let {
            when (it) {
                SpeedDialSetType.EMERGENCY -> {
                    activity_keypad_set_speed_dial_image.colorFilter = null
                    activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_emergency_gray)
                }
                SpeedDialSetType.SPEED_DIAL -> {
                    activity_keypad_set_speed_dial_image.colorFilter = null
                    activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_speed_dial_gray)
                }
            }
        }
    }
}
