/*
 * Shows an about screen with a back-icon toolbar, the app version read from package info, and two
 * buttons that open the website and LinkedIn URLs via ChromeCustomTabsUtils. Both the toolbar icon
 * and the system back go through onBackPressedWithBackAnim. Connection callbacks run the base
 * handling first, then have connectionService notify other activities: disconnect and turn-off
 * send the disconnected update, and connect sends the connected one.
 */
package com.dalvivik.proconnect.mvp.settings

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.utils.ChromeCustomTabsUtils
import kotlinx.android.synthetic.main.activity_settings_about_app.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsAboutAppActivity : BaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the synthetic view properties used below look up
        // views in it.
        setContentView(R.layout.activity_settings_about_app)

        initMaterialToolbarView()
        setupAppVersion()
        setupClickListeners()
    }

    /**
     * ToolbarView
     */
    private fun initMaterialToolbarView() {
        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.settingsListSupportAbout)
        toolbar.setLeftIconClickListener { onBackPressed() }
    }

    private fun setupAppVersion() {
        activity_about_app_version.text = getAppVersion()
    }

    private fun setupClickListeners() {
        activity_about_app_go_to_our_website_btn.onClick {
            ChromeCustomTabsUtils.openURL(this@SettingsAboutAppActivity, getString(R.string.website_url))
        }

        activity_about_app_linkeid_btn.onClick {
            ChromeCustomTabsUtils.openURL(this@SettingsAboutAppActivity, getString(R.string.linkedin_url))
        }
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun updateUIWithDisconnectedState() {

    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        connectionService.updatesActivitiesWithConnectedState()
    }

    /**
     * A turned-off device is reported to other activities the same way as a disconnect.
     */
    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    // UTILS
    private fun getAppVersion(): String {
        // Puts versionName into the appVersionFormatted string; if the package lookup fails, it
        // logs the trace and returns the plain "1.0" unformatted.
        return try {
            val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            val appVersion = getString(R.string.appVersionFormatted)
            String.format(appVersion, pInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "1.0"
        }
    }

}
