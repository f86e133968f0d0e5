/*
 * Shows the support and help screen, with a row opening the voice command list and rows opening
 * the support and pocket guide pages in a Chrome Custom Tab. On creation it builds the toolbar,
 * wires the clicks, attaches the presenter and asks it for the current connection state, which may
 * hide the user guides block. Later device connection callbacks show or hide that block and pass
 * the new state on through connectionService.
 */
package com.dalvivik.proconnect.mvp.settings.help

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.settings.list_of_voice_commands.SettingsVoiceCommandsActivity
import com.dalvivik.proconnect.utils.ChromeCustomTabsUtils
import com.dalvivik.proconnect.utils.VendorsTypesUtils
import com.dalvivik.proconnect.view.MaterialToolbarView

import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsHelpActivity : BaseActivity<SettingsHelpPresenter>(), ISettingsHelpView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_help)
        initMaterialToolbarView()
        setupViews()
        attachPresenter()
        // Asked only after attachPresenter, since the presenter answers through its view callback
        // onDeviceWasTurnedOffState.
        mPresenter.requestConnectionStateOnStart()
    }

    override fun setupViews() {
        setupClickListeners()
        showHidePocketGuideSection()
    }

    override fun getPresenter(): SettingsHelpPresenter = SettingsHelpPresenter.createPresenter()

    override fun updateUIWithDisconnectedState() {
    }

    override fun onDeviceWasTurnedOffState() = setDisconnectedUIState()

    private fun setupClickListeners() {
        findViewById<FrameLayout>(R.id.activity_help_list_of_commands).onClick {
            startActivity(Intent(this@SettingsHelpActivity, SettingsVoiceCommandsActivity::class.java))
            // Slide-in animation for the forward transition; going back uses
            // onBackPressedWithBackAnim instead.
            overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
        }

        findViewById<FrameLayout>(R.id.activity_help_contact_support).onClick {
            ChromeCustomTabsUtils.openURL(this@SettingsHelpActivity, getString(R.string.support_url))
        }

        findViewById<FrameLayout>(R.id.activity_help_quick_quide).onClick {
            ChromeCustomTabsUtils.openURL(this@SettingsHelpActivity, getString(R.string.pocket_guide_url))
        }
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun initMaterialToolbarView() {
        findViewById<MaterialToolbarView>(R.id.toolbar).apply {
            setLeftIconImageRes(R.drawable.ic_back)
            setToolbarTitleText(R.string.settingsListSupportHelp)
            setLeftIconClickListener { onBackPressed() }
        }
    }

    private fun setDisconnectedUIState() {
        // The safe call lets a layout without this block pass without a crash; setConnectedUIState
        // shows it again.
        findViewById<LinearLayout>(R.id.activity_help_user_quides)?.hide()
    }

    private fun setConnectedUIState()  {
        findViewById<LinearLayout>(R.id.activity_help_user_quides)?.show()
        // Re-applied after showing the block so the quick guide row again follows the
        // supportPocketGuide rule.
        showHidePocketGuideSection()
    }

    private fun showHidePocketGuideSection() {
        // The quick guide row is visible only when supportPocketGuide contains 0, and hidden
        // otherwise, both at creation and on reconnect.
        if (VendorsTypesUtils.supportPocketGuide.contains(0)) {
            findViewById<FrameLayout>(R.id.activity_help_quick_quide).show()
        } else {
            findViewById<FrameLayout>(R.id.activity_help_quick_quide).hide()
        }
    }

    /*Device connection callbacks*/
    override fun onDeviceConnected() {
        // Each connection callback calls super first, then updates this screen, then forwards the
        // state through connectionService; a turned-off device is handled exactly like a
        // disconnected one.
        super.onDeviceConnected()
        setConnectedUIState()
        connectionService.updatesActivitiesWithConnectedState()
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        setDisconnectedUIState()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()
        setDisconnectedUIState()
        connectionService.updateActivitiesWithDisonnectedState()
    }
}
