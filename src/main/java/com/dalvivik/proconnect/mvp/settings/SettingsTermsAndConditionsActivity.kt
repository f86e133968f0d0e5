/*
 * Shows the terms and conditions layout under a toolbar whose back icon, like the system back
 * button, leaves through onBackPressedWithBackAnim. Device connection callbacks are forwarded to
 * connectionService so that open activities are updated.
 */
package com.dalvivik.proconnect.mvp.settings

import android.os.Bundle

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity

import kotlinx.android.synthetic.main.activity_settings_terms_and_conditions.*

class SettingsTermsAndConditionsActivity : BaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_terms_and_conditions)
        initMaterialToolbarView()
    }

    private fun initMaterialToolbarView() {
        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.settingsListSupportTermsAndConditions)
        toolbar.setLeftIconClickListener {onBackPressed() }
    }

    // Overridden so that the system back button and the toolbar icon share the same exit
    // animation.
    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        connectionService.updatesActivitiesWithConnectedState()
    }

    // Empty, so the page stays unchanged when the device disconnects.
    override fun updateUIWithDisconnectedState() {}
}
