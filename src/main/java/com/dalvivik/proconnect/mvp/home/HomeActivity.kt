/*
 * Hosts the home screen and swaps fragments in one container to match the device connection state
 * reported through the listener callbacks. The connecting view keeps its fragment so that
 * onDeviceConnected can be forwarded to it. The connected layout is applied only when
 * onFinishedConnectedAnimation arrives, and a timeout shows the disconnected layout instead. The
 * family reported by onUpdateFMDeviceType chooses the connected fragment. Day/night mode follows
 * the location permission and the last saved mode.
 */
package com.dalvivik.proconnect.mvp.home

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.home.connection.HomeActivityConnectionStatusListener
import com.dalvivik.proconnect.mvp.home.connection.HomeFragmentConnectedListener
import com.dalvivik.proconnect.mvp.home.connection.HomeFragmentConnecting
import com.dalvivik.proconnect.mvp.intercom.IntercomActivity
import com.dalvivik.proconnect.mvp.music.MusicActivity
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.quick_access.QuickAccessActivity
import com.dalvivik.proconnect.mvp.radio.RadioActivity
import com.dalvivik.proconnect.mvp.settings.SettingsMainActivity
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.DeviceFamily
import com.dalvivik.proconnect.utils.PermissionsUtils
import com.dalvivik.proconnect.utils.VendorsTypesUtils
import com.dalvivik.proconnect.view.battery.BatteryStatus

