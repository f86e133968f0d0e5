/*
 * Stores a List<Byte> column as JSON array text and reads it back with Gson; the TypeToken carries
 * the element type so entries come back as Byte values.
 */
package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ByteListTypeConverter {
    companion object {
        private val gson = Gson()

        @TypeConverter
        @JvmStatic
        fun fromByteList(list: List<Byte>): String {
            return gson.toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun toByteList(value: String): List<Byte> {
            val listType = object : TypeToken<List<Byte>>() {}.type
            return gson.fromJson(value, listType)
        }
    }
}
