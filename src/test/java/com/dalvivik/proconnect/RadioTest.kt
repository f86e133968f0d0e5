package com.dalvivik.proconnect

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.mvp.quick_access.QuickAccessActivity
import com.dalvivik.proconnect.mvp.radio.RadioActivity
import com.dalvivik.proconnect.mvp.radio.presets.PresetMode
import com.dalvivik.proconnect.mvp.radio.presets.RadioPresetsAdapter
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.android.synthetic.main.activity_radio.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.pump
import java.time.Duration

/** FM radio (J26–J34): the Radio screen and quick access FM, driven as a user does, against the stand-in headset. */
@RunWith(RobolectricTestRunner::class)
class RadioTest {
    private val host = AppHost()
    private val headset get() = host.headset
    /**
     * Set only by `openRadio`; until then, reading `shown`, `mode` or the preset helpers throws
     * `UninitializedPropertyAccessException`, which is why `quickAccessPresets` finds its views
     * through the quick access activity instead.
     */
    private lateinit var radio: RadioActivity
    private val shown get() = radio.activity_radio_current_frequency_tv.text.toString()
    private val mode get() = (radio.activity_radio_presets_rv.adapter as RadioPresetsAdapter).mode

    /**
     * Waits for Home to lay out its radio button, taps it, takes the started activity as the radio
     * screen, then settles so that the first drag in a test is not ignored.
     */
    private fun openRadio(): RadioActivity {
        val home = host.startHome()
        pump { home.findViewById<View>(R.id.fragment_home_radio_btn) != null }
        tap(home.findViewById(R.id.fragment_home_radio_btn))
        radio = host.followStarted() as RadioActivity
        return radio.also { settle() }
    }

    /** The scale ignores the user for a second after each frequency the headset reports. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    /**
     * Fails the test if the condition is still false after up to 12 s of pumping.
     */
    private fun until(done: () -> Boolean) = assertTrue(pump(12_000, done))
    /**
     * Formats the last packet as two-digit lowercase hex; Java's `%x` on a negative Byte prints
     * its unsigned value, so a byte of -96 shows as "a0".
     */
    private fun sent() = headset.fromApp.last().joinToString(" ") { "%02x".format(it) }

