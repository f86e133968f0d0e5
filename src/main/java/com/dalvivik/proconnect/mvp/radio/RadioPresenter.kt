/*
 * Links the Device data holders to an IRadioView and turns the screen's actions into device
 * operations. Three observers forward the FM region, the playback state and the preset frequencies
 * to the view as each holder publishes new values. Actions from buttons and the frequency ruler
 * become operations put in the Device queue. When FM is idle the code picks a start-variant
 * operation, and otherwise a play-variant. Getters read the holders' current values on every call,
 * so the presenter keeps no copy of device state. Push updates arrive only between
 * subscribeToUpdates and unsubscribeFromUpdates.
 */
package com.dalvivik.proconnect.mvp.radio

import android.util.Log
import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.radio.presets.PresetModel
import com.dalvivik.proconnect.operations.fm.AutotuneOperation
import com.dalvivik.proconnect.operations.fm.FMToggleOperation
import com.dalvivik.proconnect.operations.fm.PlayFrequencyOperation
import com.dalvivik.proconnect.operations.fm.StartFmWithFrequencyOperation
import com.dalvivik.proconnect.operations.fm.presets.PlayPresetOperation
import com.dalvivik.proconnect.operations.fm.presets.SetPresetsOperation
import com.dalvivik.proconnect.operations.fm.presets.StartFmWithPresetOperation
import com.dalvivik.proconnect.operations.fm.scan.ScanDirection
import com.dalvivik.proconnect.operations.fm.scan.ScanOperation
import com.dalvivik.proconnect.operations.fm.seek.SeekDirection
import com.dalvivik.proconnect.operations.fm.seek.SeekOperation
import com.dalvivik.proconnect.view.custom.frequencyscale.RulerValuePickerListener

class RadioPresenter : BasePresenter<IRadioView>(), RulerValuePickerListener {
    companion object {
        fun createPresenter(): RadioPresenter {
            return RadioPresenter()
        }
    }

    /**
     * Six zero frequencies sent by resetPresets; areAllPresetsEmpty treats 0.0 as an empty slot,
     * so after a reset every slot counts as empty.
     */
    private val zeroPresets = arrayListOf(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)

    private val userConfigObserver = Observer<UserConfigParam> { userConfigParam ->
        userConfigParam?.fmRegion?.let { band ->
            view?.onFmBandChanged(band)
        }
    }

    /**
     * Wraps each station frequency in a PresetModel in list order, so preset slot i in the view is
     * entry i of stationList.
     */
    private val fmStationsObserver = Observer<FMStationParamConfig> { fmStationParamConfig ->
        fmStationParamConfig?.let { config ->
            val stationList: ArrayList<Double> = config.stationList

            val presetsList: ArrayList<PresetModel> = arrayListOf<PresetModel>().also {
                stationList.forEach { preset ->
                    it.add(PresetModel(preset))
                }
            }

            view?.onPresetsChanged(presetsList)
        }
    }

    /**
     * On each state update the view gets the FM-state callbacks first, then the current station,
     * then the highlighted preset. When FM is idle or no index is set, the highlight falls back to
     * 0.
     */
    private val stateObserver = Observer<UpdateStateService> { updateStateService ->
        updateStateService?.let { service ->
            service.fmState?.let { updateViewState(it) }
            view?.onNewFrequencySet(service.currentStation)

            // isFmActive reads the holder's current value rather than the service object passed to
            // this observer.
            if (service.currentSelectedIndex != null && isFmActive) {
                view?.onActivePresetChanged(service.currentSelectedIndex!!)
            } else {
                view?.onActivePresetChanged(0)
            }
        }
    }

    /**
     * Every listed non-autotune state also clears the autotune flag, so the indicator switches off
     * once the device leaves autotune. States that are not listed change nothing in the view.
     */
    private fun updateViewState(fmState: FMState) {
        when (fmState) {
            FMState.AUTOTUNE_FORWARD, FMState.AUTOTUNE_BACKWARD -> { view?.onAutotuneStateChanged(true) }
            FMState.IDLE -> {
                view?.onFMIdle()
                view?.onAutotuneStateChanged(false)
            }
            FMState.ACTIVE -> {
                view?.onFMActive()
                view?.onAutotuneStateChanged(false)
            }
            FMState.SCANNING_BACKWARD -> {
                view?.onScanBackward()
                view?.onAutotuneStateChanged(false)
            }
            FMState.SCANNING_FORWARD -> {
                view?.onScanForward()
                view?.onAutotuneStateChanged(false)
            }
            else -> { }
        }
    }

    /**
     * Replays the stored FM state to the view; does nothing if no state has been received yet.
     */
    fun requestViewUpdate() {
        fmState?.let {
            updateViewState(it)
        }
    }

    /**
     * The observers are fields so that the same instances reach unsubscribeFromUpdates; fresh
     * lambdas could not be removed.
     */
    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.fmStationsDataHolder.subscribeToLiveData(fmStationsObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.fmStationsDataHolder.unsubscribeFromLiveData(fmStationsObserver)
    }

    /**
     * Only the value at release starts playback; onIntermediateValueChange below just updates the
     * view, so dragging the ruler queues no operation.
     */
    override fun onValueChange(selectedValue: Double) {
        Log.d(this::class.java.simpleName, "Released at $selectedValue")
        playFrequency(selectedValue)
    }

