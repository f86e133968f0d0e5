/*
 * Lets the user choose automatic, day-only or night-only theme mode and marks the active choice
 * with one of three tick views. onCreate builds the toolbar and click handlers, enables or grays
 * out the auto-switch row based on the location permission, and then shows the tick for the saved
 * mode. Without the permission, an allow-access row appears; tapping it requests the permission,
 * and the result re-runs the same enable or gray-out step. Device connection callbacks are passed
 * on to connectionService.
 */
package com.dalvivik.proconnect.mvp.settings

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.PermissionsUtils

import kotlinx.android.synthetic.main.activity_settings_day_night.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsDayNightActivity : BaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_day_night)

        initMaterialToolbarView()
        setupViews()

        // Permission-based setup runs before the tick is chosen. initSwitcherOnStart checks the
        // permission again itself, so it does not depend on the row's state.
        checkLocationPermissionAndSetupUI()
        initSwitcherOnStart()
    }

    private fun setupViews() {
        activity_day_night_autoswitch_btn.onClick {
            // Each guard compares against AppCompatDelegate's current default night mode, so
            // tapping the option already in effect does nothing. After any tap that passes,
            // exactly one of the three ticks is visible.
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_AUTO_TIME) {
                toggleAutoSwitch()
                activity_autoswitch_setting_tick.show()
                activity_day_setting_tick.hide()
                activity_night_setting_tick.hide()
            }
        }

        activity_day_night_day_only_btn.onClick {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                toggleDayMode()
                activity_day_setting_tick.show()
                activity_autoswitch_setting_tick.hide()
                activity_night_setting_tick.hide()
            }
        }

        activity_day_night_night_only_btn.onClick {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                toggleNightMode()
                activity_night_setting_tick.show()
                activity_autoswitch_setting_tick.hide()
                activity_day_setting_tick.hide()
            }
        }

        // This row is only shown while the permission is missing (see
        // grayOutAutoSwitchAndShowAllowAccessLayout).
        activity_day_night_setting_no_location_btn.onClick {
            askLocationPermissionAndSetupUI()
        }
    }

    private fun initMaterialToolbarView() {
        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.settingsListLanguageAndRegionDayNightView)
        toolbar.setLeftIconClickListener {onBackPressed() }
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun checkLocationPermissionAndSetupUI() {
        // Shared by onCreate and both permission-result branches, so the row's look always follows
        // the latest permission state.
        if (!PermissionsUtils.checkPermission(this, PermissionType.LOCATION)) {
            grayOutAutoSwitchAndShowAllowAccessLayout()
        } else {
            setAutoSwitchDefaultModeAndHideAllowAccessLayout()
        }
    }

    private fun askLocationPermissionAndSetupUI() {
        PermissionsUtils.askPermission(this, object : PermissionsResultAction() {
            override fun onGranted() {
                setAutoSwitchDefaultModeAndHideAllowAccessLayout()
            }

            override fun onDenied(permission: String) {
                grayOutAutoSwitchAndShowAllowAccessLayout()
            }
        }, PermissionType.LOCATION)
    }

    private fun grayOutAutoSwitchAndShowAllowAccessLayout() {
        // Clickability is turned off together with the visual graying, so the auto-switch handler
        // cannot be reached by touch while the permission is missing.
        activity_day_night_autoswitch_btn.isClickable = false
        activity_day_night_setting_auto_switch_text.setTextColor(ContextCompat.getColor(this, R.color.disabled_color_text))
        // The plain background color replaces the ripple background;
        // setAutoSwitchDefaultModeAndHideAllowAccessLayout restores the ripple.
        activity_day_night_autoswitch_btn.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundWhite))
        activity_day_night_setting_no_location_layout.show()
        auto_switch_top_divider.hide()
    }

    private fun setAutoSwitchDefaultModeAndHideAllowAccessLayout() {
        activity_day_night_autoswitch_btn.isClickable = true
        activity_day_night_setting_auto_switch_text.setTextColor(ContextCompat.getColor(this, R.color.darkGrayTitles))

        // The theme's selectableItemBackground attribute is resolved to a resource id, which
        // restores the standard touch feedback that the gray-out path replaced.
        val outValue = TypedValue()
        theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
        activity_day_night_autoswitch_btn.setBackgroundResource(outValue.resourceId)

        activity_day_night_setting_no_location_layout.hide()
        auto_switch_top_divider.show()
    }

    private fun initSwitcherOnStart() {
        val nightTypeMode = DayNightPreferencesUtils.getLastSavedDayNightType(this)
        // No permission and a saved NONE type means the day tick is shown and nothing else is
        // checked.
        if (!PermissionsUtils.checkPermission(this, PermissionType.LOCATION) && nightTypeMode == DayNightMode.NONE) {
            activity_day_setting_tick.show()
            return
        }

        // The comparison uses the enum's value against the AppCompatDelegate constants, and a null
        // saved type matches neither. For example, a saved MODE_NIGHT_YES without the permission
        // skips the first branch and shows the night tick. A type that matches neither constant
        // shows the auto tick only if the permission is held, otherwise no tick at all.
        if (nightTypeMode?.value == AppCompatDelegate.MODE_NIGHT_NO) {
            activity_day_setting_tick.visibility = View.VISIBLE
        } else if (nightTypeMode?.value == AppCompatDelegate.MODE_NIGHT_YES) {
            activity_night_setting_tick.show()
        } else if (PermissionsUtils.checkPermission(this, PermissionType.LOCATION)) {
            activity_autoswitch_setting_tick.show()
        }
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        connectionService.updatesActivitiesWithConnectedState()
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    /**
     * Left empty, so a disconnect causes no change on this screen.
     */
    override fun updateUIWithDisconnectedState() {

    }
}
