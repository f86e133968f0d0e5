/*
 * Room entity that stores one intercom group per row, keyed by its string group ID. Each row also
 * holds the raw ID bytes, the user's member ID and role, the member list, Bluetooth and multicast
 * bytes, the unit counts and a last-modified time.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState
import java.util.Date

/**
 * groupState has no explicit column name, so Room names its column after the property, and it
 * defaults to IDLE. lastActive defaults to the moment the object is constructed, so an instance
 * built without a date gets the current time.
 */
@Entity
data class IntercomGroupModel (
        @PrimaryKey @ColumnInfo(name = "group_id") var groupId: String,
        @ColumnInfo(name = "group_id_bytes") val groupIdBytes: MutableList<Byte>,
        @ColumnInfo(name = "group_name") var groupName: String,
        @ColumnInfo(name = "member_id") val memberId: Byte,
        @ColumnInfo(name = "num_members") val groupMembersNumber: Int,
        @ColumnInfo(name = "user_group_role") val groupRole: GroupRole?,
        var groupState: GroupState = GroupState.IDLE,
        @ColumnInfo(name = "modified_at") val lastActive: Date = Date(),
        @ColumnInfo(name = "members_list") val membersList: MutableList<IntercomGroupMember>,
        @ColumnInfo(name = "members_bt") val membersBt: MutableList<Byte>,
        @ColumnInfo(name = "multicast") val multicast: MutableList<Byte>,
        @ColumnInfo(name = "max_number_of_units") val maxNumberOfUnits: Int,
        @ColumnInfo(name = "number_of_units") val numberOfUnits: Int
)
