/*
 * Maps a Date to its milliseconds since the epoch in a Long column and back, so a stored 0 reads
 * as the epoch instant.
 */
package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toDate(value: Long): Date {
            return Date(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromDate(date: Date): Long {
            return date.time
        }
    }
}
