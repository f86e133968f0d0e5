// Stand-in for the headset, a device these machines lack. install() puts it on Robolectric's Bluetooth (adapter
// on; a device 00:0A:9B:…, bonded and connected to the phone as a headset); its thread plays the far end of the
// RFCOMM socket the app opens and answers the protocol of com.weldetro.bluetooth from state of its own.
// End a test with loseLink() and pump() until the app has dropped the link: Robolectric's one socket is shared.
package standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import com.weldetro.bluetooth.packet.ProtocolVersion
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

class Headset(val address: String = "00:0A:9B:3C:5D:7E") {
    var name = "Rider One"
    var speedDial = "0521234567"
    var emergency = "112"
    var serial = "HS0001"

    // Config records by type, each without its type byte
    val config = linkedMapOf(
        0x00 to bytes(0x10, 0x5D, 0xA0),                   // channel 1, English US; RDS, prompts, ASR, sensitivities 1; level-dependent, mix
        0x01 to bytes(0x03),                               // FM, Li-ion, vendor 0
        0x02 to bytes(0x00, 0x88, 0x99, 0xAA, 0x77, 0x66), // volume id, then two 4-bit volumes a byte
        0x03 to be(0x40, 3, 5),                            // headset type, firmware 3.5
        0x04 to be(0x41, 3, 5, 2),                         // software A 3.5.2
        0x05 to be(0x3F),                                  // languages 0..5
        0x80 to bytes(0) + be(8760, 9120, 9550, 10150, 0, 0), // FM presets, MHz x 100
        0x81 to be(3, 1))                                  // ASR threshold, version
    private val recordSize = mapOf(0x00 to 3, 0x01 to 1, 0x02 to 6, 0x03 to 6, 0x04 to 8, 0x05 to 2, 0x06 to 16, 0x80 to 13, 0x81 to 4)

    // State service
    var state = 1; var callState = 0; var callDirection = 0
    var fmState = 0; var preset = 1; var frequency = 8760; var groupState = 0
    // Stations on air (MHz x 100): a scan stops at each in turn, autotune stores them in presets 1..6
    val onAir = listOf(8810, 9120, 9550, 10150, 10470, 10610, 10730)
    private val stepper = Runnable { act { step() } }
    var battery = 80; var charging = false

    // Intercom group: this headset is memberId; riders holds the others' records (lap, id, capabilities, name)
    var groupId = 0x3C5A; var memberId = 0; var groupName = "Weekend"
    val riders = linkedMapOf(1 to rider(0x112233, 1, "Anna"), 2 to rider(0x445566, 2, "Ben"))
    val inRange = mutableSetOf(0, 1, 2)
    var unicastState = 0; var unicastPeer = -1; var bridge = 0
    private var services = 0
    private val pending = mutableListOf<Int>()

    /** Every packet the app wrote, one per command. */
    val fromApp = CopyOnWriteArrayList<ByteArray>()
    fun heard(opcode: Int) = fromApp.filter { u(it, 0) == opcode }

    lateinit var device: BluetoothDevice
    private lateinit var profile: BluetoothHeadset
    private val outbox = LinkedBlockingQueue<ByteArray>()
    @Volatile private var serving = true
    private val app = RuntimeEnvironment.getApplication()
    private val adapter: BluetoothAdapter = app.getSystemService(BluetoothManager::class.java).adapter

