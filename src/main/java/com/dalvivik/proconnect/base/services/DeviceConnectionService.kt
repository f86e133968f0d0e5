/*
 * Keeps one shared connection coordinator that passes device-link and Bluetooth-adapter changes to
 * whichever activity is the current view. Activities register through initView, which subscribes
 * both observers. They are tracked so finishAllActivitiesInBackStack can close them, and they drop
 * out through detachView. The home and settings listeners are held apart from the current view and
 * receive only the connected or disconnected updates. Losing the link or the unit's power also
 * pauses music playback.
 */
package com.dalvivik.proconnect.base.services

import android.app.Activity
import androidx.lifecycle.Observer
import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.listeners.ConnectionState.*
import com.dalvivik.proconnect.base.view.IConnectionListener
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.music.AIDLDumper
import com.dalvivik.proconnect.mvp.home.connection.HomeActivityConnectionStatusListener
import com.dalvivik.proconnect.mvp.settings.ISettingsConnectionListener

class DeviceConnectionService {

    /**
     * Activities registered by initView. finishAllActivitiesInBackStack finishes every one still
     * in this set, and handleHomeActivityStates takes the home activity out of it.
     */
    private val listOfActivities: HashSet<Activity> = HashSet()
    private var homeActivityConnectionStatusListener : HomeActivityConnectionStatusListener? = null
    private var settingsConnectionListener : ISettingsConnectionListener? = null
    /**
     * Latest activity from initView, used only as the context passed to AIDLDumper.getInstance
     * when pausing music.
     */
    private var activity : Activity? = null
    /**
     * Receives every connection and Bluetooth callback. initView sets it and updateCurrentView
     * replaces it, so it follows the activity most recently created or resumed.
     */
    private var view: IConnectionListener? = null

    private val bluetoothStateObserver: Observer<Boolean> =
        Observer<Boolean> { value -> onBluetoothStateChanged(value) }
    private val deviceConnectionObserver =
        Observer<ConnectionState> { connectionState ->
            onDeviceConnectionChanged(connectionState)
        }

    companion object {
        /**
         * One process-wide instance, so all the state above is shared by every activity that uses
         * it.
         */
        val instance : DeviceConnectionService = DeviceConnectionService()
    }

    /**
     * A null value is ignored. When the adapter turns off, the disconnected state first goes to
     * the home and settings listeners and then to the view; when it turns on, only the view is
     * told.
     */
    private fun onBluetoothStateChanged(isTurnedOn: Boolean?) {
        if (isTurnedOn != null) {
            if (!isTurnedOn) {
                updateActivitiesWithDisonnectedState()
            }
            view?.bluetoothState(isTurnedOn)
        }
    }

    private fun onDeviceConnectionChanged(connectionState: ConnectionState?) {
        // NOT_CONNECTED and null fall to else and do nothing; only DISCONNECTED and TURN_OFF also
        // pause music.
        when(connectionState){
            CONNECTING -> view?.onDeviceConnecting()
            CONNECTED -> view?.onDeviceConnected()
            DISCONNECTED -> {
                view?.onDeviceDisconnected()
                pauseMusicPlayer()
            }
            TURN_OFF -> {
                view?.onDeviceTurnedOff()
                pauseMusicPlayer()
            }
            else -> {}
        }
    }

    private fun getConnectionValue(): ConnectionState? {
        return Device.deviceConnectionStateDataHolder.currentValue
    }

    /**
     * Replays the stored state instead of waiting for a change. No value yet counts as connecting,
     * and both disconnected states go to the home and settings listeners rather than to the view.
     */
    fun requestConnectionStateOnStart() {
        when (getConnectionValue()) {
            null, CONNECTING -> {
                view?.onDeviceConnecting()
            }
            DISCONNECTED, NOT_CONNECTED -> {
                updateActivitiesWithDisonnectedState()
            }
            CONNECTED -> updatesActivitiesWithConnectedState()
            TURN_OFF -> view?.onDeviceTurnedOff()
        }
    }

    private fun pauseMusicPlayer(){
        if (AIDLDumper.getInstance(activity).isPlaying) {
            AIDLDumper.getInstance(activity).pause()
        }
    }

    /**
     * The activity must implement IConnectionListener, or the cast throws ClassCastException. Each
     * call runs subscribeToLiveData again for both observers.
     */
    fun initView(activity: Activity) {
        this.activity = activity
        listOfActivities.add(activity)
        view = activity as IConnectionListener
        subscribeToLiveData()
    }

    fun updateCurrentView(connectionListener: IConnectionListener) {
        if (view != connectionListener) {
            view = connectionListener
        }
    }

    private fun subscribeToLiveData() {
        Device.deviceConnectionStateDataHolder.subscribeToLiveData(deviceConnectionObserver)
        Device.bluetoothStateDataHolder.subscribeToLiveData(bluetoothStateObserver)
    }

    /**
     * A destroyed activity is dropped wherever it is still held.
     */
    fun detachView(activity: Activity){
        listOfActivities.remove(activity)
        if (this.activity == activity) this.activity = null
        if (view == activity) view = null
        if (homeActivityConnectionStatusListener == activity) homeActivityConnectionStatusListener = null
        if (settingsConnectionListener == activity) settingsConnectionListener = null
    }

    fun handleHomeActivityStates(activity: Activity) {
        // The cast requires HomeActivityConnectionStatusListener. Removing the activity from the
        // set keeps finishAllActivitiesInBackStack from finishing it, but only if this runs after
        // initView has added it.
        homeActivityConnectionStatusListener = activity as HomeActivityConnectionStatusListener
        listOfActivities.remove(activity)
    }

    fun handleSettingsDisconnectState(settingsConnectionListener: ISettingsConnectionListener) {
        this.settingsConnectionListener = settingsConnectionListener
    }

    fun finishAllActivitiesInBackStack(){
        // Finishing does not empty the set; entries leave it only through detachView or
        // handleHomeActivityStates.
        for (activityInBackStack in listOfActivities){
            activityInBackStack.finish()
        }
    }

    fun updateActivitiesWithDisonnectedState() {
        homeActivityConnectionStatusListener?.updateHomeActivityWithDisconnectedState()
        settingsConnectionListener?.updateSettingsMainActivityWithDisconnectedState()
    }

    fun updatesActivitiesWithConnectedState() {
        homeActivityConnectionStatusListener?.updateHomeActivityWithConnectedState()
        settingsConnectionListener?.updateSettingsMainActivityWithConnectedState()
    }
}
