/*
 * Shows the music screen: it sets up a toolbar with only a close icon, then places the single
 * MusicPlayerFragment in the container with a fade when musicState is PLAYER. Nothing here changes
 * musicState, so the player is always what appears.
 */
package com.dalvivik.proconnect.mvp.music

import android.os.Bundle
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import kotlinx.android.synthetic.main.activity_music.*

class MusicActivity : BaseViewActivity() {

    private var musicState = MusicScreenState.PLAYER
    // Created once with the activity, so every setupMusicView call places this same instance.
    private val musicFragment = MusicPlayerFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music)
        setupViews()
    }

    private fun setupViews() {
        setupToolbar()
        setupMusicView()
    }

    private fun setupToolbar() {
        toolbar.setLeftIconImageRes(R.drawable.ic_close)
        toolbar.setToolbarTitleText(R.string.homeSectionsMusic)
        toolbar.setRightIconAvailability(false)
        // Closing goes through onBackPressed, so the icon acts like the system back button.
        toolbar.setLeftIconClickListener {
            onBackPressed()
        }
    }

    private fun setupMusicView() {
        when (musicState) {
            MusicScreenState.PLAYER -> replaceFragmentWithFadeAnim(R.id.activity_music_fragment_container,
                    musicFragment,
                    MusicPlayerFragment.TAG)
            else -> {}
        }
    }


}
