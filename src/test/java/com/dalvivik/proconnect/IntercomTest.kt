package com.dalvivik.proconnect

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.mvp.home.HomeActivity
import com.dalvivik.proconnect.mvp.intercom.IntercomActivity
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.mvp.quick_access.intercom.unicast.SetUnicastChatActivity
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.services.database.GroupDatabase
import com.google.android.material.tabs.TabLayout
import com.weldetro.bluetooth.packet.messeges.services.Capabilities
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.pump
import kotlin.concurrent.thread

/** Intercom (J4–J16): groups, pairing, mute, private chat and channels, driven as a user does, against the stand-in headset. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class IntercomTest {
    /**
     * A fresh AppHost per test instance; launch resets process-wide state, so nothing carries over
     * from the test before.
     */
    private val host = AppHost()
    private val hs get() = host.headset
    /**
     * A saved group that differs from the headset's active one, for the tests that list or switch
     * saved groups.
     */
    private val trip = saved("Trip", 0x1234, "Cleo")

    /** Home, with [groups] saved on the phone. */
    private fun home(vararg groups: IntercomGroupModel): HomeActivity {
        host.launch()
        // Writes on a worker thread and joins it, so the table holds exactly these groups before
        // acceptPrivacyPolicy opens Home.
        thread { db().run { clearAllTables(); groups.forEach { daoAccess().insertGroup(it) } } }.join()
        // Waits up to 15 seconds for Home's intercom button to be in the view tree before
        // returning.
        return host.acceptPrivacyPolicy().also { home -> pump(15_000) { home.findViewById<View>(R.id.fragment_home_intercom_btn) != null } }
    }

    /** Home's Intercom button. */
    private fun open(vararg groups: IntercomGroupModel): IntercomActivity {
        tap(home(*groups).findViewById(R.id.fragment_home_intercom_btn))
        return host.followStarted() as IntercomActivity
    }

    /** Back to Home: the screens opened here stop listening to the headset. */
    @After
    fun close() {
        // Finishes and pops each screen above Home in turn; runCatching ends the loop quietly when
        // top throws, as on an empty stack after a failed launch.
        runCatching { while (host.top !is HomeActivity) host.top.finish().also { host.finished() } }
    }

    /**
     * Reads DatabaseManager's private static database field by reflection.
     */
    private fun db() = DatabaseManager::class.java.getDeclaredField("database").apply { isAccessible = true }.get(null) as GroupDatabase
    /**
     * Builds a group the phone has saved with creator role: the id splits into high and low byte,
     * so 0x1234 gives bytes 18 and 52 and the id string "[18, 52]", with one member named rider.
     */
    private fun saved(name: String, id: Int, rider: String) = IntercomGroupModel(listOf<Byte>((id shr 8).toByte(), id.toByte()).toString(),
        mutableListOf((id shr 8).toByte(), id.toByte()), name, 0, 2, GroupRole.CREATOR,
        membersList = mutableListOf(IntercomGroupMember(1, Capabilities(listOf(0, 8, 0x1F)), rider, mutableListOf(0x55, 0x66, 0x77))),
        membersBt = mutableListOf(0, 1), multicast = mutableListOf(), maxNumberOfUnits = 15, numberOfUnits = 2)

    /**
     * Custom buttons take their clicks on the inner button_click_layout; other views are clicked
     * directly.
     */
    private fun tap(v: View) = host.click(v.findViewById<View>(R.id.button_click_layout) ?: v)
    private fun tap(id: Int) = tap(host.top.findViewById<View>(id))
    private fun shown() = AppHost.texts(host.top.window.decorView)
    /**
     * Fails after 15 seconds, reporting the visible texts at that moment.
     */
    private fun until(done: () -> Boolean) = assertTrue(shown().toString(), pump(15_000, done))
    /**
     * Each packet the headset heard with that opcode, as lower-case hex bytes joined by spaces;
     * bytes 0x30 and 0x21 give "30 21".
     */
    private fun sent(opcode: Int) = hs.heard(opcode).map { p -> p.joinToString(" ") { "%02x".format(it) } }
    /**
     * ShadowDialog keeps every dialog ever shown; the filter keeps only those still showing.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }
    private fun dialogTexts() = dialogs().flatMap { AppHost.texts(it.window!!.decorView) }
    /**
     * Presses the positive button of the newest open dialog, which may be a MaterialDialog or an
     * AppCompat AlertDialog.
     */
    private fun confirm() = host.click(dialogs().last().let {
        (it as? MaterialDialog)?.getActionButton(DialogAction.POSITIVE) ?: (it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE) })
    private fun state(id: Int) = host.top.findViewById<BaseButton>(id).buttonState
    /**
     * Only rows the RecyclerView has laid out are its children, so a row off screen is not found.
     */
    private fun rows(id: Int) = host.top.findViewById<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun row(id: Int, text: String) = rows(id).first { text in AppHost.texts(it) }
    private fun group(name: String) = row(R.id.fragment_intercom_groups_list_rv, name)
    private fun activeMark(name: String) = group(name).findViewById<View>(R.id.item_intercom_active_group_indicator).visibility == View.VISIBLE
    private fun rightTitle() = host.top.findViewById<View>(R.id.material_design_toolbar_right_text_container)
    private fun finishPairing() = host.click(dialogs().last().findViewById(R.id.searching_for_group_dialog_finish_button))

    private fun swipe(row: View) {
        // All events share one timestamp; the row is dragged from x 300 to x 20 at y 10, 280
        // pixels to the left, which the tests use to bring out a row's leave button.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 250f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_UP to 20f)
            .forEach { (action, x) -> row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10f, 0)) }
        pump(500)
    }

    // J7, J8, J10 (sync): the active group with its name from the headset, members, range, role and capacity; then the saved groups
    @Test
    fun activeGroupAndSavedGroups() {
        // Rider 2 is out of range, so Ben's row must show the out-of-range marker.
        hs.inRange.remove(2)
        open(trip)
        until { shown().containsAll(listOf("Weekend", "Manager", "3", "Anna", "Ben")) }
        assertEquals("Ben", AppHost.texts(row(R.id.fragment_intercom_active_group_riders_rv, "Ben")).single())
        assertTrue(row(R.id.fragment_intercom_active_group_riders_rv, "Ben").findViewById<View>(R.id.group_member_name_out_of_range) != null)
        assertTrue(host.top.findViewById<View>(R.id.material_design_toolbar_right_icon_container).isShown)
        tap(R.id.fragment_intercom_active_group_back_btn)
        until { shown().containsAll(listOf("Weekend", "Trip")) }
        // The active mark follows the headset's group, Weekend, not the saved Trip.
        assertTrue(activeMark("Weekend"))
        assertFalse(activeMark("Trip"))
    }

    // J4, J6, J7 (no groups), J10 (sync back): create a group, a rider pairs, finish; the group is saved by a default name, which the headset takes; then pair more riders from the toolbar
    @Test
    fun createGroupAndPairRiders() {
        // No group on the headset, so Intercom offers to create or join one.
        hs.groupId = 0
        open()
        until { shown().containsAll(listOf("Create group", "Join group")) }
        tap(R.id.fragment_intercom_no_groups_create_new)
        until { "0 riders connected" in dialogTexts() }
        // Creating sends exactly one 0x30 packet before any rider joins.
        assertEquals(listOf("30 21 01 00"), sent(0x30))
        assertTrue("Pairing riders…" in dialogTexts())
        hs.riderJoins("Cleo")
        until { "1 rider connected" in dialogTexts() }
        finishPairing()
        // The group is saved as "Group 1", and the wait also covers the headset taking that name.
        until { dialogs().isEmpty() && shown().containsAll(listOf("Group 1", "Manager", "2", "Cleo")) && hs.groupName == "Group 1" }
        assertEquals("30 21 03 00", sent(0x30).last())
        tap(R.id.material_design_toolbar_right_icon_container)
        until { "0 riders connected" in dialogTexts() }
        hs.riderJoins("Dan")
        until { "1 rider connected" in dialogTexts() }
        finishPairing()
        until { dialogs().isEmpty() && shown().containsAll(listOf("3", "Cleo", "Dan")) }
        assertEquals(2, sent(0x30).count { it == "30 21 01 00" })
    }

    // J5, J6: join a group as member; the dialog closes when the headset has paired
    @Test
    fun joinGroupAsMember() {
        hs.groupId = 0
        open()
        until { "Join group" in shown() }
        tap(R.id.fragment_intercom_no_groups_join)
        until { "Searching for groups…" in dialogTexts() }
        // Joining sends a different 0x30 packet from creating.
        assertEquals(listOf("30 21 00 00"), sent(0x30))
        hs.joinedBy("Eva")
        // No finish tap here: the dialog must close by itself once the headset reports the
        // pairing.
        until { dialogs().isEmpty() && shown().containsAll(listOf("Member", "2", "Eva")) }
        // A member gets no toolbar icon to pair more riders.
        assertFalse(host.top.findViewById<View>(R.id.material_design_toolbar_right_icon_container).isShown)
    }

    // J9, J10 (sync back): switch to a saved group; its header and members go to the headset, which takes the saved name
    @Test
    fun switchToSavedGroup() {
        open(trip)
        until { "Weekend" in shown() }
        tap(R.id.fragment_intercom_active_group_back_btn)
        until { "Trip" in shown() }
        host.click(group("Trip").findViewById(R.id.item_intercom_group_main_layout))
        until { shown().containsAll(listOf("Trip", "Cleo")) && hs.groupName == "Trip" }
        // Switching sends exactly one 0x91 and one 0x92 packet, built from the saved trip.
        assertEquals(listOf("91 00 02 0f 12 34 00 03 00 00"), sent(0x91))
        assertEquals(listOf("92 55 66 77 01 00 08 1f 04 43 6c 65 6f"), sent(0x92))
        // The headset now holds the id given to saved, 0x1234.
        assertEquals(0x1234, hs.groupId)
        // The members of the headset's former group are gone from the screen.
        assertFalse("Anna" in shown())
    }

    // J10: rename the active group (saved and sent); an empty name can't be saved, a long or non-ASCII one is cut, back discards
    @Test
    fun renameActiveGroup() {
        open()
        until { "Weekend" in shown() }
        val name = host.top.findViewById<EditText>(R.id.fragment_intercom_active_group_group_name)
        tap(R.id.fragment_intercom_active_group_edit_group)
        name.setText("")
        // An empty name disables the save title.
        assertFalse(rightTitle().isEnabled)
        name.setText("Col du Galibier été 2024")
        // Expected filtering: é is dropped, leaving "Col du Galibier t 2024", which is cut to its
        // first 18 characters, "Col du Galibier t " with the trailing space.
        assertEquals("Col du Galibier t ", name.text.toString())
        name.setText("Alpine loop")
        assertTrue(rightTitle().isEnabled)
        host.click(rightTitle())
        until { hs.groupName == "Alpine loop" }
        assertEquals("95 0b " + "Alpine loop".map { "%02x".format(it.code) }.joinToString(" "), sent(0x95).last())
        tap(R.id.fragment_intercom_active_group_edit_group)
        name.setText("Scrap")
        // Back leaves edit mode and restores the saved name, so Scrap is neither kept nor sent.
        host.back()
        assertEquals("Alpine loop", name.text.toString())
        tap(R.id.fragment_intercom_active_group_back_btn)
        until { "Alpine loop" in shown() }
        // A 0x95 packet of 5 characters or fewer holds at most two bytes, so the filter counts
        // only those that carry a name: exactly one, the Alpine loop rename.
        assertEquals(1, sent(0x95).count { it.length > 5 })
    }

    // J11, J12: leave a saved group and the active one by swipe; then several by long press and "Leave (N)"
    @Test
    fun leaveGroups() {
        open(trip, saved("Hills", 0x2345, "Finn"), saved("Lake", 0x3456, "Gus"))
        until { "Weekend" in shown() }
        tap(R.id.fragment_intercom_active_group_back_btn)
        until { shown().containsAll(listOf("Weekend", "Trip", "Hills", "Lake")) }
        swipe(group("Trip"))
        host.click(group("Trip").findViewById(R.id.item_intercom_group_layout_leave_btn))
        assertTrue("You will leave the group Trip." in dialogTexts())
        confirm()
        until { "Trip" !in shown() }
        // Leaving a group that isn't the headset's active one sends no 0x30 packet.
        assertTrue(sent(0x30).isEmpty())
        swipe(group("Weekend"))
        host.click(group("Weekend").findViewById(R.id.item_intercom_group_layout_leave_btn))
        confirm()
        // Leaving the active group also clears the headset's group id.
        until { "Weekend" !in shown() && hs.groupId == 0 && dialogs().isEmpty() }
        assertEquals(listOf("30 21 02 00"), sent(0x30))
        pump(1500)
        // A long press starts multi-select; the leave title stays disabled until a group is
        // picked.
        group("Hills").findViewById<View>(R.id.item_intercom_group_main_layout).performLongClick()
        pump(300)
        assertTrue("Select groups to leave" in shown())
        assertFalse(rightTitle().isEnabled)
        host.click(group("Hills").findViewById(R.id.item_intercom_group_main_layout))
        host.click(group("Lake").findViewById(R.id.item_intercom_group_main_layout))
        assertTrue("Leave (2)" in shown())
        host.click(rightTitle())
        assertTrue("You will leave Hills and Lake." in dialogTexts())
        confirm()
        // With every group left, Intercom falls back to its no-groups page.
        until { shown().containsAll(listOf("Create group", "Join group")) }
    }

    // J13, J14 (b), J15: mute and private chat on the active group screen
    @Test
    fun muteAndPrivateChatOnActiveGroup() {
        open()
        // Opening the active group already chooses private-chat partner 1, with one 0x93 packet.
        until { shown().containsAll(listOf("Anna", "Ben")) && hs.unicastPeer == 1 }
        assertEquals(listOf("93 11 22 33 00"), sent(0x93))
        tap(R.id.fragment_intercom_active_group_mute)
        until { "Unmute" in shown() }
        assertEquals(listOf("30 22 01 01 01"), sent(0x30))
        // After mute the headset's group state is 2, and it goes back to 0 after unmute.
        assertEquals(2, hs.groupState)
        tap(R.id.fragment_intercom_active_group_mute)
        until { "Mute" in shown() && hs.groupState == 0 }
        assertEquals("30 22 01 01 00", sent(0x30).last())
        host.click(row(R.id.fragment_intercom_active_group_riders_rv, "Ben"))
        until { state(R.id.fragment_intercom_active_group_private) == ButtonState.SELECTED }
        // drop(1) skips the packet sent on opening; choosing Ben sends two more.
        assertEquals(listOf("93 44 55 66 00", "93 44 55 66 01"), sent(0x93).drop(1))
        // Ben is rider 2 on the headset, with unicast state 1.
        assertEquals(2 to 1, hs.unicastPeer to hs.unicastState)
        tap(R.id.fragment_intercom_active_group_private)
        until { state(R.id.fragment_intercom_active_group_private) == ButtonState.ENABLED }
        assertEquals("93 44 55 66 02", sent(0x93).last())
    }

    // J13, J14 (a), J15: from quick access, choose the private-chat partner, start and stop the chat, mute
    @Test
    fun privateChatAndMuteFromQuickAccess() {
        host.click(home().findViewById(R.id.fragment_home_quick_access_btn))
        host.followStarted()
        until { "Private" in shown() }
        tap(R.id.fragment_quick_access_intercom_private)
        assertTrue(host.followStarted() is SetUnicastChatActivity)
        until { shown().containsAll(listOf("Anna", "Ben")) }
        assertFalse(rightTitle().isEnabled)
        host.click(row(R.id.activity_set_private_chat_group_members_recycler_view, "Ben"))
        host.click(rightTitle())
        // Saving closes the chooser by itself; AppHost does not notice a finish, so finished() is
        // called to pop it and resume quick access.
        until { host.top.isFinishing }
        assertEquals(listOf("93 44 55 66 00"), sent(0x93))
        host.finished()
        until { "Ben" in shown() }
        tap(R.id.fragment_quick_access_intercom_private)
        until { state(R.id.fragment_quick_access_intercom_private) == ButtonState.SELECTED }
        assertEquals(2 to 1, hs.unicastPeer to hs.unicastState)
        tap(R.id.fragment_quick_access_intercom_private)
        until { state(R.id.fragment_quick_access_intercom_private) == ButtonState.ENABLED && hs.unicastState == 0 }
        tap(R.id.fragment_quick_access_intercom_mute)
        until { "Unmute" in shown() && hs.groupState == 2 }
    }

    // J16: choose intercom channel 3 on the Channels tab
    @Test
    fun selectChannel() {
        open()
        // Tab 1 is the Channels tab.
        host.click((host.top.findViewById<TabLayout>(R.id.activity_intercom_tab_layout).getTabAt(1)!!.view))
        val marked = { n: Int -> row(R.id.fragment_intercom_channels_rv, "Channel $n").findViewById<View>(R.id.item_intercom_channel_set).isShown }
        until { marked(1) }
        host.click(row(R.id.fragment_intercom_channels_rv, "Channel 3"))
        until { marked(3) && !marked(1) }
        assertTrue(sent(0x10).single().startsWith("10 04 00 30"))
        // The test expects the channel number in the high nibble of the first byte of the
        // headset's config entry 0.
        assertEquals(3, hs.config.getValue(0)[0].toInt() shr 4)
    }

    // Rules: a full group can't take more riders; a partner out of range can't be called; pairing needs the headset in stand-by
    @Test
    fun fullGroupOutOfRangePartnerAndBusyHeadset() {
        (3..14).forEach { hs.riders[it] = standin.Headset.rider(0x100000 + it, it, "Rider $it"); hs.inRange += it }
        // Rider 1, the partner picked on opening, is out of range, so the private button must end
        // DISABLED.
        hs.inRange.remove(1)
        // Headset and FM states that the test expects the app to treat as not stand-by, so pairing
        // is refused.
        hs.state = 5; hs.fmState = 1
        open()
        until { "15" in shown() && hs.unicastPeer == 1 }
        // A full group disables the creator's add-riders icon and shows the capacity text.
        until { !host.top.findViewById<View>(R.id.material_design_toolbar_right_icon_container).isEnabled }
        assertTrue(host.top.findViewById<View>(R.id.fragment_intercom_active_group_capacity_text).isShown)
        until { state(R.id.fragment_intercom_active_group_private) == ButtonState.DISABLED }
        tap(R.id.fragment_intercom_active_group_back_btn)
        until { "Weekend" in shown() }
        tap(R.id.intercom_groups_fragment_pair_master)
        assertTrue("Headset busy" in dialogTexts())
        tap(R.id.intercom_groups_fragment_pair_member)
        pump(1000)
        assertTrue(sent(0x30).isEmpty())
    }
}
