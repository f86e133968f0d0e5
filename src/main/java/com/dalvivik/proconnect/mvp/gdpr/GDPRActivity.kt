/*
 * Keeps users out of the home screen until they accept the privacy policy. On creation it forces
 * light mode and asks for Bluetooth permission if missing. If acceptance is already stored, it
 * forwards straight to HomeActivity. Otherwise it shows the policy layout, where the policy label
 * in the text opens the policy page in a custom tab. The accept button stores acceptance before
 * moving on.
 */
package com.dalvivik.proconnect.mvp.gdpr

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.home.HomeActivity
import com.dalvivik.proconnect.utils.ChromeCustomTabsUtils
import com.dalvivik.proconnect.utils.GDPRPreferencesUtils
import com.dalvivik.proconnect.utils.PermissionsUtils
import com.dalvivik.proconnect.utils.VendorsTypesUtils

import java.util.Locale

import kotlinx.android.synthetic.main.activity_privacy_policy.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class GDPRActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the delegate applies light mode while the activity is
        // created, whatever the app-wide setting is.
        delegate.localNightMode = (AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)
        // The request is made before the branch, so it is issued even when this activity is about
        // to finish and forward.
        checkBluetoothPermission()
        if (GDPRPreferencesUtils.isPrivacyPolicyAccepted(this)) {
            startActivity(Intent(this, HomeActivity::class.java).apply {
                // CLEAR_TOP with NEW_TASK brings back an existing HomeActivity in the task and
                // closes anything above it. finish then drops this screen from the back stack.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            })
            finish()
        } else {
            setContentView(R.layout.activity_privacy_policy)
            setPrivacyPolicyTextLinked()
            setupViews()
        }
    }

    private fun checkBluetoothPermission() {
        if (!PermissionsUtils.checkPermission(this, PermissionType.BLUETOOTH)) {
            PermissionsUtils.askPermission(this, object : PermissionsResultAction() {
                override fun onGranted() {}
                override fun onDenied(permission: String) {}
            }, PermissionType.BLUETOOTH)
        }
    }

    private fun setupViews() {
        // When addPPBackground(0) is false, the layout's background drawable is removed and a
        // plain gray colour is used instead.
        if (!VendorsTypesUtils.addPPBackground(0)) {
            privacy_policy_main.background = null
            privacy_policy_main.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundGray))
        }
        privacy_policy_accept_btn.onClick {
            // Acceptance is stored before leaving, so the next launch takes the forwarding branch
            // in onCreate.
            GDPRPreferencesUtils.setPrivacyPolicyAccessing(this@GDPRActivity, true)
            startActivity(Intent(this@GDPRActivity, HomeActivity::class.java))
            finish()
        }
    }

    private fun setPrivacyPolicyTextLinked() {
        // The policy label is put into the description format, and that same label is later
        // searched for in the result to place the link.
        privacy_policy_text.text = String.format(Locale.getDefault(), getString(R.string.homeGdprDescriptionFormat), getString(R.string.homeGdprPrivacyPolicy))
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                ChromeCustomTabsUtils.openURL(this@GDPRActivity, getString(R.string.privacy_policy_web))
            }

            override fun updateDrawState(paint: TextPaint) {
                super.updateDrawState(paint)
                paint.isUnderlineText = true
                paint.color = ContextCompat.getColor(this@GDPRActivity, R.color.charcoal_grey)
            }
        }
        makeLinkableTextView(privacy_policy_text, getString(R.string.homeGdprPrivacyPolicy), clickableSpan)

    }

    private fun makeLinkableTextView(textView: TextView, link: String, clickableSpan: ClickableSpan) {
        // The link must occur in the text, and only its first occurrence gets the span. For
        // example, a label found at offset 10 with length 14 is spanned from 10 to 24.
        val ss = SpannableString(textView.text)
        val index = textView.text.toString().indexOf(link)
        ss.setSpan(clickableSpan, index, index + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.highlightColor = Color.TRANSPARENT
        // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight
        // hides the tap colour.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(ss, TextView.BufferType.SPANNABLE)
    }
}
