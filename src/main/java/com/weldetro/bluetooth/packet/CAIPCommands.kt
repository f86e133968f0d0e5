/*
 * Named Int command codes, all of which fit in 16 bits. Reading them in hex shows the families:
 * each group shares a high byte, and the low byte counts up.
 */
package com.weldetro.bluetooth.packet

enum class CAIPCommands(val rawFlag: Int) {

    EVENT_CONNECTIVITY_PAIR_HFP1(0),
    EVENT_CONNECTIVITY_PAIR_HFP2(1),
    EVENT_RESET_FACTORY(1365),

    /**
     * The HFP codes run from 0x4000 to 0x4005.
     */
    Event_HFP_Initate_Voice_Dial(16384),
    Event_HFP_Last_Number_Redial(16385),
    Event_HFP_Answer(16386),
    Event_HFP_Reject(16387),
    Event_HFP_Cancel_End(16388),
    Event_HFP_Dial_Stored_Number(16389),

    Event_Reset_Paired_Devices_List(16416),

    /**
     * Mute and bridge are 0x2201 and 0x2200, while volume up and down (16418 and 16419) are 0x4022
     * and 0x4023, so this group spans two high bytes.
     */
    Event_Other_Toggle_Mute(8705),
    Event_Other_Bridge(8704),
    Event_Other_Volume_Up(16418),
    Event_Other_Volume_Down(16419),

    /**
     * The AVRCP codes run from 0x4040 to 0x4047, with press and release as separate codes.
     */
    Event_Avrcp_Play_Pause(16448),
    Event_Avrcp_Stop(16449),
    Event_Avrcp_Skip_Forward(16450),
    Event_Avrcp_Skip_Backward(16451),
    Event_Avrcp_FastForward_Press(16452),
    Event_Avrcp_FastForward_Release(16453),
    Event_Avrcp_Rewind_Press(16454),
    Event_Avrcp_Rewind_Release(16455),

    /**
     * The FM codes run from 0x2000 to 0x2009.
     */
    Event_Fm_On(8192),
    Event_Fm_Off(8193),
    Event_Fm_Seek_Down(8194),
    Event_Fm_Seek_Up(8195),
    Event_Fm_Scan(8196),
    Event_Fm_Scan_Bwd(8197),
    Event_Fm_Auto_Tune(8198),
    Event_FM_play_station_index(8199),
    Event_FM_set_freq(8200),
    Event_Fm_Stop_Scan(8201),

    /**
     * The grouping codes run from 0x2100 to 0x2103.
     */
    Event_Grouping_Start_Member(8448),
    Event_Grouping_Start_Master(8449),
    Event_Grouping_Delete(8450),
    Event_Grouping_Close_Grouping(8451)
}
