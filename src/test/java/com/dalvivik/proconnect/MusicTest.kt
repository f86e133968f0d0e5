package com.dalvivik.proconnect

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.music.AIDLDumper
import com.dalvivik.proconnect.mvp.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.MediaStoreProvider
import standin.pump

/**
 * cover() reads pixel (0, 0) of the cover bitmap, so bitmaps here are drawn with native graphics.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MusicTest {
    private val host = AppHost()
    private val shown get() = AppHost.texts(host.top.window.decorView)
    private val position get() = host.top.findViewById<TextView>(R.id.fragment_music_player_current_song_pos).text.toString()

    private fun songs() {
        // Durations are in seconds and the colour fills the cover: 200 s shows as "3:20" and 90 s
        // as "1:30".
        MediaStoreProvider.addSong("Asphalt", "The Riders", "Road", 200, Color.RED)
        MediaStoreProvider.addSong("Bends", "Mara Lee", "Curves", 90, Color.BLUE)
    }

    // J35: play, seek, previous, next and pause on the Music screen; the screen follows the song played
    @Test
    fun musicScreenPlaysThePhonesSongs() {
        songs()
        host.startHome()
        open(R.id.fragment_home_music_btn)
        // Waits for the cover too, since it loads after the title; the assertions below do not
        // wait.
        pump { "Asphalt" in shown && cover(R.id.fragment_music_player_cover) == Color.RED }
        assertTrue(shown.toString(), shown.containsAll(listOf("Music", "Asphalt", "The Riders", "0:00", "3:20")))
        assertEquals(Color.RED, cover(R.id.fragment_music_player_cover))

        tap(R.id.fragment_music_player_play_pause)
        assertTrue(pump { position == "0:01" })
        assertEquals(ButtonState.SELECTED, button(R.id.fragment_music_player_play_pause).buttonState)
        // Each press moves a twentieth of 200 s, 10 s, so 3 presses after about a second of play
        // land near 0:31.
        seek(3)
        pump(500)
        assertTrue(position, position.startsWith("0:3"))
        tap(R.id.fragment_music_player_previous_btn) // 10 s or more in: the song again from its start
        assertTrue(pump { position == "0:00" })
        assertTrue("Asphalt" in shown)

        tap(R.id.fragment_music_player_next_btn)
        assertTrue(pump { "Bends" in shown && cover(R.id.fragment_music_player_cover) == Color.BLUE })
        assertTrue(shown.containsAll(listOf("Mara Lee", "1:30")))
        tap(R.id.fragment_music_player_previous_btn) // under 10 s in: the song before
        assertTrue(pump { "Asphalt" in shown })

        tap(R.id.fragment_music_player_play_pause)
        assertTrue(pump { button(R.id.fragment_music_player_play_pause).buttonState == ButtonState.ENABLED })
        // Taken after the button shows paused, so 1.5 s later the position must not have moved.
        val paused = position
        pump(1_500)
        assertEquals(paused, position)

        // the screen left while a song plays: it plays on
        tap(R.id.fragment_music_player_play_pause)
        assertTrue(pump { button(R.id.fragment_music_player_play_pause).buttonState == ButtonState.SELECTED })
        host.back()
        pump(1_500)
        // Leaving the Music screen neither stops nor pauses playback.
        assertTrue(host.top is HomeActivity && AIDLDumper.getInstance(null).isPlaying)
    }

    // J35 in quick access: its music panel plays and skips; the Music screen then shows that song; the last song is kept
    @Test
    fun quickAccessPlaysAndTheLastSongIsRemembered() {
        songs()
        host.startHome()
        host.click(host.top.findViewById(R.id.fragment_home_quick_access_btn))
        host.followStarted()
        pump { host.top.findViewById<View>(R.id.fragment_quick_access_music_play_stop) != null }
        tap(R.id.fragment_quick_access_music_play_stop)
        assertTrue(pump { button(R.id.fragment_quick_access_music_play_stop).buttonState == ButtonState.SELECTED })
        tap(R.id.fragment_quick_access_music_next)
        pump(1_500)
        host.back()

        open(R.id.fragment_home_music_btn)
        assertTrue(pump { "Bends" in shown })
        assertEquals(ButtonState.SELECTED, button(R.id.fragment_music_player_play_pause).buttonState)
        tap(R.id.fragment_music_player_play_pause)
        pump(500)

        // A second start of Home stands for a new launch; the song and its position must survive
        // it.
        host.startHome() // the app starts again
        open(R.id.fragment_home_music_btn)
        assertTrue(pump { "Bends" in shown })
        assertTrue(shown.toString(), shown.containsAll(listOf("Mara Lee", "1:30")))
        val kept = position
        // Positions compare as strings, which orders "m:ss" correctly only for songs under 10
        // minutes, as both songs here are.
        assertTrue(kept > "0:01")
        tap(R.id.fragment_music_player_play_pause) // on from where it was
        assertTrue(pump { position > kept })
        assertTrue("Bends" in shown)
    }

    // J36: without media access the Music screen and the music-only quick access say so; "allow" asks Android
    @Test
    fun mediaAccessIsAskedForAndThePlayerShown() {
        songs()
        // READ_MEDIA_AUDIO is held back here, so opening Music leads to a permission request that
        // answer() replies to.
        host.startHome(Manifest.permission.READ_MEDIA_AUDIO)
        open(R.id.fragment_home_music_btn)
        answer(false)
        assertTrue(shown.toString(), shown.containsAll(listOf("Allow access to your music to play it here.", "Allow access")))
        assertFalse("Asphalt" in shown)
        assertEquals(ButtonState.DISABLED, button(R.id.fragment_music_player_play_pause).buttonState)
        host.click(host.top.findViewById(R.id.fragment_music_player_allow_access))
        answer(true)
        assertTrue(pump { "Asphalt" in shown })
        assertFalse("Allow access" in shown)

        host.headset.config[0x01] = byteArrayOf(0x02) // a headset without FM
        host.startHome(Manifest.permission.READ_MEDIA_AUDIO)
        host.click(host.top.findViewById(R.id.fragment_home_fc_quick_access_btn))
        host.followStarted()
        answer(false)
        assertTrue(shown.toString(), "Allow access to your music to play it here." in shown)
        host.click(host.top.findViewById(R.id.fragment_quick_access_music_no_access_btn))
        answer(true)
        assertTrue(pump { "Asphalt" in shown && cover(R.id.fragment_quick_access_audio_only_music_music_cover) == Color.RED })
        assertTrue("The Riders" in shown && "Allow access" !in shown)
        tap(R.id.fragment_quick_access_audio_only_music_next)
        assertTrue(pump { "Bends" in shown && cover(R.id.fragment_quick_access_audio_only_music_music_cover) == Color.BLUE })
    }

    // J37: the quick access audio panel switches by its switch buttons and by what the headset plays
    @Test
    fun quickAccessAudioPanelSwitchesMusicAndRadio() {
        host.startHome()
        host.click(host.top.findViewById(R.id.fragment_home_quick_access_btn))
        host.followStarted()
        assertTrue(pump { panel() == "FM radio" })
        tap(R.id.fragment_quick_access_music_radio_switcher)
        assertTrue(pump { panel() == "Music" })
        tap(R.id.fragment_quick_access_fm_music_switcher)
        assertTrue(pump { panel() == "FM radio" })

        // The panel also follows the audio the headset reports, not only the switch buttons.
        host.headset.setAudio(5, fmState = 1)
        assertTrue(pump { panel() == "Music" })
        host.headset.setAudio(4)
        assertTrue(pump { panel() == "FM radio" })
    }

    // Rules: no songs on the phone play nothing; a song that ends is followed by the next, the last by the first
    @Test
    fun emptyLibraryAndTheEndOfTheList() {
        host.startHome()
        open(R.id.fragment_home_music_btn)
        // With an empty library, play and next must neither start anything nor crash.
        tap(R.id.fragment_music_player_play_pause)
        tap(R.id.fragment_music_player_next_btn)
        pump(500)
        assertEquals(ButtonState.ENABLED, button(R.id.fragment_music_player_play_pause).buttonState)
        assertEquals("", host.top.findViewById<TextView>(R.id.fragment_music_player_title).text.toString())

        songs()
        host.startHome()
        open(R.id.fragment_home_music_btn)
        tap(R.id.fragment_music_player_next_btn)
        assertTrue(pump { "Bends" in shown })
        seek(19) // 4.5 s before its end
        // The last song ends within the pump, the first song follows, and playback stays on.
        assertTrue(pump { "Asphalt" in shown })
        assertEquals(ButtonState.SELECTED, button(R.id.fragment_music_player_play_pause).buttonState)
    }

    private fun button(id: Int) = host.top.findViewById<BaseButton>(id)
    /**
     * A BaseButton takes clicks on its inner click layout, not on the button view itself.
     */
    private fun tap(id: Int) = host.click(button(id).findViewById(R.id.button_click_layout))
    private fun open(id: Int) = tap(id).also { host.followStarted() }
    /**
     * Null until a bitmap cover is set, so the wait conditions fail rather than throw.
     */
    private fun cover(id: Int) = (host.top.findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0)
    /** The panel's switch names the other one: "FM radio" on the music panel. */
    private fun panel() = AppHost.texts(host.top.findViewById(R.id.activity_quick_access_audio_container)).joinToString()

    /** The user drags the seek bar: here with the keyboard's right key, a twentieth of the song a press. */
    private fun seek(presses: Int) = host.top.findViewById<SeekBar>(R.id.fragment_music_player_seekbar).let { bar ->
        repeat(presses) { bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
    }

    /** The user answers Android's permission dialog for what the app last asked. */
    private fun answer(grant: Boolean) {
        // Throws if no permission request was made, which shows the screen did ask.
        val request = shadowOf(host.top).lastRequestedPermission
        assertTrue(Manifest.permission.READ_MEDIA_AUDIO in request.requestedPermissions)
        // Granted in the application before the result arrives, so a permission check made in the
        // callback already sees it.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every permission in the request gets the same answer.
        host.top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        // Lets the screen redraw after the answer.
        pump(500)
    }
}
