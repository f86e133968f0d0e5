/*
 * Declares the Room database that holds one table of IntercomGroupModel rows. It registers the
 * converters that turn dates, group states, roles, byte lists and member lists into column values.
 * Room generates the implementation, DatabaseManager builds it by name, and the table is reached
 * through daoAccess.
 */
package com.dalvivik.proconnect.services.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.services.database.type_converteres.ByteListTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.DateTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupMembersListTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupRoleTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupStateTypeConverter

/**
 * Room checks the stored schema against this version when it opens the database, so changing the
 * entity's columns needs a higher version and a migration.
 */
@Database(entities = [IntercomGroupModel::class], version = 1, exportSchema = false)
@TypeConverters(
    value = [
        DateTypeConverter:: class,
        GroupStateTypeConverter:: class,
        GroupRoleTypeConverter:: class,
        ByteListTypeConverter:: class,
        GroupMembersListTypeConverter:: class]
)
abstract class GroupDatabase : RoomDatabase() {
    abstract fun daoAccess(): DaoAccess
}
