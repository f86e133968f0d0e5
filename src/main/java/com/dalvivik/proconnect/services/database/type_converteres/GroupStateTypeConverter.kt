/*
 * Stores GroupState as an integer: IDLE is written as 0 and every other state as 1. Reading maps 0
 * to IDLE and any other number, even a negative one, to ACTIVE.
 */
package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState

class GroupStateTypeConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toGroupState(value : Int) : GroupState = when(value) {
            0 -> GroupState.IDLE
            else -> GroupState.ACTIVE
        }

        @TypeConverter
        @JvmStatic
        fun fromGroupState(groupState : GroupState): Int{
            return when(groupState){
                GroupState.IDLE -> 0
                else -> 1
            }
        }

    }
}