    override fun onIntermediateValueChange(selectedValue: Double) {
        view?.onFrequencyValueChanged(selectedValue)
    }

    fun requestFmBand() {
        fmFrequencyBand?.let {
            view?.onFmBandChanged(it)
        }
    }

    fun requestFrequencyState() {
        view?.onInitialFrequencySet(currentStation)
    }

    /**
     * The current state is passed as is and may be null before the first state update.
     */
    fun toggleFm() {
        Device.putOperationInQueue(FMToggleOperation(fmState))
    }

    /**
     * The seek starts from currentStation, which is 0.0 when no station is known.
     */
    fun seekUp() {
        Device.putOperationInQueue(SeekOperation(fmState, currentStation, SeekDirection.FORWARD))
    }

    fun seekDown() {
        Device.putOperationInQueue(SeekOperation(fmState, currentStation, SeekDirection.BACKWARD))
    }

    /**
     * Scanning is queued only when FM counts as active; otherwise the call does nothing.
     */
    fun scanUp() {
        if (isFmActive) {
            Device.putOperationInQueue(ScanOperation(fmState, ScanDirection.UP))
        }
    }

    fun scanDown() {
        if (isFmActive) {
            Device.putOperationInQueue(ScanOperation(fmState, ScanDirection.DOWN))
        }
    }

    /**
     * The view counts slots from 0 and the operations receive the index plus one, so slot 0 is
     * sent as 1.
     */
    fun playPreset(presetId: Int) {
        val adjustedPresetId = presetId + 1
        if (!isFmActive) {
            Device.putOperationInQueue(StartFmWithPresetOperation(adjustedPresetId))
        } else {
            Device.putOperationInQueue(PlayPresetOperation(adjustedPresetId))
        }
    }

    /**
     * When FM is idle the toggle is queued before the autotune, so the autotune follows it in the
     * queue.
     */
    fun autoTune() {
        if (!isFmActive) {
            Device.putOperationInQueue(FMToggleOperation(fmState))
        }
        Device.putOperationInQueue(AutotuneOperation())
    }

    fun resetPresets() {
        Device.putOperationInQueue(SetPresetsOperation(zeroPresets))
    }

    /**
     * Sends the frequencies in the same order as the given models.
     */
    fun setListPresets(presets: List<PresetModel>) {
        Device.putOperationInQueue(SetPresetsOperation(arrayListOf<Double>().also { doubles ->
            presets.forEach { doubles.add(it.frequency) }
        }))
    }

    /**
     * Writes value into slot presetPos of the current station list and sends the whole list.
     * Nothing is sent if no list has arrived yet. A presetPos outside the list's range makes
     * ArrayList.set throw IndexOutOfBoundsException.
     */
    fun setPreset(presetPos: Int, value: Double = currentStation) {
        listOfPresets?.let { presets ->
            presets[presetPos] = value

            Device.putOperationInQueue(SetPresetsOperation(presets))
        }
    }

    private val fmFrequencyBand: UserConfigParam.FMRegion?
        get() = Device.userConfigDataHolder.currentValue?.fmRegion

    private val fmState: FMState?
        get() = Device.stateDataHolder.currentValue?.fmState

    private fun playFrequency(value: Double) {
        if (!isFmActive) {
            Device.putOperationInQueue(StartFmWithFrequencyOperation(value))
        } else {
            Device.putOperationInQueue(PlayFrequencyOperation(value))
        }
    }

    /**
     * A null state, before any update, also counts as active, because only IDLE compares as not
     * active.
     */
    private val isFmActive: Boolean
        get() = fmState != FMState.IDLE

    /**
     * Falls back to 0.0 when the holder has no station.
     */
    val currentStation: Double
        get() = Device.stateDataHolder.currentStation ?: 0.0

    /**
     * Uses exact Double equality, so a preset matches only if it stores exactly the same value.
     */
    fun isCurrentPlayingValue(presetValue: Double): Boolean {
        return currentStation == presetValue
    }

    /**
     * For example, ACTIVE with index 3 gives 3, while IDLE or a missing index gives -1.
     */
    val currentPlayingStationId: Int
        get() = if (isFmActive) {
            Device.stateDataHolder.currentValue?.currentSelectedIndex
        } else {
            null
        } ?: -1

    /**
     * Returns false when no list exists yet, and true for an empty list, because all() is true on
     * an empty collection.
     */
    fun areAllPresetsEmpty(): Boolean {
        return listOfPresets?.all {
            it == 0.0
        } == true
    }

    val currentPresets: ArrayList<PresetModel>
        get() = getPresetsListFromListOfDoubles(listOfPresets)

    /**
     * A null list gives an empty result instead of null.
     */
    private fun getPresetsListFromListOfDoubles(stationList: ArrayList<Double>?): ArrayList<PresetModel> {
        return arrayListOf<PresetModel>().also {
            stationList?.forEach { preset ->
                it.add(PresetModel(preset))
            }
        }
    }

    private val listOfPresets: ArrayList<Double>?
        get() = Device.fmStationsDataHolder.currentValue?.stationList

    /**
     * Only the JAPAN region gives false; an unknown (null) region counts as worldwide.
     */
    val isDeviceWorldwide: Boolean
        get() = fmFrequencyBand != UserConfigParam.FMRegion.JAPAN
}
