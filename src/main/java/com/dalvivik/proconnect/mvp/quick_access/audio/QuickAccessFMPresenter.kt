/*
 * Links the FM quick access view to the shared Device object. It observes device state LiveData
 * and turns the FM state into a PlayButtonState for the view, and it queues FM operations built
 * from the latest cached device data. Observation lasts from subscribeToUpdates to
 * unsubscribeFromUpdates, which must pair up because the same observer instance is registered and
 * removed. Commands are never sent directly; each one is placed in Device's operation queue.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.fm.FMChangePresetOperation
import com.dalvivik.proconnect.operations.fm.FMToggleOperation
import com.dalvivik.proconnect.operations.fm.PresetDirection

class QuickAccessFMPresenter : BasePresenter<IFMView>() {

    /**
     * Held in a field so the identical instance can be unsubscribed later; a null update is
     * ignored and leaves the buttons unchanged.
     */
    private val fmStateObserver = Observer<UpdateStateService?> { updateStateService ->
        updateStateService?.let { service ->
            when (service.fmState) {
                FMState.IDLE -> {
                    view?.updatePlayButtonState(PlayButtonState.PAUSE)
                }

                FMState.SCANNING_FORWARD -> {
                    view?.updatePlayButtonState(PlayButtonState.SCAN_UP)
                }

                FMState.SCANNING_BACKWARD -> {
                    view?.updatePlayButtonState(PlayButtonState.SCAN_DOWN)
                }

                else -> {
                    // Any FM state besides idle and the two scan directions renders as playing.
                    view?.updatePlayButtonState(PlayButtonState.PLAY)
                }
            }
        }
    }

    override fun subscribeToUpdates() {
        // Registers the same observer object that unsubscribeFromUpdates removes.
        Device.stateDataHolder.subscribeToLiveData(fmStateObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(fmStateObserver)
    }

    fun startFMToggle() {
        // Passes the last known FM state, which is null if no device state has been stored; the
        // operation receives it unchanged.
        Device.putOperationInQueue(
                FMToggleOperation(Device.stateDataHolder.deviceStateService?.fmState)
        )
    }

    fun playNextPreset() {
        // Snapshots the device state and the cached station list at tap time; either may be null
        // if nothing has been received yet. The previous preset call differs only in its
        // direction.
        Device.putOperationInQueue(
                FMChangePresetOperation(
                        Device.stateDataHolder.deviceStateService,
                        Device.fmStationsDataHolder.currentValue?.stationList,
                        PresetDirection.NEXT
                )
        )
    }

    fun playPreviousPreset() {
        Device.putOperationInQueue(
                FMChangePresetOperation(
                        Device.stateDataHolder.deviceStateService,
                        Device.fmStationsDataHolder.currentValue?.stationList,
                        PresetDirection.PREVIOUS
                )
        )
    }
}
