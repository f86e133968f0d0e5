/*
 * Feeds the quick-access view from three device data holders. Run state selects the audio panel,
 * hardware config reports whether FM is enabled, and battery readings are combined with the
 * battery type from the config. Each observer is created once per presenter, so
 * unsubscribeFromUpdates can remove the same instance it added. Null values from any holder are
 * ignored.
 */
package com.dalvivik.proconnect.mvp.quick_access

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.quick_access.audio.AudioFragmentType

class QuickAccessPresenter : BasePresenter<IQuickAccessView>() {

    private val stateObserver = Observer<UpdateStateService> { onStateUpdated(it) }
    private val hardwareConfigObserver = Observer<HardwareConfigParam> { onHardwareConfigUpdated(it) }
    private val batteryObserver = Observer<UpdateBatteryService> { onBatteryUpdated(it) }

    override fun subscribeToUpdates() {
        Device.hardwareConfigDataHolder.subscribeToLiveData(hardwareConfigObserver)
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.batteryDataHolder.subscribeToLiveData(batteryObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.hardwareConfigDataHolder.unsubscribeFromLiveData(hardwareConfigObserver)
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.batteryDataHolder.unsubscribeFromLiveData(batteryObserver)
    }

    /**
     * Music takes priority over radio. MUSIC_ACTIVE gives MUSIC; otherwise any FM state other than
     * IDLE, or FM_ACTIVE, gives FM; everything else gives STAND_BY. For example, state FM_ACTIVE
     * with fmState IDLE gives FM.
     */
    private fun onStateUpdated(service: UpdateStateService?) {
        if (service == null) return
        if (service.state == State.MUSIC_ACTIVE) {
            view?.changeAudioFragment(AudioFragmentType.MUSIC)
        } else if (service.fmState != FMState.IDLE || service.state == State.FM_ACTIVE) {
            view?.changeAudioFragment(AudioFragmentType.FM)
        } else {
            view?.changeAudioFragment(AudioFragmentType.STAND_BY)
        }
    }

    /**
     * Readings that arrive before any hardware config are dropped, because the battery type comes
     * from that config; onHardwareConfigUpdated does not replay them.
     */
    private fun onBatteryUpdated(batteryData: UpdateBatteryService?) {
        if (batteryData == null) return
        Device.hardwareConfigDataHolder.currentValue?.let { hardwareConfigParam ->
            view?.onUpdateBatteryState(
                batteryData.isCharging,
                batteryData.batteryCharge,
                hardwareConfigParam.isLiIonBattery
            )
        }
    }

    private fun onHardwareConfigUpdated(hardwareConfig: HardwareConfigParam?) {
        if (hardwareConfig == null) return
        // Forwards only the FM flag; the view decides whether to switch to the music-only panel.
        view?.onSetupAudioFragment(hardwareConfig.isFMEnabled)
    }

    // FM is assumed available until the hardware config is known
    fun isFmAvailable(): Boolean {
        return Device.hardwareConfigDataHolder.currentValue?.isFMEnabled ?: true
    }

}
