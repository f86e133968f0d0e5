/*
 * Shows the connecting screen and arms a 15-second timeout once its view exists, then reports the
 * outcome to the host activity. onDeviceConnected stops the timer and starts the connect
 * animation. The animation view is given this fragment as its listener: the start callback
 * relabels the screen, and the finish callback notifies the activity. If no connection comes
 * first, the timer task posts onConnectionTimeout to the UI thread. One Timer serves the whole
 * fragment and is cancelled on connect or on detach.
 */
package com.dalvivik.proconnect.mvp.home.connection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment
import com.dalvivik.proconnect.view.animations.AnimationListener
import com.dalvivik.proconnect.view.animations.ConnectionAnimationView
import java.util.Timer
import java.util.TimerTask

class HomeFragmentConnecting : BaseViewFragment(), HomeFragmentConnectedListener, AnimationListener {

    private var deviceConnectionListener: HomeActivityConnectionStatusListener? = null

    /**
     * Timeout in milliseconds (15 s) passed to Timer.schedule.
     */
    private val timerDelay: Long = 15000
    /**
     * A java.util.Timer can't schedule again once cancelled.
     */
    private val timer = Timer()

    companion object {
        val TAG = "HomeFragmentConnecting"
        fun newInstance(): HomeFragmentConnecting {
            return HomeFragmentConnecting()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_connecting,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels a pending timeout, because its task calls requireActivity(), which throws once
        // the fragment is detached.
        timer.cancel()
    }

    override fun onDeviceConnected() {
        timer.cancel()
        // Home keeps calling this fragment after replacing it (the connected state comes again
        // with every settings reply); without its view there is nothing to animate.
        view?.findViewById<ConnectionAnimationView>(R.id.fragment_home_connecting_animation_view)?.onDeviceConnected()
    }

    override fun onAnimationStarted(isConnected: Boolean) {
        requireView().findViewById<TextView>(R.id.fragment_home_connecting_connection_text).text = getString(R.string.homeConnectionConnected)
    }

    override fun onAnimationFinished() {
        deviceConnectionListener?.onFinishedConnectedAnimation()
    }

    override fun setupViews() {
        // A host that doesn't implement the interface makes this cast throw ClassCastException.
        deviceConnectionListener = activity as HomeActivityConnectionStatusListener?
        requireView().findViewById<ConnectionAnimationView>(R.id.fragment_home_connecting_animation_view).setAnimationListener(this)
        startConnectionTimeOutTimer()
    }

    // Reports a timeout to the activity if no connection arrives within timerDelay
    private fun startConnectionTimeOutTimer(){
        // TimerTask runs on the Timer's own background thread, so the callback is posted to the UI
        // thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                requireActivity().runOnUiThread {
                    deviceConnectionListener?.onConnectionTimeout()
                }

            }
        }, timerDelay)
    }

}
