/*
 * Feeds raw headset records into MessagesHandler as Android Messages and checks what reaches the
 * listeners of the CAIPHeadsetHandler behind it and which replies go out. The test class is itself
 * every listener: each callback stores its latest value in a field, and a SendingMessagesListener
 * records each outgoing message as spaced uppercase hex, so assertions compare strings. Other
 * tests build protocol objects directly and compare their encodings, or the fields they parse,
 * with expected bytes. read() wraps bytes in a Message and calls handleStates directly, so no
 * Looper is involved.
 */
package com.weldetro.bluetooth

import android.os.Message
import com.weldetro.bluetooth.listeners.BatteryServiceListener
import com.weldetro.bluetooth.listeners.CurrentGroupInfoUpdateListener
import com.weldetro.bluetooth.listeners.FriendlyNameListener
import com.weldetro.bluetooth.listeners.GroupEventUpdateListener
import com.weldetro.bluetooth.listeners.GroupHeaderUpdateListener
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.listeners.SettingsSetListener
import com.weldetro.bluetooth.listeners.StateServiceListener
import com.weldetro.bluetooth.packet.messeges.dmc.SendGroupHeader
import com.weldetro.bluetooth.packet.messeges.dmc.SendGroupMember
import com.weldetro.bluetooth.packet.messeges.dmc.SetDMCMute
import com.weldetro.bluetooth.packet.messeges.dmc.MuteState
import com.weldetro.bluetooth.packet.messeges.fm.FMPlayStation
import com.weldetro.bluetooth.packet.messeges.fm.FMSetFrequency
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.phone.PairToHFP2
import com.weldetro.bluetooth.packet.messeges.services.Capabilities
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.ASRThresholdConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.PublicSWVersionParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.SWConfigParamNew
import com.weldetro.bluetooth.packet.messeges.settings.configs.SWInternalVersionConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.SetSingleFmStationConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SaveSingleFMstation
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetDMCGroupName
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupRole
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Headset records go in through MessagesHandler; the app's side is CAIPHeadsetHandler and the listeners it feeds
@RunWith(RobolectricTestRunner::class)
class MessagesHandlerTest : SettingsSetListener, StateServiceListener, BatteryServiceListener, FriendlyNameListener,
    GroupEventUpdateListener, GroupHeaderUpdateListener, CurrentGroupInfoUpdateListener {

    /**
     * Both send overloads record the same way, so the sending type is never checked.
     */
    private val sent = mutableListOf<String>()
    private val sender = object : SendingMessagesListener {
        override fun sendMessage(data: ByteArray) { sent += hex(data) }
        override fun sendMessage(data: ByteArray, sendingType: StateType) { sent += hex(data) }
    }
    /**
     * One handler shared by every MessagesHandler the tests build; subscribing the test itself
     * routes all seven listener kinds to the fields below.
     */
    private val caip = CAIPHeadsetHandler(RuntimeEnvironment.getApplication(), 0).also {
        it.subscribeToSettingsListener(this); it.subscribeToStateListener(this); it.subscribeToBatteryListener(this)
        it.subscribeToFriendlyNameListener(this); it.subscribeToGroupEventListener(this)
        it.subscribeToGroupHeaderListener(this); it.subscribeToCurrentGroupInfoUpdateListener(this)
    }

    private var params: Set<ConfigsParam>? = null
    private var state: UpdateStateService? = null
    private var battery: UpdateBatteryService? = null
    private var name: String? = null
    private var event: UpdateGroupEventService? = null
    private var header: GroupHeader? = null
    private var group: CurrentDMCGroupInfo? = null
    /**
     * The HashSet is copied to a read-only set; null stays null, so a test can tell an empty
     * report from no report at all.
     */
    override fun onParamsReceived(paramsListConfig: HashSet<ConfigsParam>?) { params = paramsListConfig?.toSet() }
    override fun onUpdateStateService(serviceState: UpdateStateService?) { state = serviceState }
    override fun onUpdateBatteryService(batteryService: UpdateBatteryService?) { battery = batteryService }
    override fun onUpdateFriendlyName(name: String?) { this.name = name }
    override fun onUpdateGroupEventService(updateGroupEventService: UpdateGroupEventService?) { event = updateGroupEventService }
    override fun updateGroupHeaderList(groupHeader: GroupHeader?) { header = groupHeader }
    override fun updateCurrentGroupInfo(groupInfo: CurrentDMCGroupInfo?) { group = groupInfo }

    /**
     * Splits on single spaces and parses each part as base 16: "8F" gives 143, stored as the byte
     * -113.
     */
    private fun bytes(hex: String) = hex.split(" ").map { it.toInt(16).toByte() }.toByteArray()
    /**
     * %02X prints a negative Byte as its unsigned value, so -113 prints 8F and a round trip
     * through bytes() is exact.
     */
    private fun hex(data: ByteArray) = data.joinToString(" ") { "%02X".format(it) }
    /**
     * Defaults to MESSAGE_READ, the kind for incoming records; the StateType's what becomes the
     * Message code and the bytes its obj.
     */
    private fun MessagesHandler.read(hex: String, what: StateType = StateType.MESSAGE_READ) =
        handleStates(Message.obtain(null, what.what, bytes(hex)))
    /**
     * caip fills two constructor roles; vendorId 0 is the default, and 1 is the case with no name,
     * battery or params.
     */
    private fun handler(vendorId: Int = 0) = MessagesHandler(caip, caip, sender, vendorId)

    /**
     * A single read holding all the config records the start-up chain asks for; the vendor test
     * reuses it.
     */
    private val configRecords = "40 1E 00 15 5D A0 01 03 02 00 88 99 AA 77 66 05 00 8F 80 00 22 38 23 A0 25 4E 27 A6 00 00 00 00"
    /**
     * single() throws unless params holds exactly one object of that type.
     */
    private inline fun <reified T> param() = params!!.filterIsInstance<T>().single()

    @Test
    fun startUpChainAndServicesReachTheListeners() {
        handler().run {
            // The chain starts only from a version-tagged reply, as
            // onlyTheVersionTaggedReplyGoesOnToTheName shows.
            read("40", StateType.MESSAGE_GET_VERSION)
            read("42 05 52 69 64 65 72")
            read("41 03 31 32 33")
            read("A0 03 31 31 32")
            // Each reply triggers the next request: three one-byte requests, then one starting 00
            // 08 that lists eight record ids.
            assertEquals(listOf("04", "01", "82"), sent.take(3))
            assertEquals("00 08", sent[3].take(5))
            // The ids are compared as a set, so their order within the request may vary.
            assertEquals(setOf("00", "01", "02", "03", "04", "05", "80", "81"), sent[3].drop(6).split(" ").toSet())
            // The name record alone does not reach the listener; the name is reported only once
            // the config records arrive.
            assertNull(name)
            read(configRecords)
            assertEquals("Rider", name)
            // After the config records the app sends 22 F1 FC 00, the same message
            // CAIPHeadsetHandlerTest finds the headset heard.
            assertEquals("22 F1 FC 00", sent.last())
            read("51 D7")
            read("50 05 00 15 27 A6 40")
            read("60 00 03 0F 3C 5A 01 06 00 00")
        }
        param<UserConfigParam>().run {
            assertEquals(listOf(1, Language.ITALIAN), listOf(dmcGroupChannel, selectedLanguage))
            assertEquals(listOf(true, true, true, UserConfigParam.FMRegion.WORLDWIDE), listOf(isFMRDSEnabled, isVoicePromptsEnabled, isASREnable, fmRegion))
            assertEquals(listOf(UserConfigParam.Sensetivity.MEDIUM, UserConfigParam.Sensetivity.MEDIUM), listOf(microphoneSensetivity, voiceActivitySensetivity))
            assertEquals(listOf(true, false, true, false, false), listOf(isDMCAudioMixEnable, is2WayRadioEnable, isLevelDependEnable, isSelfHearingEnable, is2WayRadioSharingEnable))
        }
        assertEquals(listOf(true, true), param<HardwareConfigParam>().run { listOf(isFMEnabled, isLiIonBattery) })
        // Volume bytes come out as Byte values in the order of the record.
        assertEquals(listOf<Byte>(8, 8, 9, 10, 7, 6), param<VolumesConfigParam>().run { listOf(standByVolume, groupingVolume, ag1Volume, fmVolume, levelDependentVolume, mixSensitivityVolume) })
        assertEquals(listOf(Language.ENGLISH_US, Language.ENGLISH_UK, Language.SPANISH, Language.FRENCH, Language.DUTCH), param<SupportedLanguageListConfigParam>().languageList)
        // Frequencies are kept in hundredths of a megahertz: 22 38 is 0x2238 = 8760, read as 87.6,
        // and empty slots read 0.0.
        assertEquals(listOf(87.6, 91.2, 95.5, 101.5, 0.0, 0.0), param<FMStationParamConfig>().stationList)
        assertEquals(listOf(true, 87), listOf(battery!!.isCharging, battery!!.batteryCharge))
        state!!.run {
            assertEquals(listOf(State.FM_ACTIVE, FMState.ACTIVE, 5, 101.5, DMCGroupState.TALK), listOf(this.state, fmState, currentSelectedIndex, currentStation, dmcGroupState))
        }
        header!!.run {
            // groupId is compared by the string form of its list.
            assertEquals(listOf(0, 3, 15, "[60, 90]", false), listOf(memberId.toInt(), numberOfUnits, maximumNumberOfUnits, groupId, isEmptyGroup()))
            assertEquals(listOf<Byte>(1, 2, 8), members)
        }
        assertEquals(GroupRole.CREATOR, group!!.groupRole)
        // The group record makes the app reply 81 01.
        assertEquals("81 01", sent.last())
    }

    @Test
    fun commandsEncodeAsTheProtocolGivesThem() {
        val user = UserConfigParam(bytes("00 15 5D A0").toList())
        val header = GroupHeader(bytes("00 03 0F 3C 5A 81 06 00 01").toList())
        // Each command's whole byte array is compared as hex; for example FMSetFrequency(87.6)
        // ends with 22 38, which is 8760.
        assertEquals(listOf(
            "30 20 08 02 22 38", "30 20 00 02 27 A6", "30 20 00 01 03", "30 20 07 01 02", "30 22 01 01 01",
            "10 04 00 15 5D A0", "91 00 03 0F 3C 5A 81 06 00 01"),
            listOf(FMSetFrequency(87.6), FMTurnOn(101.5), FMTurnOn(3), FMPlayStation(2), SetDMCMute(MuteState.MUTE),
                SetParamsConfigs(user), SendGroupHeader(header)).map { hex(it.byteArrayToSend()) })
        // Built from header bytes that differ from the start-up record's, the member list also
        // holds 15.
        assertEquals(listOf<Byte>(1, 2, 8, 15), header.members)
        // 107.9 encodes as 2A 26, since 0x2A26 = 10790; after the 80 00 prefix come six 2-byte
        // slots, with zeros for the empty ones.
        assertEquals("80 00 22 38 2A 26 00 00 00 00 00 00 00 00",
            hex(FMStationParamConfig(arrayListOf(87.6, 107.9, 0.0, 0.0, 0.0, 0.0)).dataToSend().toByteArray()))
    }

    @Test
    fun namesCountTheirUtf8BytesAndOtherCommandsEncodeWhole() {
        // "Zoë" is 3 characters but 4 UTF-8 bytes, because ë takes C3 AB, and the length byte 04
        // counts bytes.
        val member = GroupMember(bytes("11 22 33").toList(), 1, Capabilities(bytes("00 08 1F").toList()), "Zoë")
        // The group name stops before ß: 95 11 gives a length of 17 bytes, exactly "Wochenende am
        // Flu"; and for SaveSingleFMstation(1, 76.1), 1D BA is 0x1DBA = 7610.
        assertEquals(listOf(
            "30 00 01 00", "12 04 5A 6F C3 AB", "92 11 22 33 01 00 08 1F 04 5A 6F C3 AB",
            "95 11 " + hex("Wochenende am Flu".toByteArray()), "80 20 1D BA", "10 02 01 03"),
            listOf(PairToHFP2(), SetFriendlyName("Zoë"), SendGroupMember(member), SetDMCGroupName("Wochenende am Fluß"),
                SaveSingleFMstation(1, 76.1), SetParamsConfigs(HardwareConfigParam(bytes("01 03").toList()))).map { hex(it.byteArrayToSend()) })
        // A station config encodes the same on its own as inside SaveSingleFMstation, and a
        // frequency of 0.0 gives 00 00.
        assertEquals(listOf("80 20 1D BA", "80 40 00 00"),
            listOf(SetSingleFmStationConfig(1, 76.1), SetSingleFmStationConfig(2, 0.0)).map { hex(it.dataToSend().toByteArray()) })
    }

    @Test
    fun lowBytesOf0x80AndUpReadUnsigned() {
        // Each " 00 85" is one two-byte value; 0x85 must read as 133, not the -123 a signed byte
        // would give.
        val f = " 00 85".repeat(3)
        assertEquals(List(6) { 133 }, SWConfigParamNew(bytes("06 41 00$f 00 00$f").toList())
            .run { listOf(version, subVersion, softwareRevision, externalFlashVersion, externalFlashSubVersion, externalFlashRevision) })
        assertEquals(List(6) { 133 }, SWInternalVersionConfigParam(bytes("04 00 41$f$f").toList())
            .run { listOf(version, subVersion, softwareRevision, externalFlashVersion, externalFlashSubVersion, externalFlashRevision) })
        // 01 90 reads as 0x0190 = 400, and 80 reads as 128.
        assertEquals(listOf(400, 128), ASRThresholdConfigParam(bytes("81 01 90 00 80").toList()).run { listOf(sensitivity, version) })
        // The last part of 3.133 comes from 0x85, so it must be read unsigned too.
        assertEquals(3.133, PublicSWVersionParamConfig(bytes("03 00 40 00 03 00 85").toList()).firmwareVersion, 0.0)
        assertEquals(4, Capabilities(bytes("00 80 1F").toList()).maximumSimultaneousTalkers)
    }

    @Test
    fun groupInfoTakesNoHeaderAnEmptyActiveListAndMember15InRange() {
        // No header at all means no active group rather than a failure.
        assertTrue(CurrentDMCGroupInfo(null, sender).isNoActiveGroupAvailable)
        handler().run {
            read("60 00 03 0F 3C 5A 00 06 00 00")
            read("64 01 00 00 00 02")
            read("62 80 01 01")
            // Member 15 is accepted next to 0.
            assertEquals(listOf<Byte>(0, 15), groupTopologyService!!.members)
        }
        assertEquals(listOf(true, null), group!!.run { listOf(isUnicastChatActive, unicastChatMember) })
    }

    @Test
    fun oneReadHoldingStateAndGroupEventIsSplit() {
        // One read holds two records, and the handler splits it so that the state listener and the
        // group event listener both fire.
        handler().read("50 01 00 00 22 38 80 63 81")
        assertEquals(listOf(State.STAND_BY, 87.6, DMCGroupState.MUTE), state!!.run { listOf(this.state, currentStation, dmcGroupState) })
        assertEquals(listOf(ActiveGroupRole.MASTER, ActiveGroupEvent.START), event!!.run { listOf(groupRole, groupEvent) })
        // Cleared so the next read has to set it again.
        state = null
        // The reverse order: group event first, then state.
        handler().read("63 43 50 06 00 00 00 00 00")
        assertEquals(ActiveGroupEvent.NEW_MEMBER, event!!.groupEvent)
        assertEquals(State.EMERGENCY, state!!.state)
    }

    @Test
    fun otherVendorGetsNoNameBatteryOrParams() {
        // With vendorId 1 the name, battery and config records are read but reported to no
        // listener.
        handler(vendorId = 1).run {
            read("42 05 52 69 64 65 72")
            read("51 50")
            read(configRecords)
        }
        assertEquals(listOf(null, null, null), listOf(name, battery, params))
        // Only 01 goes out.
        assertEquals(listOf("01"), sent)
    }

    @Test
    fun onlyTheVersionTaggedReplyGoesOnToTheName() {
        // The same 40 as a plain MESSAGE_READ sends nothing.
        handler().read("40")
        assertEquals(listOf<String>(), sent)
        // Only under MESSAGE_GET_VERSION does it send 04, the first request of the start-up chain.
        handler().read("40", StateType.MESSAGE_GET_VERSION)
        assertEquals(listOf("04"), sent)
    }
}
