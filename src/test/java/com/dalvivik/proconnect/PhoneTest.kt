package com.dalvivik.proconnect

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.mvp.active_call.ActiveCallFullScreenBlurDialog
import com.dalvivik.proconnect.mvp.phone.KeypadActivity
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactSetActivity
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.PhoneContactsRecyclerViewAdapter
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.pump

@RunWith(RobolectricTestRunner::class)
class PhoneTest {
    private val host = AppHost()
    private val hs get() = host.headset
    private val shown get() = AppHost.texts(host.top.window.decorView)
    /**
     * Null whenever the current top activity holds no fragment tagged `ActiveCallDialog`;
     * `endCall` and the call tests use this to tell whether the call screen is up.
     */
    private val callScreen get() =
        (host.top as FragmentActivity).supportFragmentManager.findFragmentByTag("ActiveCallDialog") as ActiveCallFullScreenBlurDialog?
    private val callTexts get() = callScreen?.view?.let { AppHost.texts(it) } ?: emptyList()

    private fun view(id: Int) = host.top.findViewById<View>(id)
    /**
     * Taps the view's inner `button_click_layout` when it has one, as custom buttons take clicks
     * there; otherwise it taps the view itself, as for keypad keys and plain rows.
     */
    private fun tap(v: View) = host.click(v.findViewById<View>(R.id.button_click_layout) ?: v)
    private fun tap(id: Int) = tap(view(id))
    private fun row(list: Int, i: Int) = host.top.findViewById<RecyclerView>(list).getChildAt(i)
    /**
     * Each character is mapped through `KEYS`, so '-' presses the delete key rather than typing a
     * dash; a character missing from the map makes `getValue` throw.
     */
    private fun keys(digits: String) = digits.forEach { tap(view(KEYS.getValue(it))) }
    /**
     * True if any packet the app sent equals the given values byte for byte; each byte is masked
     * with 0xFF so a negative Kotlin byte compares equal to an int above 127.
     */
    private fun sent(vararg b: Int) = hs.fromApp.any { p -> p.map { it.toInt() and 0xFF } == b.toList() }
    /**
     * Reads and consumes the next started activity and returns its data URI only for
     * `ACTION_CALL`; otherwise the safe call yields null and `toString()` gives the string "null",
     * so a test expecting a `tel:` URI then fails.
     */
    private fun dialed() = shadowOf(host.top).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CALL }?.data.toString()

    private fun open(homeButton: Int) {
        host.startHome()
        tap(homeButton)
        host.followStarted()
    }

    /**
     * Presses the call screen's end button, waits up to 12 s for the screen to close, and checks
     * that the app sent the packet carrying the given event byte; the two tests pass 3 for a
     * ringing call and 4 for one in progress.
     */
    private fun endCall(event: Int) {
        host.click(callScreen!!.requireView().findViewById(R.id.active_call_dialog_end_button))
        pump(12_000) { callScreen == null }
        assertTrue(sent(0x30, 0x40, event, 0))
        assertNull(callScreen)
    }

    // J17, J18, J19, J24: voice dial, redial and the speed dial from quick access; the call screen ends the call
    @Test
    fun quickAccessDialsAndTheCallScreenEndsTheCall() {
        host.contacts.add("adam Brown", "052-123 4567")
        open(R.id.fragment_home_quick_access_btn)
        assertTrue(shown.toString(), "adam Brown" in shown)
        tap(R.id.quick_access_phone_voice_dial)
        tap(R.id.quick_access_phone_redial)
        pump(12_000) { callScreen != null }
        // Voice dial and redial each send their own packet, with the third byte 0 and then 1, and
        // the call screen opens only once the headset answers them.
        assertTrue(sent(0x30, 0x40, 0, 0) && sent(0x30, 0x40, 1, 0))
        endCall(4)
        tap(R.id.quick_access_phone_hot_dial)
        pump { callScreen != null }
        assertTrue(sent(0x30, 0x40, 5, 0))
        endCall(4)
    }

    // J24, J25: a ringing call is rejected; an answered one takes the private chat, then the group
    @Test
    fun callScreenRejectsAndAddsPrivateChatAndGroup() {
        // Set before the call so that the headset has a private-chat peer to report when the
        // unicast button is pressed.
        hs.unicastPeer = 1
        host.startHome()
        hs.incomingCall()
        pump { callScreen != null }
        endCall(3)
        hs.incomingCall()
        pump { callScreen != null }
        hs.answerCall()
        pump { "Incoming call" in callTexts }
        tap(callScreen!!.requireView().findViewById<View>(R.id.active_call_dialog_dmc_unicast_btn))
        pump(12_000) { "Anna added to the call" in callTexts }
        // Each time the headset hears a 0x93 packet, its last byte is collected: private chat adds
        // 1, then the bridge adds 2, giving [1] and then [1, 2].
        assertEquals(callTexts.toString(), listOf(1), hs.heard(0x93).map { it.last().toInt() })
        assertTrue(sent(0x30, 0x22, 0, 1, 1))
        tap(callScreen!!.requireView().findViewById<View>(R.id.active_call_dialog_dmc_bridge_btn))
        pump(12_000) { "Weekend added to the call" in callTexts }
        assertEquals(callTexts.toString(), listOf(1, 2), hs.heard(0x93).map { it.last().toInt() })
        endCall(4)
        // a call that rings as Settings opens: its screen, left on Home, goes when the call ends there
        tap(R.id.activity_home_settings_btn)
        hs.incomingCall()
        pump { callScreen != null }
        // The Settings activity, started by the tap above, is followed only after the call screen
        // is up, so the screen is left behind on Home.
        host.followStarted()
        hs.hangUp()
        pump(1_500)
        host.back()
        assertNull(callScreen)
    }

    // J22, J23: the stored numbers with their contact names, called from their rows, the menu changes one;
    // the toolbar shows the contacts, searched and called
    @Test
    fun phoneScreenCallsStoredNumbersAndContacts() {
        host.contacts.add("Zoe Quinn", "+1 555 0100")
        host.contacts.add("adam Brown", "052-123 4567")
        open(R.id.fragment_home_phone_btn)
        // With contact access, the stored speed-dial number "052-123 4567" shows as its contact
        // name "adam Brown"; the emergency row shows 112.
        assertEquals(listOf("Phone", "112", "Emergency number", "adam Brown", "Speed dial"), shown)
        host.click(row(R.id.fragment_phone_main_recycler_view, 0))
        // The emergency row dials through Android's call intent, while the speed-dial row below
        // goes through the headset packet instead.
        assertEquals("tel:112", dialed())
        host.click(row(R.id.fragment_phone_main_recycler_view, 1))
        pump { sent(0x30, 0x40, 5, 0) }
        val speedDialRow = row(R.id.fragment_phone_main_recycler_view, 1)
        host.click(speedDialRow.findViewById(R.id.fragment_phone_main_kebap_icon))
        // The row's popup menu is reached through its view holder, so that the menu item can be
        // fired directly with `performIdentifierAction`.
        val menu = (host.top.findViewById<RecyclerView>(R.id.fragment_phone_main_recycler_view).getChildViewHolder(speedDialRow)
            as PhoneContactsRecyclerViewAdapter.SpeedDialNumberViewHolder).popupMenu!!.menu
        assertEquals(listOf("Change"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        menu.performIdentifierAction(R.id.item_phone_setted_menu_change, 0)
        assertTrue(host.followStarted() is ContactSetActivity)
        assertEquals("Speed dial", view(R.id.material_design_toolbar_title).let { (it as TextView).text })
        host.back()

        tap(R.id.material_design_toolbar_right_icon_container)
        pump { "Zoe Quinn" in shown }
        tap(R.id.material_design_toolbar_search_icon)
        val search = (view(R.id.material_design_toolbar_search_field) as MaterialSearchView).getChildAt(0) as EditText
        search.setText("zo")
        pump(300)
        // A search for "zo" matches "Zoe Quinn" without regard to case and lists her under the
        // letter header "Z", with the number stripped of spaces ("+1 555 0100" becomes
        // "+15550100").
        assertEquals(listOf("Z", "Zoe Quinn", "+15550100"), AppHost.texts(view(R.id.speed_dial_fragment_recycler_view)))
        host.click(row(R.id.speed_dial_fragment_recycler_view, 0))
        assertEquals("tel:+15550100", dialed())
        search.setText("xyz")
        pump(300)
        assertTrue("No results" in shown)
        host.back()
        tap(R.id.material_design_toolbar_right_icon_container)
        assertTrue(shown.toString(), "Emergency number" in shown)
    }

    // J22, J23 without the contacts permission: the stored numbers show as numbers; the contacts tab asks, a denial says so
    @Test
    fun withoutContactsPermissionNumbersShowAndTheContactsTabAsks() {
        host.contacts.add("adam Brown", "052-123 4567")
        host.startHome()
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS)
        tap(R.id.fragment_home_phone_btn)
        host.followStarted()
        // Without contact access, the stored number shows as digits only, with the dash and space
        // gone.
        assertEquals(listOf("Phone", "112", "Emergency number", "0521234567", "Speed dial"), shown)
        tap(R.id.material_design_toolbar_right_icon_container)
        val asked = shadowOf(host.top).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), asked.requestedPermissions.toList())
        host.top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        pump(300)
        assertTrue(shown.toString(), "Allow access to your contacts to see them here." in shown)
    }

    // J20: with no speed dial, quick access opens the contacts; the one picked and set is sent and shown
    @Test
    fun quickAccessSetsTheSpeedDialFromContacts() {
        hs.speedDial = ""
        host.contacts.add("Zoe Quinn", "+1 555 0100")
        open(R.id.fragment_home_quick_access_btn)
        assertTrue("Speed dial" in shown)
        tap(R.id.quick_access_phone_hot_dial)
        assertTrue(host.followStarted() is ContactSetActivity)
        pump { "Zoe Quinn" in shown }
        tap(R.id.material_design_toolbar_right_text_container)
        host.click(row(R.id.speed_dial_fragment_recycler_view, 0))
        // Picking a row alone sends nothing to the headset; only the second tap on the toolbar's
        // right text stores it, and after that the activity finishes.
        assertTrue(hs.heard(0x11).isEmpty())
        tap(R.id.material_design_toolbar_right_text_container)
        pump { host.top.isFinishing }
        assertEquals("+15550100", hs.speedDial)
        host.finished()
        pump { "Zoe Quinn" in shown }
        assertTrue(shown.toString(), "Zoe Quinn" in shown)
    }

    // J21: an unset emergency number is set on the keypad (at least 3 digits) and shown once the headset echoes it
    @Test
    fun phoneScreenSetsTheEmergencyNumberOnTheKeypad() {
        hs.emergency = ""
        open(R.id.fragment_home_phone_btn)
        assertEquals(listOf("Phone", "Emergency number", "Set", "0521234567", "Speed dial"), shown)
        host.click(row(R.id.fragment_phone_main_recycler_view, 0).findViewById(R.id.item_phone_number_not_seted_set_btn))
        assertTrue(host.followStarted() is ContactSetActivity)
        pump { "No contacts" in shown }
        tap(R.id.speed_dial_fragment_keypad_btn)
        assertTrue(host.followStarted() is KeypadActivity)
        assertTrue("Set as emergency number" in shown)
        // Two digits leave the set button disabled; the third enables it, as the keypad needs at
        // least three.
        keys("99")
        assertFalse(view(R.id.activity_keypad_set_speed_dial_btn).isEnabled)
        keys("9")
        tap(R.id.activity_keypad_set_speed_dial_btn)
        assertTrue(host.finished() is ContactSetActivity)
        pump { "999" == hs.emergency && host.top.isFinishing }
        host.finished()
        pump { "999" in shown }
        assertEquals(listOf("Phone", "999", "Emergency number", "0521234567", "Speed dial"), shown)
    }

    // J23: the keypad calls the number typed: a plus only first, at most 18 characters, saying so
    @Test
    fun keypadCallsATypedNumberOfAtMost18Characters() {
        open(R.id.fragment_home_phone_btn)
        tap(R.id.material_design_toolbar_right_icon_container)
        tap(R.id.speed_dial_fragment_keypad_btn)
        assertTrue(host.followStarted() is KeypadActivity)
        // Typing stops at 18 characters, so "+12345678901234567" is kept and the rest, including
        // the second plus, is dropped.
        keys("+12345678901234567890+")
        val number = view(R.id.activity_keypad_number_field_tv) as TextView
        assertEquals("+12345678901234567", number.text.toString())
        assertTrue("Maximum number length reached" in shown)
        // '-' is the delete key, so the number goes down to 17 characters and the length warning
        // goes away; the call then dials "+1234567890123456".
        keys("-")
        assertFalse("Maximum number length reached" in shown)
        tap(R.id.activity_keypad_set_speed_dial_btn)
        assertEquals("tel:+1234567890123456", dialed())
    }

    companion object {
        /**
         * Maps each keypad character used by `keys` to its button id; '-' stands for the delete
         * button.
         */
        val KEYS = mapOf('1' to R.id.activity_keypad_dial_1, '2' to R.id.activity_keypad_dial_2, '3' to R.id.activity_keypad_dial_3,
            '4' to R.id.activity_keypad_dial_4, '5' to R.id.activity_keypad_dial_5, '6' to R.id.activity_keypad_dial_6,
            '7' to R.id.activity_keypad_dial_7, '8' to R.id.activity_keypad_dial_8, '9' to R.id.activity_keypad_dial_9,
            '0' to R.id.activity_keypad_dial_0, '+' to R.id.activity_keypad_dial_plus, '-' to R.id.activity_keypad_dial_del)
    }
}
