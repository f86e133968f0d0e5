/*
 * Moves FM playback to the next or previous stored preset, choosing the packet from the state
 * snapshot given at construction. Idle FM is turned on and a running scan is stopped. Otherwise
 * the target preset is searched in the stations list, skipping empty 0.0 entries. Success is
 * reported when an observed state update's selected index differs from the snapshot's.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMPlayStation
import com.weldetro.bluetooth.packet.messeges.fm.FMSetFrequency
import com.weldetro.bluetooth.packet.messeges.fm.FMStopScan
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class FMChangePresetOperation(
    private var stateService: UpdateStateService?,
    private var fmStationsList: ArrayList<Double>?,
    private val presetDirection: PresetDirection
) : Operation(null), Observer<UpdateStateService> {

    /**
     * The preset the search starts from, refreshed on each changePreset call. It is 0 when the
     * snapshot has no index.
     */
    var currentPreset: Int = DEFAULT_FM_PRESET

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Any change of index counts, even one that differs from the preset that was requested.
        if (stateService?.currentSelectedIndex != t?.currentSelectedIndex) {
            onOperationSuccess()
        }
    }

    override fun getPacketToSend(): CAIPProtocol? {
        // A null snapshot falls through to else and goes through preset selection.
        return when (stateService?.fmState) {
            FMState.IDLE -> FMTurnOn()
            FMState.SCANNING_FORWARD, FMState.SCANNING_BACKWARD -> FMStopScan()
            else -> changePresetCAIP64()
        }
    }

    private fun changePreset() = let {
        currentPreset = stateService?.currentSelectedIndex ?: DEFAULT_FM_PRESET
        when (presetDirection) {
            PresetDirection.NEXT -> changeNextPreset(currentPreset)
            PresetDirection.PREVIOUS -> changePrevPreset(currentPreset)
        }
    }

    private fun changePresetCAIP64() = let {
        val preset = changePreset()
        when (preset) {
            FM_SERVICE_DISABLED ->
                FMTurnOn()
            // Reached when no non-empty station is found and the snapshot index is 0. The
            // snapshot's current frequency is sent again, or 0.0 when it has none.
            DEFAULT_FM_PRESET ->
                stateService?.currentStation?.let { FMSetFrequency(it) }
                    ?: FMSetFrequency(DEFAULT_FM_STATION)
            else -> FMPlayStation(preset)
        }
    }

    // presets are numbered 1 to 6 and wrap around; empty stations are skipped
    private fun changeNextPreset(startPreset: Int): Int = let {
        var preset = startPreset
        // Seven steps always revisit the start preset, since the sixth step returns to it. For
        // example, starting at 3 with stations [0,0,0,0,88.1,0], step 1 lands on 4 (empty) and
        // step 2 lands on 5, which is returned. A start of 0 or 6 goes to 1 first.
        for (i in 0 until 7) {
            preset = when (preset) {
                in 1 until 6 -> preset + 1
                else -> 1
            }

            // Stations are read at preset - 1, so positions 0 to 5 are used. With a null list
            // nothing matches and the loop runs out.
            fmStationsList?.let { stations ->
                if (stations[preset - 1] != DEFAULT_FM_STATION) {
                    return preset
                }
            }
        }
        // Fallback when nothing matched: keep the snapshot index, or -1 when there is none.
        stateService?.currentSelectedIndex ?: FM_SERVICE_DISABLED
    }

    private fun changePrevPreset(startPreset: Int): Int = let {
        var preset = startPreset
        for (i in 0 until 7) {
            // Steps downward from 2 to 6, and jumps to 6 from 1 or any other value. For example, a
            // start of 0 visits 6, 5, 4 and so on.
            preset = when (preset) {
                in 2 until 7 -> preset - 1
                else -> 6
            }

            fmStationsList?.let { stations ->
                if (stations[preset - 1] != DEFAULT_FM_STATION) {
                    return preset
                }
            }
        }
        stateService?.currentSelectedIndex ?: FM_SERVICE_DISABLED
    }

    companion object {

        // service is probably OFF or no presets channels
        const val FM_SERVICE_DISABLED = -1
        // default preset number
        const val DEFAULT_FM_PRESET = 0
        // default station freq
        const val DEFAULT_FM_STATION = 0.0
    }

}