    /**
     * Every event is built at y = 5 with a down time of 0 and the current uptime; only the action
     * and x change between calls.
     */
    private fun touch(view: View, action: Int, x: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5f, 0))

    /** A finger on a button's click layout (or [view]); a long press is held past the long-press timeout. */
    private fun tap(view: View, long: Boolean = false) {
        // Down and up both go to the same target, so the view sees one whole gesture; the 300 ms
        // pump afterwards lets the resulting packet and state change arrive.
        val target = view.findViewById(R.id.button_click_layout) ?: view
        touch(target, MotionEvent.ACTION_DOWN, 5f)
        if (long) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        touch(target, MotionEvent.ACTION_UP, 5f)
        pump(300)
    }

    /** Drags the ruler [ticks] steps of 0.1 MHz (left brings higher values) and releases it. */
    private fun drag(ticks: Int, whileDragging: () -> Unit = {}) {
        val scale = radio.activity_radio_scale
        // One tick is 8 dp, turned into pixels by the screen density; for example, 36 ticks from
        // 87.6 moves the display to 91.2, as `tuneOnTheRuler` asserts.
        val x = 8 * radio.resources.displayMetrics.density * ticks
        // Starting at x = 5000 leaves room to move left for large positive tick counts, and moving
        // right by a negative count lowers the frequency.
        touch(scale, MotionEvent.ACTION_DOWN, 5000f)
        touch(scale, MotionEvent.ACTION_MOVE, 5000f - x)
        // Runs while the finger is still down, so a caller can check the display before the
        // release sends anything to the headset.
        whileDragging()
        touch(scale, MotionEvent.ACTION_UP, 5000f - x)
        pump(300)
    }

    /** Drags the ruler past each end of the band: it stops at the limit, and the headset tunes there. */
    private fun bandEnds(low: Int, lowShown: String, high: Int, highShown: String) {
        // 500 ticks is 50 MHz, beyond either end of any band used here, so each drag must clamp at
        // the band limit.
        drag(-500)
        until { headset.frequency == low && shown == lowShown }
        // Needed between the two drags: the scale ignores input for a second after the headset
        // reports the low end, so without it the second drag would be lost.
        settle()
        drag(500)
        until { headset.frequency == high && shown == highShown }
    }

    /**
     * Throws if row `i` is not laid out, as `findViewHolderForAdapterPosition` then returns null.
     */
    private fun preset(i: Int) = radio.activity_radio_presets_rv.findViewHolderForAdapterPosition(i)!!.itemView
    private fun presetTile(i: Int) = preset(i).findViewById<View>(R.id.item_preset_parent_layout)
    /**
     * The first text of each of the six rows: a frequency, or the placeholder text of an empty
     * slot, which differs between edit and default mode.
     */
    private fun presets() = (0 until 6).map { AppHost.texts(preset(it)).first() }
    /**
     * Reads the six stored stations from the headset's 0x80 config entry as big-endian pairs at
     * indices 1–2, 3–4 and so on; each byte is masked with 0xFF before the shift so that a
     * negative byte does not sign-extend.
     */
    private fun stationsOnHeadset() = headset.config.getValue(0x80).let { r -> (0 until 6).map { ((r[2 * it + 1].toInt() and 0xFF) shl 8) or (r[2 * it + 2].toInt() and 0xFF) } }

    /**
     * Opens the toolbar menu sheet, found by its fragment tag, and clicks the given row in it.
     */
    private fun sheet(row: Int) {
        host.click(radio.findViewById(R.id.material_design_toolbar_right_icon_container))
        host.click((radio.supportFragmentManager.findFragmentByTag("radio-dialog-tag") as DialogFragment).requireView().findViewById(row))
    }

    /**
     * Clicks an action button on the most recent `MaterialDialog` that Robolectric has seen shown.
     */
    private fun confirm(action: DialogAction = DialogAction.POSITIVE) =
        host.click((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(action))

    @Test
    fun fmOnSeekAndOff() {
        openRadio()
        val play = radio.activity_radio_play_pause
        tap(play)
        until { headset.fmState == 1 && play.buttonState == ButtonState.SELECTED }
        assertEquals("30 20 00 00", sent())
        tap(radio.activity_radio_next)
        until { shown == "87.7" }
        // Pairs the packet and the frequency, so that one assertion checks both the seek command
        // and the station it reached, 8770 for 87.7.
        assertEquals("30 20 03 00" to 8770, sent() to headset.frequency)
        tap(radio.activity_radio_previous)
        until { shown == "87.6" }
        assertEquals("30 20 02 00", sent())
        tap(play)
        until { headset.fmState == 0 && play.buttonState == ButtonState.ENABLED }
        assertEquals("30 20 01 00", sent())
    }

    @Test
    fun scanStartReverseStop() {
        openRadio()
        val before = headset.fromApp.size
        tap(radio.activity_radio_next, long = true)
        pump(1500)
        assertEquals("nothing is sent while FM is off", before, headset.fromApp.size)
        tap(radio.activity_radio_play_pause)
        until { headset.fmState == 1 }
        tap(radio.activity_radio_next, long = true)
        // A changed display shows that the scan moved off its starting station; meanwhile the
        // presets are disabled.
        until { headset.fmState == 2 && mode == PresetMode.DISABLED && shown != "87.6" }
        assertEquals("30 20 04 00", sent())
        assertTrue(AppHost.texts(radio.activity_radio_toolbar).contains("Scanning…"))
        assertEquals(ButtonState.SELECTED, radio.activity_radio_next.buttonState)
        val busy = headset.fromApp.size
        drag(10)
        assertEquals("the scale is off while scanning", busy, headset.fromApp.size)
        tap(radio.activity_radio_previous, long = true)
        until { headset.fmState == 3 && radio.activity_radio_previous.buttonState == ButtonState.SELECTED }
        assertEquals("30 20 05 00", sent())
        tap(radio.activity_radio_previous, long = true)
        until { headset.fmState == 1 && mode == PresetMode.DEFAULT && radio.activity_radio_scale.isEnabled }
        assertEquals("30 20 00 00", sent())
        assertFalse(AppHost.texts(radio.activity_radio_toolbar).contains("Scanning…"))
        // Once the scan stops, the display follows the headset: for example, 9120 / 100.0
        // formatted with one decimal gives "91.2".
        until { shown == "%.1f".format(headset.frequency / 100.0) }
        // a tap on seek stops a scan
        tap(radio.activity_radio_next, long = true)
        until { headset.fmState == 2 }
        // A short tap, not a long press, on seek during a scan sends its own stop packet and
        // brings FM back to playing.
        tap(radio.activity_radio_next)
        until { headset.fmState == 1 && mode == PresetMode.DEFAULT }
        assertEquals("30 20 09 00", sent())
    }

    @Test
    fun tuneOnTheRuler() {
        openRadio()
        drag(36) { assertEquals("91.2", shown) }
        until { headset.fmState == 1 && headset.frequency == 9120 }
        assertEquals("FM off: on at the frequency", "30 20 00 02 23 a0", sent())
        settle()
        // 88 ticks from 91.2 is 8.8 MHz, landing exactly on 100.0; FM is already on, so a
        // different command from the first drag is sent.
        drag(88)
        until { headset.frequency == 10000 && shown == "100.0" }
        assertEquals("30 20 08 02 27 10", sent())
        settle()
        bandEnds(8750, "87.5", 10800, "108.0")
    }

    @Test
    fun japanBandRuler() {
        // Replaces the headset config entry 0x00 before the screen opens and reads it, so the
        // ruler's limits become 76.0 and 95.0.
        headset.config[0x00] = byteArrayOf(0x10, 0x5F, 0xA0.toByte())
        openRadio()
        bandEnds(7600, "76.0", 9500, "95.0")
    }

    @Test
    fun playAndStorePresets() {
        openRadio()
        host.click(presetTile(2))
        // Adapter positions count from 0 but the headset's presets from 1, so tile 2 plays preset
        // 3.
        until { headset.preset == 3 && shown == "95.5" }
        assertEquals("FM off: on with the preset", "30 20 00 01 03", sent())
        // The playing preset's frequency is tinted with the active icon colour.
        assertEquals(radio.getColor(R.color.buttonActiveIconTint), preset(2).findViewById<android.widget.TextView>(R.id.item_preset_frequency).currentTextColor)
        host.click(presetTile(0))
        until { headset.preset == 1 && shown == "87.6" }
        assertEquals("30 20 07 01 01", sent())
        tap(radio.activity_radio_next)
        until { shown == "87.7" }
        settle()
        // a long press stores the current station in a preset that is not playing, or in an empty one
        presetTile(1).performLongClick()
        until { presets()[1] == "87.7" }
        assertEquals("10 0e 80 00 22 38 22 42 25 4e 27 a6 00 00 00 00", sent())
        // An empty slot is laid out with its own parent id, so its long press is sent to that view
        // instead of `presetTile`.
        preset(5).findViewById<View>(R.id.item_empty_preset_parent_layout).performLongClick()
        until { presets() == listOf("87.6", "87.7", "95.5", "101.5", "Press to add", "87.7") }
        // The empty fifth slot is stored on the headset as 0, while the sixth holds the newly
        // stored 87.7.
        assertEquals(listOf(8760, 8770, 9550, 10150, 0, 8770), stationsOnHeadset())
    }

    @Test
    fun quickAccessPresets() {
        // Set before Home starts, so that the quick access panel opens with FM already playing.
        headset.state = 5; headset.fmState = 1
        host.click(host.startHome().findViewById(R.id.fragment_home_quick_access_btn))
        val quick = host.followStarted() as QuickAccessActivity
        pump(1000)
        val button = { id: Int -> quick.findViewById<View>(id) }
        tap(button(R.id.fragment_quick_access_fm_next))
        until { headset.preset == 2 }
        assertEquals("30 20 07 01 02", sent())
        tap(button(R.id.fragment_quick_access_fm_previous))
        until { headset.preset == 1 }
        pump(500)
        tap(button(R.id.fragment_quick_access_fm_previous))
        // Previous from preset 1 goes round to preset 4, the last one filled, as presets 5 and 6
        // are empty.
        until { headset.preset == 4 }
        assertEquals("empty presets are skipped", "30 20 07 01 04", sent())
        tap(button(R.id.fragment_quick_access_fm_play_stop))
        until { headset.fmState == 0 && (button(R.id.fragment_quick_access_fm_play_stop) as com.dalvivik.proconnect.base.custom_view.BaseButton).buttonState == ButtonState.ENABLED }
        assertEquals("30 20 01 00", sent())
    }

    @Test
    fun editPresetsSaveOrDiscard() {
        openRadio()
        val before = headset.fromApp.size
        sheet(R.id.radio_dialog_edit_presets)
        assertEquals(PresetMode.EDIT, mode)
        // In edit mode the play button sends nothing, which the check of the packet count below
        // relies on.
        tap(radio.activity_radio_play_pause)
        host.click(presetTile(1))
        val picker = (radio.supportFragmentManager.findFragmentByTag("frequency-pick-dialog-tag") as DialogFragment).requireView()
        // Setting the pickers to 99 and 9 gives 99.9, stored on the headset as 9990 after Save.
        picker.findViewById<NumberPicker>(R.id.dialog_fragment_pick_frequency_before_dot_picker).value = 99
        picker.findViewById<NumberPicker>(R.id.dialog_fragment_pick_frequency_after_dot_picker).value = 9
        host.click(picker.findViewById(R.id.dialog_fragment_pick_frequency_done_button))
        host.click(preset(3).findViewById(R.id.item_preset_delete))
        // In edit mode empty slots read "Empty" and deleted ones shift nothing: slot 3 simply
        // empties.
        assertEquals(listOf("87.6", "99.9", "95.5", "Empty", "Empty", "Empty"), presets())
        assertEquals("nothing sent before Save, play is off", before, headset.fromApp.size)
        tap(radio.findViewById(R.id.material_design_toolbar_right_text_container))
        until { mode == PresetMode.DEFAULT && stationsOnHeadset() == listOf(8760, 9990, 9550, 0, 0, 0) }
        assertEquals("10 0e 80 00 22 38 27 06 25 4e 00 00 00 00 00 00", sent())
        // a long press on the playing preset edits too; back with changes asks to discard them
        presetTile(0).performLongClick()
        pump(300)
        host.click(preset(2).findViewById(R.id.item_preset_delete))
        host.back()
        // The positive action discards the unsaved deletion, so the list returns to the last saved
        // stations, with empty slots shown as "Press to add" again.
        confirm()
        assertEquals(PresetMode.DEFAULT, mode)
        assertEquals(listOf("87.6", "99.9", "95.5", "Press to add", "Press to add", "Press to add"), presets())
        sheet(R.id.radio_dialog_edit_presets)
        // With nothing changed, back only ends edit mode and stays on the radio screen; only the
        // next back leaves it.
        host.back()
        assertEquals("no changes: edit mode ends", PresetMode.DEFAULT to radio, mode to host.top)
        assertTrue(host.back() !is RadioActivity)
    }

    @Test
    fun resetAndAutotune() {
        openRadio()
        sheet(R.id.radio_dialog_reset)
        confirm()
        until { presets().all { it == "Press to add" } }
        assertEquals("10 0e 80 00 00 00 00 00 00 00 00 00 00 00 00 00", sent())
        host.click(radio.findViewById(R.id.material_design_toolbar_right_icon_container))
        val rows = (radio.supportFragmentManager.findFragmentByTag("radio-dialog-tag") as DialogFragment).requireView()
        assertEquals("all empty: only auto tune", listOf("Auto tune"), AppHost.texts(rows))
        // The dialog's animation is endless: frames come with the clock, not ahead of it
        ShadowChoreographer.setPaused(true)
        host.click(rows.findViewById(R.id.radio_dialog_auto_tune))
        val dialog = { radio.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment? }
        // Auto tune reports its progress in a dialog tagged "dialog", which closes by itself once
        // tuning ends.
        until { dialog()?.view?.let { AppHost.texts(it).contains("3 presets configured") } == true }
        // The last two 0x30 packets the headset heard, in the order they were sent.
        assertEquals(listOf("30 20 00 00", "30 20 06 00"), headset.heard(0x30).takeLast(2).map { it.joinToString(" ") { "%02x".format(it) } })
        until { dialog() == null && headset.fmState == 1 }
        // After auto tune the six presets are filled and the display is on the first of them.
        until { presets() == listOf("88.1", "91.2", "95.5", "101.5", "104.7", "106.1") && shown == "88.1" }
    }
}