    fun install(): Headset {
        shadowOf(adapter).setEnabled(true)
        device = adapter.getRemoteDevice(address)
        shadowOf(device).apply {
            setName(name); setBondState(BluetoothDevice.BOND_BONDED); setConnected(true); setUuids(arrayOf(ParcelUuid(SPP)))
        }
        shadowOf(adapter).setBondedDevices(mutableSetOf(device))
        profile = Shadow.newInstanceOf(BluetoothHeadset::class.java)
        shadowOf(profile).addConnectedDevice(device)
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, profile)
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED)
        // Robolectric hands every caller the same socket, so this is the one the app will connect (a new one at each install)
        ShadowBluetoothDevice.reset()
        val socket = device.createRfcommSocketToServiceRecord(SPP)
        thread(isDaemon = true, name = "headset") { serve(socket) }
        return this
    }

    // What the headset's own user does
    fun setBattery(level: Int, charging: Boolean = false) = act { battery = level; this.charging = charging; push(batteryRecord(), 22) }
    fun incomingCall() = act { state = 3; callState = 1; callDirection = 2; push(stateRecord(), 23) }
    /** While it pairs as master, another rider's headset pairs into the group. */
    fun riderJoins(name: String) = act {
        val id = (1..15).first { it != memberId && it !in riders }
        riders[id] = rider(0x700000 or id, id, name); inRange += id
        push(bytes(0x63, 0x83), 12); push(headerRecord(), 15); push(topologyRecord(), 13)
    }
    /** While it searches as member, the manager of a group pairs it into that group. */
    fun joinedBy(manager: String) = act {
        groupId = 0x77A1; memberId = 1; riders.clear(); riders[0] = rider(0x700000, 0, manager); inRange += 0; state = 1
        push(bytes(0x63, 0x42), 12); push(stateRecord(), 23); push(headerRecord(), 15); push(topologyRecord(), 13)
    }
    fun answerCall() = act { control(0x4002, emptyList()) }
    fun hangUp() = act { control(0x4004, emptyList()) }
    /** Its own buttons change a setting (a volume, say): it reports the record. */
    fun setConfig(type: Int, record: ByteArray) = act { config[type] = record; send(configRecords(listOf(type))) }
    /** What it plays: 1 nothing, 4 the phone's music (over A2DP), 5 the radio (fmState 1 playing). */
    fun setAudio(state: Int, fmState: Int = 0) = act { this.state = state; this.fmState = fmState; push(stateRecord(), 23) }
    fun switchOff() = act { push(bytes(0x53, 4), 20); outbox.add(LEAVE) }
    fun loseLink() = leave()
    fun bluetoothOff() {
        leave()
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
    }

    /** The link is gone: the far end stops (the app's reads fail) and Android reports the headset disconnected. */
    fun leave() {
        serving = false
        shadowOf(profile).removeDevice(device)
        shadowOf(device).setConnected(false)
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED)
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        app.sendBroadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device))
    }

    private fun act(block: () -> Unit) = synchronized(this) { block() }

    // The far end of the link: reads what the app wrote, writes one record per read of the app
    private fun serve(socket: BluetoothSocket) {
        val sink = shadowOf(socket).outputStreamSink
        val feeder = shadowOf(socket).inputStreamFeeder
        val appIn = socket.inputStream
        val deadline = System.currentTimeMillis() + 60_000
        while (serving && !socket.isConnected && System.currentTimeMillis() < deadline) Thread.sleep(10)
        try {
            while (serving && socket.isConnected) {
                val n = sink.available()
                if (n > 0) {
                    val b = ByteArray(n).also { sink.read(it) }
                    var i = 0
                    while (i < b.size) {
                        val p = b.copyOfRange(i, minOf(b.size, i + packetSize(b, i)))
                        act { hear(p) }
                        i += p.size
                    }
                }
                val out = outbox.poll()
                if (out === LEAVE) {
                    Thread.sleep(200)
                    Handler(Looper.getMainLooper()).post { leave() }
                } else if (out != null) {
                    feeder.write(out)
                    feeder.flush()
                    // Holds the next record until the app has read this one, so each read gets one
                    // record; a real RFCOMM stream keeps no such boundaries and may join records.
                    while (serving && appIn.available() > 0) Thread.sleep(2)
                } else if (n == 0) Thread.sleep(5)
            }
        } catch (e: java.io.IOException) {
        }
        // Switched off: the app may close the link on 53 04 before the leave queued behind it is taken
        if (LEAVE in outbox) Handler(Looper.getMainLooper()).post { leave() }
    }

    // Length of the app's packet at i (the app writes no framing)
    private fun packetSize(b: ByteArray, i: Int) = when (u(b, i)) {
        0x00, 0x10, 0x11, 0x12, 0x90, 0x95 -> 2 + u(b, i + 1)
        0x03 -> 3
        0x22 -> 4
        0x30 -> 4 + u(b, i + 3)
        0x81 -> 2
        0x91 -> 10
        0x92 -> 9 + u(b, i + 8)
        0x93 -> 5
        else -> 1
    }

    private fun hear(p: ByteArray) {
        fromApp.add(p)
        when (u(p, 0)) {
            0x03 -> send(bytes(ProtocolVersion.PRO_MESH_VERSION.rawVersion.toInt()))
            0x04 -> send(named(0x42, name))
            0x01 -> send(named(0x41, speedDial))
            0x82 -> send(named(0xA0, emergency))
            0x02 -> send(named(0x43, serial))
            // software version last: the app's parser reads past its 9 bytes
            0x00 -> send(configRecords((2 until p.size).map { u(p, it) }.sortedBy { it == 0x04 }))
            0x10 -> {
                var i = 2
                val set = mutableListOf<Int>()
                while (i < p.size) {
                    val type = u(p, i)
                    val size = recordSize[type] ?: break
                    val record = p.copyOfRange(i + 1, i + 1 + size)
                    val station = if (type == 0x80) u(record, 0) and 7 else 0
                    // an FM record names one preset to update (1..6) or 0 for all
                    config[type] = if (station == 0) record else config.getValue(type).also {
                        record.copyInto(it, 2 * station - 1, 2 * station - 1, 2 * station + 1)
                    }
                    set += type
                    i += 1 + size
                }
                send(configRecords(set))
            }
            0x11 -> { speedDial = text(p); send(named(0x41, speedDial)) }
            0x12 -> { name = text(p); send(named(0x42, name)) }
            0x90 -> { emergency = text(p); send(named(0xA0, emergency)) }
            0x22 -> {
                services = (u(p, 1) shl 16) or (u(p, 2) shl 8) or u(p, 3)
                send(bytes(0x22, u(p, 1), u(p, 2), u(p, 3)))
                push(batteryRecord(), 22); push(stateRecord(), 23); push(headerRecord(), 15)
                push(topologyRecord(), 13); push(unicastRecord(), 11); push(bytes(0x65, bridge), 10)
            }
            0x30 -> control((u(p, 1) shl 8) or u(p, 2), (4 until p.size).map { u(p, it) })
            0x80 -> send(headerRecord())
            0x81 -> member(u(p, 1))?.let { send(bytes(0x61) + it) }
            0x91 -> {
                memberId = u(p, 1); groupId = (u(p, 4) shl 8) or u(p, 5)
                riders.clear(); pending.clear(); unicastPeer = -1; unicastState = 0
                pending.addAll(ids((u(p, 6) shl 8) or u(p, 7)) - memberId)
                inRange.clear(); inRange.addAll(pending + memberId)
                askNextMember()
            }
            0x92 -> { riders[u(p, 4)] = p.copyOfRange(1, p.size); pending.remove(u(p, 4)); askNextMember() }
            0x93 -> {
                val lap = p.copyOfRange(1, p.size - 1)
                val id = riders.entries.firstOrNull { it.value.copyOf(3).contentEquals(lap) }?.key
                when (u(p, p.size - 1)) {
                    0 -> { unicastPeer = id ?: -1; unicastState = 0 }
                    1 -> { if (id != null) unicastPeer = id; unicastState = if (unicastPeer in inRange) 1 else 0 }
                    2 -> unicastState = 0
                }
                push(unicastRecord(), 11)
            }
            0x94 -> send(named(0x96, groupName))
            0x95 -> { groupName = text(p); send(named(0x96, groupName)) }
        }
    }

    private fun control(event: Int, x: List<Int>) {
        when (event) {
            0x2000 -> {
                state = 5; fmState = 1
                if (x.size == 1) play(x[0]) else if (x.size == 2) tune((x[0] shl 8) or x[1])
            }
            0x2001 -> { state = 1; fmState = 0 }
            0x2002, 0x2003 -> {
                val next = frequency + if (event == 0x2003) 10 else -10
                tune(if (next > band().last) band().first else if (next < band().first) band().last else next)
            }
            0x2004, 0x2005 -> { fmState = event - 0x2002; later() }
            0x2006 -> { fmState = 4; preset = 0; config[0x80] = ByteArray(13); later() }
            0x2007 -> play(x[0])
            0x2008 -> tune((x[0] shl 8) or x[1])
            0x2009 -> fmState = 1
            0x2100, 0x2101 -> {
                val role = if (event == 0x2101) 2 else 1
                if (role == 2 && groupId == 0) { groupId = 0x5AC3; memberId = 0; riders.clear(); groupName = "" }
                state = 2
                push(bytes(0x63, (role shl 6) or 1), 12)
            }
            0x2102 -> {
                groupId = 0; riders.clear(); unicastPeer = -1; unicastState = 0
                return push(headerRecord(), 15)
            }
            0x2103 -> {
                state = 1
                push(bytes(0x63, 0), 12)
                push(headerRecord(), 15)
            }
            0x2200 -> return run { bridge = x[0]; push(bytes(0x65, bridge), 10) }
            0x2201 -> groupState = if (x[0] == 1) 2 else 0
            0x4001, 0x4005 -> { state = 3; callState = 1; callDirection = 1 }
            0x4002 -> if (callState == 1 && callDirection == 2) callState = 2
            0x4003, 0x4004 -> { state = if (fmState == 0) 1 else 5; callState = 0; callDirection = 0 }
            else -> return
        }
        push(stateRecord(), 23)
    }

    private fun band() = if (u(config.getValue(0x00), 1) and 2 != 0) 7600..9500 else 8750..10800

    private fun step() {
        if (fmState !in 2..4) return
        val found = onAir.filter { it in band() }
        when {
            fmState == 2 -> tune(found.firstOrNull { it > frequency } ?: found.first())
            fmState == 3 -> tune(found.lastOrNull { it < frequency } ?: found.last())
            preset < minOf(6, found.size) -> { frequency = found[preset++]; be(frequency).copyInto(config.getValue(0x80), 2 * preset - 1) }
            else -> { send(configRecords(listOf(0x80))); fmState = 1; play(1) }
        }
        push(stateRecord(), 23)
        later()
    }

    // A scan or autotune steps on each 300 ms of the phone's time (its main looper's, so that the app sees each step)
    private fun later() = Handler(Looper.getMainLooper()).run { removeCallbacks(stepper); postDelayed(stepper, 300) }

    private fun play(index: Int) {
        preset = index
        frequency = station(index)
    }

    private fun tune(f: Int) {
        frequency = f
        preset = (1..6).firstOrNull { station(it) == f } ?: 0
    }

    private fun station(index: Int) = config.getValue(0x80).let { (u(it, 2 * index - 1) shl 8) or u(it, 2 * index) }

    private fun askNextMember() {
        val id = pending.firstOrNull() ?: return run { push(headerRecord(), 15); push(topologyRecord(), 13) }
        send(bytes(0x81, id))
    }

    private fun member(id: Int) = if (id == memberId && groupId != 0) rider(
        address.takeLast(8).replace(":", "").toInt(16), memberId, name) else riders[id]

    private fun configRecords(types: List<Int>): ByteArray {
        val records = types.filter { it in config }.map { bytes(it) + config.getValue(it) }.fold(ByteArray(0)) { a, b -> a + b }
        return bytes(0x40, records.size) + records
    }

    private fun stateRecord() = bytes(0x50, state, callState or (callDirection shl 6), (fmState shl 4) or preset,
        frequency shr 8, frequency, groupState shl 6)
    private fun batteryRecord() = bytes(0x51, (if (charging) 0x80 else 0) or battery)
    private fun groupIds() = if (groupId == 0) emptySet() else riders.keys + memberId
    private fun headerRecord() = bytes(0x60, memberId, groupIds().size, 15, groupId shr 8, groupId) + be(mask(groupIds()), 0)
    private fun topologyRecord() = bytes(0x62) + be(mask(inRange intersect groupIds())) + bytes(1)
    private fun unicastRecord() = bytes(0x64, unicastState) +
        be(if (unicastState == 1) mask(setOf(unicastPeer)) else 0, mask(setOf(unicastPeer)))

    private fun send(record: ByteArray) = outbox.add(record)
    private fun push(record: ByteArray, service: Int) { if (services shr service and 1 == 1) send(record) }

    companion object {
        val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        private val LEAVE = ByteArray(0)

        // lap, id, capabilities (low, mid: 2 MPRs, high: 15 units, DMC 1), name
        fun rider(lap: Int, id: Int, name: String) =
            name.toByteArray().let { bytes(lap shr 16, lap shr 8, lap, id, 0, 0x08, 0x1F, it.size) + it }
        private fun named(opcode: Int, s: String) = s.toByteArray().let { bytes(opcode, it.size) + it }
        private fun text(p: ByteArray) = String(p, 2, p.size - 2)
        private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
        private fun be(vararg v: Int) = ByteArray(2 * v.size) { (v[it / 2] shr (if (it % 2 == 0) 8 else 0)).toByte() }
        private fun mask(ids: Set<Int>) = ids.filter { it >= 0 }.fold(0) { m, id -> m or (1 shl id) }
        private fun ids(mask: Int) = (0..15).filter { mask shr it and 1 == 1 }
        private fun u(b: ByteArray, i: Int) = b[i].toInt() and 0xFF
    }
}

/** Runs the app's main looper (paused under Robolectric) while real time passes, until [done] or [ms] are up. */
fun pump(ms: Long = 10_000, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}
