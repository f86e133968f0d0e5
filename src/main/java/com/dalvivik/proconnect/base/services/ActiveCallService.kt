/*
 * Turns state updates from Device.stateDataHolder into call states for one listener through the
 * shared instance. initView stores the listener and subscribes, and unsubscribeFromLiveData clears
 * it and unsubscribes.
 */
package com.dalvivik.proconnect.base.services

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.dalvivik.proconnect.base.view.CallState
import com.dalvivik.proconnect.base.view.IActiveCallUpdateListener
import com.dalvivik.proconnect.device.Device

class ActiveCallService {

    var view: IActiveCallUpdateListener? = null

    fun initView(view: IActiveCallUpdateListener) {
        this.view = view
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
    }

    fun unsubscribeFromLiveData() {
        view = null
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
    }

    private val stateObserver = Observer<UpdateStateService> {
        // ESTABLISHING maps to ESTABLISHING and ACTIVE_SCO to ACTIVE. Any other state, including a
        // null update, is reported as END, with a direction that may be null.
        when (it?.callState) {
            MobileCallState.ESTABLISHING -> {
                view?.updateCallState(CallState.ESTABLISHING, it.callDirection)
            }

            MobileCallState.ACTIVE_SCO -> {
                view?.updateCallState(CallState.ACTIVE, it.callDirection)
            }

            else -> {
                view?.updateCallState(CallState.END, it?.callDirection)
            }
        }
    }

    companion object {
        /**
         * The one shared instance; a second initView replaces the listener held by the first.
         */
        val instance = ActiveCallService()
    }

}
