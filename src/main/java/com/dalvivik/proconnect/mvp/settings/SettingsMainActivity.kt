/*
 * Shows the settings hub screen and keeps it in step with the connected device. On create, the
 * views are built first, then the presenter is attached, the screen is handed to connectionService
 * for disconnect handling, and the presenter is asked for the current connection state. Presenter
 * callbacks fill in the device name and the RDS and voice-control switches. Connection events are
 * passed to connectionService, while the two updateSettingsMainActivityWith… methods swap between
 * the connected and disconnected layouts. Several sections are shown or hidden depending on
 * whether VendorsTypesUtils.supportDayNight contains 0.
 */
package com.dalvivik.proconnect.mvp.settings

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent

import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.settings.audio_settings.SettingsAudioActivity
import com.dalvivik.proconnect.mvp.settings.device_info.SettingsDeviceInfoActivity
import com.dalvivik.proconnect.mvp.settings.help.SettingsHelpActivity
import com.dalvivik.proconnect.mvp.settings.localization.SettingsLanguageFMBandMainActivity
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.utils.VendorsTypesUtils

import kotlinx.android.synthetic.main.activity_settings.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsMainActivity : BaseActivity<SettingsMainPresenter>(),
    ISettingsMainView, ISettingsConnectionListener {


    /**
     * The dialog's OK action dismisses it through this field. That works because the lambda reads
     * the field when tapped, after setupViews has assigned it.
     */
    private var rdsInfoDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupViews()
        // The state request on the next lines comes after setupViews, so any reply finds the views
        // and listeners already in place.
        attachPresenter()
        connectionService.handleSettingsDisconnectState(this)
        mPresenter.requestConnectionStateOnStart()
    }

    override fun setupViews() {
        initMaterialToolbarView()
        initDeviceIcon()
        initDayNightSection()
        setupClickListeners()
        setupSwitchersListeners()
        rdsInfoDialog = DialogFactory
            .createPopupPositiveDialog(
                this,
                R.string.settingsListHeadsetRdsTitle,
                R.string.settingsListHeadsetRdsDescription,
                R.color.warmGrey,
                successAction = { rdsInfoDialog?.dismiss() },
                positiveButtonTitle = R.string.commonActionsOk
            )

        // This check runs only once, at creation. Without FM the RDS row stays hidden and the
        // language label switches to its no-FM text.
        if (!mPresenter.isFmAvailable()) {
            activity_settings_rds_container.hide()
            activity_settings_main_language_and_region_tv.setText(R.string.settingsListLanguageAndRegionLocalizationNoFM)
        }
    }

    /**
     * This method only forwards to connectionService. The layout itself changes in
     * updateSettingsMainActivityWithConnectedState.
     */
    override fun onDeviceConnected() {
        super.onDeviceConnected()
        connectionService.updatesActivitiesWithConnectedState()
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun updateSettingsMainActivityWithConnectedState() = setConnectedUIState()

    override fun updateSettingsMainActivityWithDisconnectedState() = setDisconnectedUIState()

    /**
     * A device that was turned off gets the same layout as a disconnected one.
     */
    override fun onDeviceWasTurnedOffState() = setDisconnectedUIState()

    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    /**
     * Sets the placeholder icon and hides the headset, localization and arrow views. It also
     * disables the device-info row, so a disabled view does not fire its click listener and the
     * device-info screen cannot be opened.
     */
    private fun setDisconnectedUIState() {
        activity_settings_device_icon.setImageResource(R.drawable.ic_pro1_settings_placeholder)
        activity_settings_headset_section_container?.hide()
        hideLocalizationSection()
        activity_settings_arrow_icon?.hide()
        activity_settings_device_info_container?.isEnabled = false
        activity_settings_device_name?.setText(getString(R.string.homeConnectionDisconnected))
    }

    /**
     * Hides the localization section or the language-and-region section, using the same
     * supportDayNight check as initDayNightSection.
     */
    private fun hideLocalizationSection() {
        if (VendorsTypesUtils.supportDayNight.contains(0)) {
            activity_settings_localization_section?.hide()
        } else {
            activity_settings_language_and_region_section.hide()
        }
    }

    private fun showLocalizationSection() {
        if (VendorsTypesUtils.supportDayNight.contains(0)) {
            activity_settings_localization_section?.show()
        } else {
            activity_settings_language_and_region_section.show()
        }
    }

    /**
     * Mirrors setDisconnectedUIState, but leaves the device name alone. The name is set only
     * through onDeviceNameChange.
     */
    private fun setConnectedUIState() {
        activity_settings_device_icon.setImageResource(R.drawable.ic_connected_unit)
        activity_settings_headset_section_container?.show()
        showLocalizationSection()
        activity_settings_arrow_icon?.show()
        activity_settings_device_info_container?.isEnabled = true

    }

    private fun initMaterialToolbarView() {
        toolbar.setLeftIconImageRes(R.drawable.ic_close)
        toolbar.setToolbarTitleText(R.string.settingsListTitleSettings)
        toolbar.setLeftIconClickListener { onBackPressed() }
    }

    private fun initDayNightSection() {
        if (VendorsTypesUtils.supportDayNight.contains(0)) {
            activity_settings_day_night_btn.show()
            initDayNightTextUnderSettingsSection()
        } else {
            activity_settings_day_night_btn.hide()
        }
    }

    private fun initDeviceIcon(){
        if (VendorsTypesUtils.supportDayNight.contains(0)) {
            device_icon_container.show()
            activity_settings_device_icon.setImageResource(R.drawable.ic_connected_unit)
        } else {
            device_icon_container.hide()
        }
    }

    /**
     * Each switch calls the presenter on ACTION_DOWN, so one tap gives one toggle call. The event
     * is then passed to the switch's own onTouchEvent so it still animates and flips; the true
     * fallback applies only when v is null.
     */
    private fun setupSwitchersListeners() {
        activity_settings_rds_switcher.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                mPresenter.toggleRDS()
            }
            v?.onTouchEvent(event) ?: true
        }
        activity_settings_voice_control_switcher.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                mPresenter.toggleASR()
            }
            v?.onTouchEvent(event) ?: true
        }
    }

    /**
     * NONE is shown with the same text as DAY. Any other value leaves the text as it is in the
     * layout.
     */
    private fun initDayNightTextUnderSettingsSection() {
        val type = DayNightPreferencesUtils.getLastSavedDayNightType(this)

        when(type) {
            DayNightMode.NONE,
            DayNightMode.DAY -> activity_settings_day_night_text.setText(R.string.dayNightSettingsOptionsDayOnly)
            DayNightMode.NIGHT -> activity_settings_day_night_text.setText(R.string.dayNightSettingsOptionsNightOnly)
            DayNightMode.AUTO_SWITCH -> activity_settings_day_night_text.setText(R.string.dayNightSettingsOptionsAutoSwitch)
            else -> {}
        }
    }

    /**
     * Every row opens its screen through startSettingsActivity. The RDS info icon is the
     * exception: it shows the prepared dialog instead.
     */
    private fun setupClickListeners() {
        activity_settings_device_info_container.onClick {
            startSettingsActivity(SettingsDeviceInfoActivity::class.java)
        }
        activity_settings_audio_settings.onClick {
            startSettingsActivity(SettingsAudioActivity::class.java)
        }
        activity_settings_day_night_btn.onClick {
            startSettingsActivity(SettingsDayNightActivity::class.java)
        }
        activity_settings_about_btn.onClick {
            startSettingsActivity(SettingsAboutAppActivity::class.java)
        }
        activity_settings_terms_and_conditions.onClick {
            startSettingsActivity(SettingsTermsAndConditionsActivity::class.java)
        }
        activity_settings_help_btn.onClick {
            startSettingsActivity(SettingsHelpActivity::class.java)
        }
        activity_settings_localization_section.onClick {
            startSettingsActivity(SettingsLanguageFMBandMainActivity::class.java)
        }
        activity_settings_rds_info_icon.onClick {
            rdsInfoDialog?.show()
        }
    }

    private fun setDeviceName(name: String) {
        activity_settings_device_name.setText(name)
    }

    /**
     * Uses an explicit intent with no extras. overridePendingTransition must come right after
     * startActivity to apply to that transition.
     */
    private fun startSettingsActivity(classType: Class<*>) {
        startActivity(Intent(this, classType))
        overridePendingTransition(
            R.anim.enter_from_right,
            R.anim.enter_to_left
        )
    }

    override fun onDeviceNameChange(name: String) {
        setDeviceName(name)
    }

    /**
     * Setting isChecked from code bypasses the touch listener. Because of that, this confirmation
     * never triggers another toggleRDS call.
     */
    override fun onRDSEnableChange(active: Boolean) {
        activity_settings_rds_switcher.isChecked = active
    }

    /**
     * As with RDS, this programmatic update does not reach toggleASR.
     */
    override fun onVoiceControlEnableChange(active: Boolean) {
        activity_settings_voice_control_switcher.isChecked = active
    }

    /**
     * Left empty: the disconnected layout is applied in setDisconnectedUIState by the other
     * disconnect callbacks.
     */
    override fun updateUIWithDisconnectedState() {
    }

    override fun getPresenter(): SettingsMainPresenter = SettingsMainPresenter.createPresenter()

}