import kotlinx.android.synthetic.main.activity_home.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeActivity: BaseActivity<HomePresenter>(), ChangeHomeScreenActivityListener,
        HomeActivityConnectionStatusListener, IHomeView {

    /**
     * Supplies the presenter for BaseActivity. It is attached in onCreate only after the views are
     * set up.
     */
    override fun getPresenter(): HomePresenter = HomePresenter()

    /**
     * Points at the most recent connecting fragment. It stays null until the first connecting
     * state, so onDeviceConnected forwards nothing before then.
     */
    private var homeFragmentConnectingListener: HomeFragmentConnectedListener? = null

    /**
     * Stays PRO1 until onUpdateFMDeviceType reports another family. setHomeViewConnected reads it
     * to pick the fragment.
     */
    private var deviceFamily = DeviceFamily.PRO1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The layout must be set first because the connection callbacks write to its views. This
        // activity, which implements the connection listener, is then passed to connectionService.
        connectionService.handleHomeActivityStates(this)
        setupViews()
        attachPresenter()
        checkBluetoothPermission()
        mPresenter.bindMusicServiceToActivity(this)
        // Requested last, once the layout and presenter are in place, so any state it triggers
        // finds the views ready.
        connectionService.requestConnectionStateOnStart()
    }

    override fun onUpdateBatteryState(isCharging: Boolean, percentage: Int, isLiOn: Boolean) {
        activity_home_device_battery.setBattery(percentage, isCharging, isLiOn)
    }

    override fun onUpdateFMDeviceType (deviceFamily: DeviceFamily) {
        this.deviceFamily = deviceFamily
    }

    override fun onChangeActivity(type: ChangeActivityType) {
         // This when covers every enum value and is used as an expression, so a new
         // ChangeActivityType will not compile until it gets a branch here.
         val intent = when (type) {
            ChangeActivityType.QUICK_ACCESS -> {
                Intent(this, QuickAccessActivity::class.java)
            }
             ChangeActivityType.INTERCOM -> {
                 Intent(this, IntercomActivity::class.java)
             }
             ChangeActivityType.MUSIC -> {
                 Intent(this, MusicActivity::class.java)
             }
             ChangeActivityType.PHONE -> {
                 Intent(this, PhoneActivity::class.java)
             }
             ChangeActivityType.RADIO -> {
                 Intent(this, RadioActivity::class.java)
             }
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_change)
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        // Only forwarded to the connecting fragment. The connected layout itself is applied later,
        // in onFinishedConnectedAnimation.
        homeFragmentConnectingListener?.onDeviceConnected()
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        setHomeViewConnecting()
        setDeviceName(getString(R.string.homeConnectionConnecting))

        // Any dialogs shown for the disconnected state are closed once a new connection attempt
        // starts.
        dismissAllDisconnectedDialogs()
    }

    override fun updateHomeActivityWithDisconnectedState() {
        setHomeViewDisconnected()
    }

    override fun updateHomeActivityWithConnectedState() {
        setHomeViewConnected()
    }

    override fun onDeviceNameChange(name: String) {
        setDeviceName(name)
    }

    override fun onConnectionTimeout() {
        // Device is told about the timeout before the view falls back to disconnected. The
        // day/night location prompt follows, just as it does after a successful connection.
        Device.connectionTimeOut()
        setHomeViewDisconnected()
        checkLocationPermissionOnStartForDayNightMode()
    }

    override fun onFinishedConnectedAnimation() {
        setHomeViewConnected()
        checkLocationPermissionOnStartForDayNightMode()
    }

    override fun setupViews() {
        if (VendorsTypesUtils.centerHomeIconForType(0)) centerHomeIcon()
        activity_home_settings_btn.onClick {
            startActivity(Intent(this@HomeActivity, SettingsMainActivity::class.java))
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_change)
        }
    }

    private fun centerHomeIcon() {
        // The cast requires the icon's parent to be a RelativeLayout. Assigning the params back
        // makes the new centering rule take effect.
        val layoutParams : RelativeLayout.LayoutParams = activity_home_icon.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        activity_home_icon.layoutParams = layoutParams
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs on every permission result delivered to this activity, whatever the request code or
        // outcome.
        setupModesLocationPermission()
    }

    private fun checkBluetoothPermission() {
        if (!PermissionsUtils.checkPermission(this, PermissionType.BLUETOOTH)) {
            PermissionsUtils.askPermission(this, object : PermissionsResultAction() {
                override fun onGranted() {
                    // Device is initialised only when Bluetooth permission is granted, either
                    // already or from the prompt. On denial it is not initialised here.
                    Device.initDevice(this@HomeActivity.applicationContext)
                }
                override fun onDenied(permission: String) {}
            }, PermissionType.BLUETOOTH)
        } else {
            Device.initDevice(this.applicationContext)
        }

    }

    private fun setupModesLocationPermission() {
        if (!PermissionsUtils.checkPermission(this, PermissionType.LOCATION)) {
            // Without location permission, the saved mode is applied by hand. A saved NIGHT turns
            // night on, and any other saved value, NONE included, turns day on.
            if (DayNightPreferencesUtils.getLastSavedDayNightType(this) == DayNightMode.NIGHT) toggleNightMode()
            else toggleDayMode()
        } else {
            // With location permission, only a saved NONE starts automatic switching. Any other
            // saved value is left unchanged.
            if (DayNightPreferencesUtils.getLastSavedDayNightType(this) == DayNightMode.NONE) toggleAutoSwitch()
        }
    }

    private fun setDeviceName(name: String) {
        activity_home_device_name?.let {
            activity_home_device_name.text = name
        }
    }

    private fun setHomeViewConnected() {
        when (deviceFamily) {
            DeviceFamily.PRO1 -> {
                replaceFragment(R.id.activity_home_fragment_container, HomeFragmentPro1Default(), HomeFragmentPro1Default.TAG)
                setConnectedDeviceToolbar()
            }
            DeviceFamily.PRO1_MUSIC_ONLY -> {
                replaceFragment(R.id.activity_home_fragment_container, HomeFragmentPro1MusicOnly(), HomeFragmentPro1MusicOnly.TAG)
                setConnectedDeviceToolbar()
            }
            // An unsupported device family falls back to the disconnected layout even though a
            // device is connected.
            DeviceFamily.NOT_SUPPORTED -> setHomeViewDisconnected()
        }
    }

    private fun setHomeViewConnecting() {
        // The new fragment is stored as the listener before it is shown, so a later
        // onDeviceConnected reaches it.
        val connecting =  HomeFragmentConnecting.newInstance()
        homeFragmentConnectingListener = connecting
        replaceFragment(R.id.activity_home_fragment_container, connecting, HomeFragmentConnecting.TAG)
        activity_home_root_view?.background = null
        activity_home_root_view?.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundGray))
        activity_home_device_name?.text = getString(R.string.homeConnectionConnecting)
        activity_home_device_battery?.setBatteryStatus(BatteryStatus.NONE)
    }

    private fun setHomeViewDisconnected() {
        replaceFragment(R.id.activity_home_fragment_container, HomeFragmentNotConnected.newInstance(), "HomeFragmentNotConnected")
        activity_home_root_view.background = null
        activity_home_root_view.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundDark))
        activity_home_device_name.text = getString(R.string.homeConnectionDisconnected)
        activity_home_device_battery.setBatteryStatus(BatteryStatus.NONE)
    }

    private fun setConnectedDeviceToolbar() {
        activity_home_root_view.background = ContextCompat.getDrawable(this, R.drawable.default_background)
    }

    private fun checkLocationPermissionOnStartForDayNightMode() {
        // Asks only when supportDayNight contains 0 and the permission is missing. The empty
        // callbacks leave any mode change to onRequestPermissionsResult.
        if (VendorsTypesUtils.supportDayNight.contains(0) && !PermissionsUtils.checkPermission(this, PermissionType.LOCATION)) {
            PermissionsUtils.askPermission(this, object : PermissionsResultAction() {
                override fun onGranted() {}
                override fun onDenied(permission: String) {}
            }, PermissionType.LOCATION)
        }
    }
}
