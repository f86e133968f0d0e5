/*
 * Shows a reduced home screen from fragment_home_pro_1_music_only, with quick-access, phone, music
 * and possibly intercom tiles but no radio target; each tap asks the host activity to switch
 * screens. As in HomeFragmentPro1Default, onViewCreated stores the activity as a
 * ChangeHomeScreenActivityListener before wiring the clicks, and taps do nothing while that field
 * is null.
 */
package com.dalvivik.proconnect.mvp.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeFragmentPro1MusicOnly : BaseViewFragment() {

    companion object {
        val TAG: String = "HomeFragmentPro1MusicOnly"

        fun newInstance(): HomeFragmentPro1MusicOnly {
            return HomeFragmentPro1MusicOnly()
        }
    }

    private var homeScreenActivityListener: ChangeHomeScreenActivityListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_pro_1_music_only, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A host that does not implement the interface throws ClassCastException here; it is
            // printed, and the listener stays null.
            homeScreenActivityListener = activity as ChangeHomeScreenActivityListener?
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
        setupViews()
    }

    override fun setupViews() {
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Quick access, phone and music are read as non-null and must exist in this layout; only
        // the intercom lookup below skips wiring when its id is absent.
        requireView().findViewById<RelativeLayout>(R.id.fragment_home_fc_quick_access_btn).onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.QUICK_ACCESS)
        }
        // The intercom button may be absent from this layout
        requireView().findViewById<RelativeLayout?>(R.id.fragment_home_fc_intercom_btn)?.onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.INTERCOM)
        }
        requireView().findViewById<RelativeLayout>(R.id.fragment_home_fc_phone_btn).onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.PHONE)
        }
        requireView().findViewById<RelativeLayout>(R.id.fragment_home_fc_music_btn).onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.MUSIC)
        }
    }

}
