/*
 * Forwards device state from Device's data holders to the home view: the friendly name (through
 * this class as Observer<String>), battery updates and hardware configuration each become one
 * IHomeView callback. The observers are kept in fields so that subscribeToUpdates and
 * unsubscribeFromUpdates pass the same instances, and the two calls must be paired. Updates that
 * arrive while view is null are dropped.
 */
package com.dalvivik.proconnect.mvp.home

import android.app.Activity
import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.services.MusicService
import com.dalvivik.proconnect.utils.DeviceFamily

class HomePresenter : BasePresenter<IHomeView>(), Observer<String> {

    private val hardwareConfigObserver = androidx.lifecycle.Observer<HardwareConfigParam> { param ->
        if (param != null) {
            // FM enabled maps to PRO1, and FM disabled maps to PRO1_MUSIC_ONLY.
            param.isFMEnabled.let { isFMEnabled ->
                if (!isFMEnabled) {
                    view?.onUpdateFMDeviceType(DeviceFamily.PRO1_MUSIC_ONLY)
                } else {
                    view?.onUpdateFMDeviceType(DeviceFamily.PRO1)
                }
            }
        }
    }

    private val batteryObserver: androidx.lifecycle.Observer<UpdateBatteryService> = androidx.lifecycle.Observer { service ->
        service?.let {
            // Battery state is only forwarded once a hardware config is known, because the battery
            // type comes from it; updates that arrive earlier are dropped.
            Device.hardwareConfigDataHolder.currentValue?.let {
                view?.onUpdateBatteryState(service.isCharging, service.batteryCharge, it.isLiIonBattery)
            }
        }
    }

    override fun subscribeToUpdates() {
        Device.friendlyNameDataHolder.subscribeToLiveData(this)
        Device.batteryDataHolder.subscribeToLiveData(batteryObserver)
        Device.hardwareConfigDataHolder.subscribeToLiveData(hardwareConfigObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.friendlyNameDataHolder.unsubscribeFromLiveData(this)
        Device.batteryDataHolder.unsubscribeFromLiveData(batteryObserver)
        Device.hardwareConfigDataHolder.unsubscribeFromLiveData(hardwareConfigObserver)
    }

    override fun onChanged(name: String?) {
        name?.let { view?.onDeviceNameChange(it) }
    }

    fun bindMusicServiceToActivity(activity: Activity) {
        MusicService(activity, null)
    }
}
