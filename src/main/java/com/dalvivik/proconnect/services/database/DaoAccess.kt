package com.dalvivik.proconnect.services.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel

@Dao
interface DaoAccess {

    /**
     * Newest groups come first, since rows are ordered by modified_at descending; Room
     * re-emits the list on every change to the table.
     */
    @Query("SELECT * FROM IntercomGroupModel ORDER BY modified_at DESC")
    fun getAllGroups(): LiveData<List<IntercomGroupModel>>

    @Query("SELECT * FROM IntercomGroupModel WHERE group_id LIKE :groupId")
    fun queryGroupById(groupId: String): IntercomGroupModel?

    @Insert
    fun insertGroup(group: IntercomGroupModel)

    /**
     * REPLACE applies only if an update conflicts with a constraint.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateGroup(group: IntercomGroupModel)

    @Delete
    fun deleteGroup(group: IntercomGroupModel)

}
