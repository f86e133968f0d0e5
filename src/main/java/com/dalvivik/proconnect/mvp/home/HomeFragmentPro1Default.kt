/*
 * Shows a home screen with a quick-access area and four big buttons, and each tap asks the host
 * activity to switch to a matching ChangeActivityType. onViewCreated first stores the activity as
 * a ChangeHomeScreenActivityListener and then wires the clicks. Every handler reads that stored
 * field, so a tap does nothing while it is null.
 */
package com.dalvivik.proconnect.mvp.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment
import com.dalvivik.proconnect.view.buttons.BigButton
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeFragmentPro1Default : BaseViewFragment() {

    companion object {
        val TAG: String = "HomeFragmentPro1Default"

        fun newInstance(): HomeFragmentPro1Default {
            return HomeFragmentPro1Default()
        }
    }

    private var homeScreenActivityListener: ChangeHomeScreenActivityListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_pro_1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // With the nullable cast, a null activity gives null. A host of another type throws
            // ClassCastException, which is only printed, so the listener stays null.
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
        // The quick-access area is a plain RelativeLayout wired with Anko's onClick, whereas the
        // BigButton views take their handler through setClickLayoutClickListener.
        requireView().findViewById<RelativeLayout>(R.id.fragment_home_quick_access_btn).onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.QUICK_ACCESS)
        }

        // Each of these ids must be in fragment_home_pro_1; a missing one gives null, and the call
        // inside let then fails.
        requireView().findViewById<BigButton>(R.id.fragment_home_phone_btn).let {
            it.setClickLayoutClickListener {
                homeScreenActivityListener?.onChangeActivity(ChangeActivityType.PHONE)
            }
        }

        requireView().findViewById<BigButton>(R.id.fragment_home_intercom_btn).let {
            it.setClickLayoutClickListener {
                homeScreenActivityListener?.onChangeActivity(ChangeActivityType.INTERCOM)
            }
        }

        requireView().findViewById<BigButton>(R.id.fragment_home_music_btn).let {
            it.setClickLayoutClickListener {
                homeScreenActivityListener?.onChangeActivity(ChangeActivityType.MUSIC)
            }
        }

        requireView().findViewById<BigButton>(R.id.fragment_home_radio_btn).let {
            it.setClickLayoutClickListener {
                homeScreenActivityListener?.onChangeActivity(ChangeActivityType.RADIO)
            }
        }

    }
}
