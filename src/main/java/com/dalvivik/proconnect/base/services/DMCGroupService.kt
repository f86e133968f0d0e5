/*
 * Keeps the locally stored intercom group in step with the group data a connected device reports.
 * Observers on the device's header, member and name data holders each launch an IO coroutine.
 * Under one shared mutex, that coroutine rebuilds the group model from the current group info and
 * upserts it. Header and name updates then also reconcile the group name between device and
 * database. initView must run first: it sets the context and subscribes, and while the context is
 * null the observers do nothing.
 */
package com.dalvivik.proconnect.base.services

import android.content.Context
import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.device.data_holders.dmc.deviceReceivedName
import com.dalvivik.proconnect.device.data_holders.dmc.shouldUpdateGroupNameOnDevice
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.utils.DMCGroupNameUtils
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DMCGroupService {
    private var context: Context? = null
    // Header, member and name updates of one group often come together: each one's lookups and
    // writes run whole, after the last one's writes have landed, so none overwrites another.
    private val groupWrites = Mutex()

    companion object {
        // One shared instance, so the context and the observer subscriptions are shared by every
        // caller.
        val instance = DMCGroupService()
    }

    fun initView(context: Context) {
        this.context = context

        Device.groupHeaderDataHolder.subscribeToLiveData(headerObserver)
        Device.groupMemberUpdateDataHolder.subscribeToLiveData(groupMemberObserver)
        Device.groupNameUpdateDataHolder.subscribeToLiveData(groupNameUpdate)
    }
    /**
     * The received string itself is unused; any non-null value triggers a rebuild. The name is
     * reconciled only if the header holder already has a group id.
     */
    private val groupNameUpdate: Observer<String> = Observer {
        it?.let {
            context?.let { context_ ->
                val currentGroupIntercomData = Device.currentGroupInfoDataHolder.currentValue
                if (currentGroupIntercomData != null) {
                    GlobalScope.launch(Dispatchers.IO) {
                        groupWrites.withLock {
                            resolveNewDMCGroup(currentGroupIntercomData, context_)
                            Device.groupHeaderDataHolder.currentValue?.groupId?.let { handleNameUpdate(it) }
                        }
                    }
                }
            }
        }
    }
    /**
     * The device's reported name wins and is stored. Otherwise the stored name is pushed to the
     * device when the name state asks for it. It returns quietly for a group not yet in the
     * database, which is why callers run it after resolveNewDMCGroup.
     */
    private suspend fun handleNameUpdate(groupId:String) {
        val group = DatabaseManager.getGroup(groupId)?: return
        if (Device.groupNameState?.deviceReceivedName() != null) {
            group.groupName = Device.groupNameState?.deviceReceivedName()?:""
            // Blocking on get() keeps the mutex held until the write has landed.
            DatabaseManager.upsertGroup(group).get()
        } else if (Device.groupNameState?.shouldUpdateGroupNameOnDevice(group.groupId) == true) {
            Device.setDeviceGroupName(group.groupName)

        }
    }

    /**
     * The name is reconciled for the id in the received header, which may differ from the header
     * inside the current group info.
     */
    private val headerObserver: Observer<GroupHeader> = Observer {
        it?.let {
            val currentGroupIntercomData = Device.currentGroupInfoDataHolder.currentValue
            if (currentGroupIntercomData != null) {
                context?.let { context_ ->
                    GlobalScope.launch(Dispatchers.IO) {
                        groupWrites.withLock {
                            resolveNewDMCGroup(currentGroupIntercomData, context_)
                            handleNameUpdate(it.groupId)
                        }
                    }
                }
            }
        }
    }


    fun detachView() {
        // With the context cleared, later callbacks skip their work.
        context = null
        Device.groupHeaderDataHolder.unsubscribeFromLiveData(headerObserver)
    }


    /**
     * Member changes only rebuild the group; the name is not reconciled here.
     */
    private val groupMemberObserver: Observer<GroupMember> = Observer {
        val currentGroupIntercomData = Device.currentGroupInfoDataHolder.currentValue
        if (currentGroupIntercomData != null) {
            context?.let { context_ ->
                GlobalScope.launch(Dispatchers.IO) {
                    groupWrites.withLock { resolveNewDMCGroup(currentGroupIntercomData, context_) }
                }
            }
        }
    }

    private suspend fun resolveNewDMCGroup(groupInfo: CurrentDMCGroupInfo, context: Context) {
        if (groupInfo.isNoActiveGroupAvailable) {
            return
        }
        // A group info without a role is stored as MEMBER.
        val role: GroupRole = groupInfo.groupRole ?: GroupRole.MEMBER
        // Null entries count toward list.size but are not stored. A copy: the main thread adds
        // members while this runs on IO.
        val list = groupInfo.groupMembersList.toList().map { it?.let { IntercomGroupMember(it.memberId,it.capabilities,it.name,it.bdAddresLap.toMutableList()) } }

        groupInfo.groupHeader?.let { groupHeader ->
            val groupId = groupHeader.groupId
            // Keep the stored name of a known group, otherwise pick the next default name
            val groupFromDatabase = DatabaseManager.getGroup(groupId)
            val groupName = groupFromDatabase?.groupName ?: DMCGroupNameUtils.getNextNewGroupName(context)
            // Every rebuild writes GroupState.IDLE and the current time, replacing the stored
            // ones. For example, entries [a, null, b] give a count of 3 and two stored members.
            val model = IntercomGroupModel(groupId, groupHeader.idMask.toMutableList(), groupName, groupHeader.memberId, list.size, role, GroupState.IDLE, Date(), list.filterNotNull().toMutableList(), groupHeader.members, groupHeader.multicast, groupHeader.maximumNumberOfUnits, groupHeader.numberOfUnits)
            // Blocking until the upsert finishes lets the following handleNameUpdate find this
            // group.
            DatabaseManager.upsertGroup(model).get()
        }
    }


}
