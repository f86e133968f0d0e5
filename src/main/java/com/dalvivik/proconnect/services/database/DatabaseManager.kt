/*
 * Keeps one Room database of intercom groups and passes reads and writes to its DAO.
 * createDatabase has to run first: until then database is null, every ?. chain yields null, and
 * writes are dropped without error. Writes queue on one background thread and run one at a time in
 * the order they are submitted. getGroups and getGroup run on whatever thread calls them.
 */
package com.dalvivik.proconnect.services.database

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import java.util.concurrent.Executors
import java.util.concurrent.Future

object DatabaseManager {

    val DATABASE_NAME = "intercom_groups_database"
    val DATABASE_LOG = "DatabaseManager"

    private var database: GroupDatabase? = null
    private val writer = Executors.newSingleThreadExecutor()

    fun createDatabase(context: Context) {
        // The lock makes two racing first calls build only one database; later calls keep the
        // first instance and ignore their context.
        synchronized(GroupDatabase::class) {
            if ( database == null ) {
                database = Room.databaseBuilder(
                    context,
                    GroupDatabase::class.java,
                    DATABASE_NAME
                ).build()
            }
        }
    }

    /********************************************************************************

    Data Access Methods for IntercomGroupModel

    *********************************************************************************/

    fun upsertGroup(group: IntercomGroupModel): Future<*> {

        // Room rejects queries on the main thread, so the lookup and write run in the background,
        // one write after another in the order asked; a caller off the main thread may wait.
        return writer.submit {
            // The lookup runs on the writer thread, so no other queued write can slip in between
            // it and the insert or update.
            if (getGroup(group.groupId) == null) {
                database?.daoAccess()?.insertGroup(group)
                Log.e(DATABASE_LOG, "Inserting new group ${group.groupId}")
            }else {
                database?.daoAccess()?.updateGroup(group)
                Log.e(DATABASE_LOG, "Updating group ${group.groupId}")
            }

        }

    }

    fun deleteGroup(group: IntercomGroupModel) {

        // Unlike upsertGroup this returns nothing, so a caller cannot wait for the delete or see
        // whether it failed.
        writer.execute {
            database?.daoAccess()?.deleteGroup(group)
            Log.e(DATABASE_LOG, "Deleting group ${group.groupId}")
        }
         
    }

    fun getGroups(): LiveData<List<IntercomGroupModel>>?{
        Log.e(DATABASE_LOG, "Querying all groups")
        return database?.daoAccess()?.getAllGroups()
    }

    fun getGroup(groupId: String): IntercomGroupModel?{
        Log.e(DATABASE_LOG, "Querying group with id ${groupId}")
        return database?.daoAccess()?.queryGroupById(groupId)
    }

}
