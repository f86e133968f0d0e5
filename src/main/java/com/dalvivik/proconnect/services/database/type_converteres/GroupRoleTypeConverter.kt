/*
 * Stores GroupRole as an integer: CREATOR is written as 0 and every other role as 1. Reading maps
 * 0 to CREATOR and any other value, such as 5, to MEMBER.
 */
package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import com.weldetro.bluetooth.packet.messeges.services.GroupRole

class GroupRoleTypeConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toGroupRole(value : Int) : GroupRole = when(value) {
            0 -> GroupRole.CREATOR
            else -> GroupRole.MEMBER
        }

        @TypeConverter
        @JvmStatic
        fun fromGroupRole(groupRole : GroupRole): Int{
            return when(groupRole){
                GroupRole.CREATOR -> 0
                else -> 1
            }
        }

    }
}
