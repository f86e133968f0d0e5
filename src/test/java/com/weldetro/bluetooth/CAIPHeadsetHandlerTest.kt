/*
 * Runs the real CAIPHeadsetHandler against the headset object over Robolectric's Bluetooth link
 * and checks the connection states and data it reports to its listeners. @Before installs the
 * headset, builds the handler, subscribes four listeners that only record into this test's fields,
 * starts the connection and pumps until CONNECTED and a battery report have both arrived. @After
 * drops the link so the next test does not inherit it. Tests then read the recorded lists; the
 * ones about ending a link skip the first two states, which startUpExchangeReachesConnected shows
 * are CONNECTING and CONNECTED.
 */
package com.weldetro.bluetooth

import android.app.Application
import com.weldetro.bluetooth.listeners.BatteryServiceListener
import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.listeners.ConnectionState.CONNECTED
import com.weldetro.bluetooth.listeners.ConnectionState.CONNECTING
import com.weldetro.bluetooth.listeners.ConnectionState.DISCONNECTED
import com.weldetro.bluetooth.listeners.ConnectionState.NOT_CONNECTED
import com.weldetro.bluetooth.listeners.ConnectionState.TURN_OFF
import com.weldetro.bluetooth.listeners.DeviceConnectionStateListener
import com.weldetro.bluetooth.listeners.FriendlyNameListener
import com.weldetro.bluetooth.listeners.SettingsSetListener
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.Headset
import standin.pump

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CAIPHeadsetHandlerTest {
    private val headset = Headset()
    /**
     * States are kept in the order the listener got them, and tests compare them by position.
     */
    private val states = mutableListOf<ConnectionState>()
    /**
     * Each Bluetooth on/off report, in order.
     */
    private val bluetooth = mutableListOf<Boolean>()
    private var name: String? = null
    private var battery: UpdateBatteryService? = null
    private var params: Set<ConfigsParam> = emptySet()

    // As Device.initDevice does: create, subscribe, start
    @Before
    fun connect() {
        // The headset is installed before the handler starts its link.
        headset.install()
        CAIPHeadsetHandler(RuntimeEnvironment.getApplication(), 0).run {
            subscribeToSettingsListener(object : SettingsSetListener {
                // A null set is stored as empty.
                override fun onParamsReceived(paramsListConfig: HashSet<ConfigsParam>?) { params = paramsListConfig.orEmpty() }
            })
            subscribeToBatteryListener(object : BatteryServiceListener {
                override fun onUpdateBatteryService(batteryService: UpdateBatteryService?) { battery = batteryService }
            })
            subscribeToFriendlyNameListener(object : FriendlyNameListener {
                override fun onUpdateFriendlyName(name: String?) { this@CAIPHeadsetHandlerTest.name = name }
            })
            subscribeToDeviceConnectionStateListener(object : DeviceConnectionStateListener {
                override fun connectionState(state: ConnectionState) { states += state }
                override fun bluetoothState(isBluetoothTurnedOn: Boolean) { bluetooth += isBluetoothTurnedOn }
            })
            // The connection starts only after every listener is subscribed, so no early report is
            // missed.
            startBluetoothConnection()
        }
        // Waits for CONNECTED and a battery report together; on failure the message lists the
        // states and every message the app sent, as byte lists.
        assertTrue("$states ${headset.fromApp.map { it.toList() }}", pump { CONNECTED in states && battery != null })
    }

    // The app's link must end with the test: Robolectric hands the next test the same socket
    @After
    fun disconnect() {
        headset.loseLink()
        // The pump's result is ignored, so teardown does not fail if NOT_CONNECTED never comes.
        pump(2000) { NOT_CONNECTED in states }
    }

    @Test
    fun startUpExchangeReachesConnected() {
        assertEquals(listOf(CONNECTING, CONNECTED), states)
        assertEquals("Rider One", name)
        assertEquals(80, battery!!.batteryCharge)
        assertTrue(params.filterIsInstance<HardwareConfigParam>().single().isFMEnabled)
        assertEquals(1, params.filterIsInstance<UserConfigParam>().single().dmcGroupChannel)
        assertEquals(listOf(87.6, 91.2, 95.5, 101.5, 0.0, 0.0), params.filterIsInstance<FMStationParamConfig>().single().stationList)
        // The one message starting 0x22, read as unsigned values, so 0xF1 compares as 241 rather
        // than -15.
        assertEquals(listOf(0x22, 0xF1, 0xFC, 0x00), headset.heard(0x22).single().map { it.toInt() and 0xFF })
    }

    @Test
    fun lostLinkEndsInNotConnected() {
        headset.loseLink()
        assertTrue(pump { NOT_CONNECTED in states })
        // drop(2) skips the CONNECTING and CONNECTED from @Before.
        assertEquals(listOf(DISCONNECTED, NOT_CONNECTED), states.drop(2))
    }

    @Test
    fun switchedOffHeadsetIsTurnedOff() {
        headset.switchOff()
        assertTrue(pump { NOT_CONNECTED in states })
        // A switch-off reports TURN_OFF where a lost link reports DISCONNECTED.
        assertEquals(listOf(TURN_OFF, NOT_CONNECTED), states.drop(2))
    }

    @Test
    fun bluetoothOffIsReported() {
        headset.bluetoothOff()
        assertTrue(pump { false in bluetooth })
        // Bluetooth was reported on once at the start, then off, and the connection state also
        // ends NOT_CONNECTED.
        assertEquals(listOf(true, false), bluetooth)
        assertEquals(NOT_CONNECTED, states.last())
    }
}
