/*
 * Keeps a group's member list in one text column as a JSON array that Gson writes and parses. The
 * TypeToken in toMembersList gives Gson the element type, so each entry comes back as an
 * IntercomGroupMember.
 */
package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GroupMembersListTypeConverter {
    companion object {
        private val gson = Gson()

        @TypeConverter
        @JvmStatic
        fun fromMembersList(list: List<IntercomGroupMember>): String {
            return gson.toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun toMembersList(value: String): List<IntercomGroupMember> {
            val listType = object : TypeToken<List<IntercomGroupMember>>() {}.type
            return gson.fromJson(value, listType)
        }
    }
}
