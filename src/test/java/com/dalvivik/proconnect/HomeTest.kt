package com.dalvivik.proconnect

import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.mvp.gdpr.GDPRActivity
import com.dalvivik.proconnect.mvp.home.HomeActivity
import com.dalvivik.proconnect.utils.GDPRPreferencesUtils
import com.weldetro.bluetooth.listeners.ConnectionState
import com.dalvivik.proconnect.device.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.pump

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * JUnit makes a new HomeTest for each test, so each test gets its own AppHost and headset.
     */
    private val host = AppHost()
    private val shown get() = AppHost.texts(host.top.window.decorView)

    // J1: the privacy policy once, then straight to Home
    @Test
    fun acceptPrivacyPolicy() {
        assertTrue(host.launch() is GDPRActivity)
        host.acceptPrivacyPolicy()
        assertTrue(GDPRPreferencesUtils.isPrivacyPolicyAccepted(host.top))
        // Once the policy is accepted, the launcher activity finishes itself at once;
        // followStarted then drops it from the stack and starts Home.
        val again = host.start(android.content.Intent(host.top, GDPRActivity::class.java))
        assertTrue(again.isFinishing)
        assertTrue(host.followStarted() is HomeActivity)
    }

    // J2: Home connects and shows the headset's name, battery and feature buttons
    @Test
    fun homeConnectsAndShowsTheHeadset() {
        host.startHome()
        assertTrue(host.connected())
        assertTrue(shown.containsAll(listOf("Rider One", "80%", "Quick access", "Phone", "Intercom", "Music", "FM radio")))
        host.headset.setBattery(25)
        pump { "25%" in shown }
        // At 25% Home is expected to use the medium battery background.
        assertEquals(R.drawable.battery_medium_bg, shadowOf(host.top.findViewById<View>(R.id.main_part).background).createdFromResId)
        host.headset.setBattery(35, charging = true)
        pump { "35%" in shown }
        assertTrue("35%" in shown)
    }

    // J3: Bluetooth off, link lost and headset switched off each show their dialog and the disconnected Home
    @Test
    fun disconnectsShowTheirDialogs() {
        disconnect("Headset turned off") { switchOff() }
        disconnect("Connection lost") { loseLink() }
        disconnect("Bluetooth is off") { bluetoothOff() }
    }

    /**
     * Builds its own AppHost so that every disconnect starts from a fresh launch, which resets the
     * process-wide state the call before left behind.
     */
    private fun disconnect(title: String, action: standin.Headset.() -> Unit) {
        val host = AppHost()
        host.startHome()
        // a screen opened and closed first: closing it leaves the app's own receivers registered
        host.click(host.top.findViewById(R.id.activity_home_settings_btn))
        host.followStarted()
        host.back()
        host.headset.action()
        // Waits for both the dialog and the NOT_CONNECTED state, since either may arrive first.
        pump { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.let { it.isShowing && it.titleView.text == title } == true &&
            Device.deviceConnectionStateDataHolder.currentValue == ConnectionState.NOT_CONNECTED }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(title, dialog.titleView.text)
        assertEquals(ConnectionState.NOT_CONNECTED, Device.deviceConnectionStateDataHolder.currentValue)
        host.click(dialog.getActionButton(DialogAction.POSITIVE))
        val shown = AppHost.texts(host.top.window.decorView)
        // The visible texts are the failure message, so a missing prompt shows what Home displayed
        // instead.
        assertTrue(shown.toString(), shown.any { it.startsWith("Turn on your") })
    }
}
