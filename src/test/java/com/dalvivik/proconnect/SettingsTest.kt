/*
 * Drives the app's Settings screens and their sub-screens through AppHost under Robolectric, the
 * way a user would, and checks both what the screens show and what the headset object ends up
 * holding or having heard. Every gesture goes through the touch helpers, which dispatch
 * MotionEvents straight to a view and then pump the main loop so the headset's replies can arrive;
 * open() then moves on to whatever activity the tap started. Checks on the headset read its config
 * records byte by byte, or count the messages it heard by their first byte. Night mode is global
 * to AppCompat, so an @After hook clears AppCompat's activity registry and restores day mode
 * before the next test.
 */
package com.dalvivik.proconnect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.base.ProMeshApplication
import com.dalvivik.proconnect.mvp.home.HomeActivity
import com.dalvivik.proconnect.view.MaterialToolbarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.pump
import java.lang.ref.WeakReference

/** Settings (J38-J53) from Home's settings button, against the stand-in headset. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class SettingsTest {
    /**
     * Each test gets its own AppHost, since JUnit builds a new instance of the class for every
     * test method.
     */
    private val host = AppHost()
    private val headset get() = host.headset
    /**
     * A getter, not a stored value: every call reads the host's current top activity, so v(),
     * text(), shows() and str() follow each navigation without being re-pointed.
     */
    private val a: Activity get() = host.top

    private fun <T : View> v(id: Int): T = a.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    /**
     * Searches every text under the top activity's decor view rather than one id, and contains()
     * needs a whole-string match, so a partial text does not count.
     */
    private fun shows(s: String) = AppHost.texts(a.window.decorView).contains(s)
    private fun str(id: Int) = a.getString(id)
    /** User config byte i (0..2) as the headset holds it. */
    private fun cfg(i: Int) = headset.config.getValue(0x00)[i].toInt() and 0xFF
    /**
     * Counts the messages the headset heard whose first byte is 0x10, the byte that
     * SetParamsConfigs encodings start with in MessagesHandlerTest, so it is the number of
     * settings writes that reached it.
     */
    private fun heardSets() = headset.heard(0x10).size

    /** A finger's tap on the view: down and up at its centre (a disabled view takes no click). */
    private fun tap(view: View, wait: Long = 1500) {
        // Both events land on the view's centre: x is half the width here, and touch() puts y at
        // half the height.
        touch(view, MotionEvent.ACTION_DOWN, view.width / 2f)
        touch(view, MotionEvent.ACTION_UP, view.width / 2f)
        // A wait of 0 lets the caller act before the app has handled the headset's reply, as the
        // voice-control test does.
        pump(wait)
    }

    /**
     * Down time, event time and meta state are all 0; the event goes straight to the view, so x
     * and y come from its laid-out size.
     */
    private fun touch(view: View, action: Int, x: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.height / 2f, 0))

    /** Releases the seek bar's thumb at [progress]. */
    private fun slide(bar: SeekBar, progress: Int) {
        // Maps progress to a point on the track between the paddings: with paddingLeft 10,
        // paddingRight 10, width 210 and max 4, progress 2 gives 10 + 190 * 2 / 4 = 105.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * progress / bar.max.toFloat()
        touch(bar, MotionEvent.ACTION_DOWN, x)
        touch(bar, MotionEvent.ACTION_UP, x)
        pump(1500)
    }

    /**
     * Taps, takes the activity the host reports as started, and pumps another second so it can
     * load before the caller looks at it; the activity is returned so a test can keep it.
     */
    private fun open(id: Int): Activity {
        tap(v(id))
        return host.followStarted().also { pump(1000) }
    }

    /**
     * Every Settings test goes to Home first and then through Home's settings button, so Home is
     * under Settings on the back stack.
     */
    private fun settings(): Activity {
        host.startHome()
        return open(R.id.activity_home_settings_btn)
    }

    /**
     * The !! throws if position i has no view holder, which means that row is not laid out.
     */
    private fun row(rv: Int, i: Int) = v<RecyclerView>(rv).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * The newest dialog must be a MaterialDialog or the cast throws; the pump lets the click's
     * effects finish.
     */
    private fun dialogButton(action: DialogAction) {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(action).performClick()
        pump(1500)
    }
    /**
     * Looks for the title inside the toolbar view only, so the same text elsewhere on screen
     * cannot satisfy the check.
     */
    private fun toolbarTitle() = a.findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.material_design_toolbar_title).text.toString()
    /**
     * Saving is a tap on the right-text container of the toolbar; a screen whose toolbar has
     * another id passes that id.
     */
    private fun save(toolbar: Int = R.id.toolbar) = tap(v<View>(toolbar).findViewById(R.id.material_design_toolbar_right_text_container))

    @Test
    fun j38j49RenameHeadsetFromDeviceInfo() {
        settings()
        // The headset's name is shown before any rename.
        assertTrue(shows("Rider One"))
        open(R.id.activity_settings_device_info_container)
        val name = v<EditText>(R.id.activity_device_info_device_name)
        assertEquals("Rider One", name.text.toString())
        // Focus first, as a user typing would; the length counter and the character filter are
        // then checked after setText.
        name.requestFocus()
        name.setText("Trail Boss")
        // The counter shows characters used over the limit: "Trail Boss" has 10 characters, and 13
        // is the length renameRules cuts to.
        assertEquals("10/13", text(R.id.activity_device_info_device_name_count))
        save()
        // The rename counts as done only once the headset holds the new name; after that the edit
        // field, the toolbar title, Settings and Home must all show it.
        assertTrue(pump(6000) { headset.name == "Trail Boss" })
        pump(1500)
        assertEquals("Trail Boss", name.text.toString())
        assertEquals("Trail Boss", toolbarTitle())
        host.back()
        assertTrue(shows("Trail Boss"))
        host.back()
        assertTrue(a is HomeActivity && shows("Trail Boss"))
    }

    @Test
    fun renameRules() {
        settings()
        open(R.id.activity_settings_device_info_container)
        val name = v<EditText>(R.id.activity_device_info_device_name)
        name.requestFocus()
        name.setText("Über Straße")
        // Characters outside plain ASCII are dropped, not replaced: Ü and ß vanish, leaving 9
        // characters.
        assertEquals("ber Strae", name.text.toString())
        name.setText("ABCDEFGHIJKLMNOPQ")
        // A 17-letter input keeps only its first 13 letters.
        assertEquals("ABCDEFGHIJKLM", name.text.toString())
        name.setText("")
        // An empty name and then the unchanged name are both saved; the check below shows that
        // neither one sends a rename.
        save()
        name.setText("Rider One")
        save()
        // 0x12 is the first byte of a SetFriendlyName encoding in MessagesHandlerTest, so no
        // rename message reached the headset.
        assertTrue(headset.heard(0x12).isEmpty())
        assertEquals("Rider One", headset.name)
    }

    @Test
    fun j39ResetToFactoryAfterConfirm() {
        settings()
        open(R.id.activity_settings_device_info_container)
        tap(v(R.id.activity_device_info_reset_to_factory))
        // Cancel first: the second tap shows the dialog again, and only the confirm may send the
        // reset.
        dialogButton(DialogAction.NEGATIVE)
        tap(v(R.id.activity_device_info_reset_to_factory))
        dialogButton(DialogAction.POSITIVE)
        assertTrue(pump(3000) { headset.heard(0x30).isNotEmpty() })
        // Exactly one message with first byte 0x30, written as uppercase hex without separators,
        // so the cancelled dialog sent nothing.
        assertEquals(listOf("30055500"), headset.heard(0x30).map { it.joinToString("") { "%02X".format(it) } })
    }

    @Test
    fun j40RdsSwitch() {
        settings()
        val rds = v<SwitchCompat>(R.id.activity_settings_rds_switcher)
        // RDS starts switched on.
        assertTrue(rds.isChecked)
        tap(rds)
        // `and` binds tighter than ==, so this waits for bit 0 of user config byte 1 to be clear;
        // the switch is checked again only after the reply has been pumped.
        assertTrue(pump(5000) { cfg(1) and 1 == 0 })
        pump(1500)
        assertFalse(rds.isChecked)
        tap(v(R.id.activity_settings_rds_info_icon))
        // The info icon opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun j41VoiceControlSwitchWhileHomeWaits() {
        settings()
        tap(v(R.id.activity_settings_voice_control_switcher), 0)
        // back to Home before the headset's reply and the connection state that follows it
        host.back()
        // Bit 0x08 of byte 1 clears even though Settings was already left before the headset
        // replied.
        assertTrue(pump(5000) { cfg(1) and 8 == 0 })
        pump(2500)
        // Home must still show the connected headset by name after the reply arrived while Home
        // was on top.
        assertTrue(a is HomeActivity && shows("Rider One"))
        headset.setBattery(40)
        pump(1500)
        open(R.id.activity_home_settings_btn)
        // Settings opened again must show the value the headset now holds.
        assertFalse(v<SwitchCompat>(R.id.activity_settings_voice_control_switcher).isChecked)
    }

    @Test
    fun j42AudioSettings() {
        settings()
        open(R.id.activity_settings_audio_settings)
        val twoWay = v<SwitchCompat>(R.id.activity_audio_settings_two_way_switcher)
        assertTrue(v<SwitchCompat>(R.id.activity_audio_settings_intercom_switcher).isChecked)
        assertFalse(twoWay.isChecked)
        // The footers first describe the starting state: two-way radio off, so no mixing.
        assertEquals(str(R.string.audioSettingsAudioMixingFooterInBluetoothWithoutDMC), text(R.id.activity_audio_intercom_mixing_hint))
        assertEquals(str(R.string.audioSettings2wayRadioMixingNoMixFooter), text(R.id.activity_audio_two_way_mixing_hint))
        tap(twoWay)
        tap(v(R.id.activity_audio_settings_two_way_share_switcher))
        // Progress values are slider steps, which slide() turns into a touch position.
        slide(v(R.id.activity_audio_settings_seekbar_microphone_sensitivity), 2)
        slide(v(R.id.activity_audio_settings_seekbar_vad_sensitivity), 0)
        pump(3000)
        // A mask tests several bits at once: with 0xC8, bits 0x80, 0x40 and 0x08 of byte 2 must
        // all be set; with 0xF0, the high nibble of byte 1 must read 2, that is 0x20.
        assertEquals(0xC8, cfg(2) and 0xC8)
        assertEquals(0x20, cfg(1) and 0xF0)
        assertTrue(twoWay.isChecked)
        assertEquals(str(R.string.audioSettings2wayRadioMixingMixFooter), text(R.id.activity_audio_two_way_mixing_hint))
        assertEquals(str(R.string.audioSettings2wayRadioSharingSharedFooter), text(R.id.activity_audio_two_way_sharing_hint))
        // The slider keeps the value that was sent once the headset's reply has been handled.
        assertEquals(2, v<SeekBar>(R.id.activity_audio_settings_seekbar_microphone_sensitivity).progress)
    }

    /**
     * Row 1 of the volume list, looked up again on every call because the list can rebind its rows
     * after a reply.
     */
    private fun phoneRow() = row(R.id.activity_settings_volume_levels_rv, 1)
        .findViewById<SeekBar>(R.id.item_volume_announcements_volume_level_seekbar)

    @Test
    fun j43VolumeLevels() {
        settings()
        open(R.id.activity_settings_audio_settings)
        open(R.id.activity_audio_settings_volumes_level_section)
        // The volume list has five rows, and the phone row starts at 9.
        assertEquals(5, v<RecyclerView>(R.id.activity_settings_volume_levels_rv).adapter!!.itemCount)
        assertEquals(9, phoneRow().progress)
        slide(phoneRow(), 3)
        // Volume changes go out only when saved.
        save(R.id.activity_settings_volume_toolbar)
        // Byte 2 of config record 0x02 must become 0x33 after the row was set to 3.
        assertTrue(pump(5000) { headset.config.getValue(0x02)[2].toInt() == 0x33 })
        pump(1500)
        assertEquals(3, phoneRow().progress)
        // a change left unsaved: back asks, and Discard sends nothing
        slide(phoneRow(), 5)
        host.back()
        dialogButton(DialogAction.NEGATIVE)
        // Still one settings write in total, the save above: Discard sent nothing, and the screen
        // finishes.
        assertEquals(1, heardSets())
        assertTrue(a.isFinishing)
    }

    // Rules: a level changed on the headset shows, unedited; with self hearing and level dependent on, the shown one is saved
    @Test
    fun volumeLevelsFollowTheHeadsetAndSaveTheShownAmbientLevel() {
        // ORs 0x30 into user config byte 2 before the app reads it; these are the bits j44 sets,
        // with 0x10 alone meaning self hearing, so the screen starts with self hearing and level
        // dependent both on.
        headset.config[0x00] = headset.config.getValue(0x00).copyOf().also { it[2] = (it[2].toInt() or 0x30).toByte() }
        settings()
        open(R.id.activity_settings_audio_settings)
        open(R.id.activity_audio_settings_volumes_level_section)
        val ambient = v<SeekBar>(R.id.item_volume_announcements_volume_level_seekbar)
        assertEquals(str(R.string.volumeLevelsSectionSelfHearing), text(R.id.activity_settings_volume_levels_ambient_hint))
        // The ambient slider shows 6 before the headset changes anything.
        assertEquals(6, ambient.progress)
        headset.setConfig(0x02, headset.config.getValue(0x02).copyOf().also { it[5] = 0x32 }) // self hearing 3, background 2
        pump(1500)
        // 0x32 splits into nibbles: the high one, 3, shows on the ambient slider and the low one,
        // 2, on the background-music slider in row 4.
        assertEquals(3, ambient.progress)
        assertEquals(2, row(R.id.activity_settings_volume_levels_rv, 4)
            .findViewById<SeekBar>(R.id.item_volume_intercom_bg_music_volume_level_seekbar).progress)
        // A level changed on the headset is not an edit, so the save action stays hidden.
        assertFalse(v<MaterialToolbarView>(R.id.activity_settings_volume_toolbar).isRightTitleVisible)
        slide(ambient, 5)
        save(R.id.activity_settings_volume_toolbar)
        // Sliding to 5 and saving writes 0x52: a high nibble of 5 from the slider, and a low
        // nibble of 2 kept from the headset's value.
        assertTrue(pump(5000) { headset.config.getValue(0x02)[5].toInt() == 0x52 })
        assertEquals(7, headset.config.getValue(0x02)[4].toInt() and 0x0F) // level dependent as it was
    }

    @Test
    fun j44AmbientAudio() {
        settings()
        open(R.id.activity_settings_audio_settings)
        open(R.id.activity_audio_settings_volumes_level_section)
        open(R.id.activity_settings_volume_levels_ambient_audio_btn)
        // Level dependent is marked when the screen opens.
        assertTrue(v<View>(R.id.activity_ambient_audio_ld_mark).isShown)
        tap(v(R.id.activity_ambient_audio_self_hearing_btn))
        // Bits 0x30 of byte 2 read 0x10 after self hearing is chosen and 0 after off.
        assertTrue(pump(5000) { cfg(2) and 0x30 == 0x10 })
        pump(1500)
        assertTrue(v<View>(R.id.activity_ambient_audio_sh_mark).isShown)
        assertFalse(v<View>(R.id.activity_ambient_audio_ld_mark).isShown)
        tap(v(R.id.activity_ambient_audio_off_btn))
        assertTrue(pump(5000) { cfg(2) and 0x30 == 0 })
        pump(1500)
        assertTrue(v<View>(R.id.activity_ambient_audio_off_mark).isShown)
        host.back()
        // The volume screen's hint follows the choice made on the sub-screen.
        assertEquals(str(R.string.volumeLevelsSectionOff), text(R.id.activity_settings_volume_levels_ambient_hint))
    }

    @Test
    fun j45j53HeadsetLanguage() {
        settings()
        open(R.id.activity_settings_localization_section)
        assertTrue(shows("English (United States)") && shows(str(R.string.fmBandCommonWorldwide)))
        open(R.id.activity_settings_language_app_headset_language)
        val rv = R.id.activity_settings_headset_language_rv
        // Six headset languages, with row 0 checked at the start.
        assertEquals(6, v<RecyclerView>(rv).adapter!!.itemCount)
        assertTrue(row(rv, 0).findViewById<View>(R.id.item_headset_language_check_icon).isShown)
        tap(row(rv, 4))
        // The row index becomes the low nibble of byte 0: row 4 gives 4, and Settings then shows
        // that row as Deutsch.
        assertTrue(pump(5000) { cfg(0) and 0x0F == 4 })
        pump(1500)
        assertTrue(row(rv, 4).findViewById<View>(R.id.item_headset_language_check_icon).isShown)
        assertFalse(row(rv, 0).findViewById<View>(R.id.item_headset_language_check_icon).isShown)
        host.back()
        assertTrue(shows("Deutsch"))
    }

    @Test
    fun j46FmBandRulesTheRadio() {
        settings()
        open(R.id.activity_settings_localization_section)
        open(R.id.activity_settings_language_app_fm_band)
        val rv = R.id.activity_settings_fmband_list_recycler
        tap(row(rv, 1))
        // Choosing row 1 sets bit 1 (value 2) of byte 1, and the band is then shown as Japanese.
        assertTrue(pump(5000) { cfg(1) and 2 == 2 })
        pump(1500)
        assertTrue(row(rv, 1).findViewById<View>(R.id.item_fm_band_check_icon).isShown)
        host.back()
        assertTrue(shows(str(R.string.fmBandCommonJapanese)))
        host.back()
        // Three backs return to Home.
        host.back()
        // the radio's ruler now ends at 76 MHz: dragged fully to the low end it tunes there
        tap(v<View>(R.id.fragment_home_radio_btn).findViewById(R.id.button_click_layout))
        host.followStarted()
        pump(1500)
        val ruler = v<View>(R.id.activity_radio_scale)
        touch(ruler, MotionEvent.ACTION_DOWN, 0f)
        touch(ruler, MotionEvent.ACTION_MOVE, 5000f)
        touch(ruler, MotionEvent.ACTION_UP, 5000f)
        // 7600 is 76 MHz in hundredths of a megahertz, the same scale as the FM encodings in
        // MessagesHandlerTest.
        assertTrue(pump(5000) { headset.frequency == 7600 })
    }

    /**
     * Robolectric keeps the activities of a finished test (a phone's process would end with them), and AppCompat
     * would recreate them all on a change of night mode: it is told of this process's activities only.
     */
    private fun liveActivities(vararg live: Activity) {
        // Reflects into AppCompat's private static collection of weak references to delegates;
        // when no activity is passed, removeAll drops every entry.
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(null) as MutableCollection<WeakReference<AppCompatDelegate>>)
            .removeAll { ref -> live.none { (it as AppCompatActivity).delegate === ref.get() } }
    }

    @After
    fun dayForTheNextTest() {
        // Clear first, so the reset below recreates nothing from this or earlier tests; day mode
        // then holds for the next test.
        liveActivities()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    @Test
    fun j47NightModeKeptForNextStart() {
        val home = host.startHome()
        val settings = open(R.id.activity_home_settings_btn)
        // Background colour under the day theme, compared after the restart.
        val day = background(a)
        assertTrue(shows(str(R.string.dayNightSettingsOptionsDayOnly)))
        // Only Home, Settings and the day/night screen are registered, so the mode switch
        // recreates just them.
        liveActivities(home, settings, open(R.id.activity_settings_day_night_btn))
        tap(v(R.id.activity_day_night_night_only_btn))
        // The choice takes effect at once as the global default.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(v<View>(R.id.activity_night_setting_tick).isShown)
        // the next start: a new process reads the kept choice
        liveActivities()
        // Forgets the current mode and the old activities, then runs the application's onCreate
        // again, so any night mode after the launch must come from what the app stored.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        (RuntimeEnvironment.getApplication() as ProMeshApplication).onCreate()
        // The result of launch() is dropped; Home is what accepting the privacy policy returns.
        val nextHome = host.launch().let { host.acceptPrivacyPolicy() }
        assertTrue(host.connected() && nextHome.resources.configuration.isNightModeActive)
        // A different background colour shows that the night theme is really applied, not only the
        // configuration flag.
        assertTrue(background(nextHome) != day)
    }

    /**
     * resolveAttribute is called with resolveRefs true, so data holds the colour itself rather
     * than a reference.
     */
    private fun background(activity: Activity) =
        TypedValue().also { activity.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data

    @Test
    fun autoSwitchNeedsLocation() {
        host.launch()
        // The permission is denied before the privacy policy is accepted, which is before Home
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        host.acceptPrivacyPolicy()
        open(R.id.activity_home_settings_btn)
        open(R.id.activity_settings_day_night_btn)
        assertTrue(v<View>(R.id.activity_day_night_setting_no_location_layout).isShown)
        tap(v(R.id.activity_day_night_autoswitch_btn))
        // Without location, auto switch is not selected and day stays ticked.
        assertFalse(v<View>(R.id.activity_autoswitch_setting_tick).isShown)
        assertTrue(v<View>(R.id.activity_day_setting_tick).isShown)
    }

    @Test
    fun j48VoiceCommandsInHeadsetLanguage() {
        // Byte 0 set to 0x14 has a low nibble of 4, the value j45 shows selects Deutsch, so the
        // commands list in German.
        headset.config[0x00] = headset.config.getValue(0x00).copyOf().also { it[0] = 0x14 }
        settings()
        open(R.id.activity_settings_help_btn)
        open(R.id.activity_help_list_of_commands)
        val rv = v<RecyclerView>(R.id.activity_settings_voice_commands_rv)
        // Lays the list out 100000 px tall so that every row is bound at once.
        rv.layout(0, 0, 1000, 100000) // every row, as scrolling would show them
        assertTrue(AppHost.texts(rv).contains("Hey headset, Radio an"))
    }

    @Test
    fun withoutFmTheFmPartsAreHidden() {
        // Replaces the hardware config record with the single byte 0x02; with it Settings hides
        // the RDS row, the FM voice commands and the FM band entry.
        headset.config[0x01] = byteArrayOf(0x02)
        settings()
        assertFalse(v<View>(R.id.activity_settings_rds_container).isShown)
        open(R.id.activity_settings_help_btn)
        open(R.id.activity_help_list_of_commands)
        val rv = v<RecyclerView>(R.id.activity_settings_voice_commands_rv)
        rv.layout(0, 0, 1000, 100000)
        assertFalse(AppHost.texts(rv).contains("Hey headset, radio on"))
        // Two backs leave the command list and then Help, returning to Settings.
        host.back(); host.back()
        open(R.id.activity_settings_localization_section)
        assertFalse(v<View>(R.id.activity_settings_language_app_fm_band).isShown)
    }

    @Test
    fun j49DeviceInfoOnlyWhileConnected() {
        settings()
        headset.loseLink()
        pump(3000)
        // Settings shows the disconnected state while it is open.
        assertTrue(shows(str(R.string.homeConnectionDisconnected)))
        tap(v(R.id.activity_settings_device_info_container))
        // A tap while disconnected starts nothing: the shadow's queue of started intents is empty.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    private fun browserTab(url: Int) {
        // nextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // next link opened; EXTRA_SESSION, which CustomTabsIntent adds, tells a custom tab from a
        // plain VIEW intent.
        val intent: Intent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(str(url)), intent.data)
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun j50j51j52HelpAboutTerms() {
        // the phone's browser offers no custom-tabs service to bind: the tab opens unwarmed
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        settings()
        open(R.id.activity_settings_help_btn)
        tap(v(R.id.activity_help_contact_support))
        browserTab(R.string.support_url)
        host.back()
        open(R.id.activity_settings_about_btn)
        assertTrue(shows("Version 1.0"))
        tap(v(R.id.activity_about_app_go_to_our_website_btn))
        browserTab(R.string.website_url)
        tap(v(R.id.activity_about_app_linkeid_btn))
        browserTab(R.string.linkedin_url)
        host.back()
        open(R.id.activity_settings_terms_and_conditions)
        assertTrue(shows(str(R.string.termsAndConditionsText)))
    }
}
