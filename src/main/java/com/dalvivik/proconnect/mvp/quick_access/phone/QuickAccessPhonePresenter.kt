/*
 * Connects the phone quick-access view to the shared Device. Dialing actions are queued as device
 * operations, and the speed-dial number is read from Device.speedDialDataHolder. While subscribed,
 * changes to that number arrive through onChanged. Both the first request and each change report a
 * non-empty number with onSpeedDialSet and a null or empty one with onSpeedDialSetError. Every
 * report goes through the nullable view, so it is skipped when view is null.
 */
package com.dalvivik.proconnect.mvp.quick_access.phone

import android.content.Context
import androidx.lifecycle.Observer
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.phone.CallSpeedDialOperation
import com.dalvivik.proconnect.operations.phone.RedialOperation
import com.dalvivik.proconnect.operations.phone.SetSpeedDialOperation
import com.dalvivik.proconnect.operations.phone.VoiceDialOperation

class QuickAccessPhonePresenter : BasePresenter<IQuickAccessPhoneView>(), IQuickAccessPhonePresenter, Observer<String> {

    companion object {
        fun createPresenter() = QuickAccessPhonePresenter()
    }

    /**
     * Read from the holder on each access rather than cached, so it always reflects the holder's
     * current value.
     */
    val speedDial: String?
        get() = Device.speedDialDataHolder.speedDialNumber

    /**
     * context is unused. The view hears the result only when the queued operation calls back, and
     * success reports the number passed in here rather than re-reading the holder.
     */
    override fun setSpeedDial(context: Context, number: String) {
        Device.putOperationInQueue(SetSpeedDialOperation(number, object : OperationCallback {
            override fun onSuccess() {
                view?.onSpeedDialSet(number)
            }

            override fun onError() {
                view?.onSpeedDialSetError()
            }
        }))
    }

    /**
     * context is unused. Both null and "" count as no speed dial, so the view shows the plus
     * prompt.
     */
    override fun requestSpeedDial(context: Context) {
        val speedDial = speedDial
        if (speedDial != null && speedDial.isNotEmpty()) {
            view?.onSpeedDialSet(speedDial)
        } else {
            view?.onSpeedDialSetError()
        }
    }

    /**
     * Uses the same rule as requestSpeedDial: only a non-null, non-empty number counts as
     * available.
     */
    override fun isSpeedDialAvailable(): Boolean {
        speedDial?.let {
            return it.isNotEmpty()
        }

        return false
    }

    override fun speedDial() {
        // Only queues the operation; no result is reported back to the view.
        Device.putOperationInQueue(CallSpeedDialOperation())
    }

    override fun redial() {
        Device.putOperationInQueue(RedialOperation())
    }

    override fun voiceDial() {
        Device.putOperationInQueue(VoiceDialOperation())
    }

    /**
     * Live updates from the speed-dial holder; a null or empty number is reported as no speed dial.
     */
    override fun onChanged(t: String?) {
        when {
            t.isNullOrEmpty() -> view?.onSpeedDialSetError()
            else -> view?.onSpeedDialSet(t)
        }
    }

    /**
     * Registers this presenter as the observer, which starts the calls to onChanged; it must be
     * paired with unsubscribeFromUpdates.
     */
    override fun subscribeToUpdates() {
        Device.speedDialDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromUpdates() {
        // Removes the same observer instance that subscribeToUpdates registered.
        Device.speedDialDataHolder.unsubscribeFromLiveData(this)
    }
}
