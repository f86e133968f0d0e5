/*
 * Keeps the local device's view of its current group. On construction, a header that reports a
 * non-empty group sets the role, queues the header's member ids and asks for the first member over
 * the listener. Each member reply passed to updateMemberList merges that member, drops its id from
 * the queue and asks for the next one, so members are fetched one at a time. updateMembersData
 * instead replaces an entry outright and leaves the queue alone. Both then re-derive the unicast
 * chat partner from the latest UpdateUnicastService.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState

class CurrentDMCGroupInfo(val groupHeader: GroupHeader?, val sendingMessagesListener: SendingMessagesListener) {
    var groupRole: GroupRole? = null
    var isUnicastChatActive: Boolean = false
    var unicastChatMember: GroupMember? = null
    private var pendingMemberIds: MutableList<Byte> = mutableListOf()
    val groupMembersList: ArrayList<GroupMember?> = ArrayList()
    var isNoActiveGroupAvailable: Boolean = false

    init {
        // The group counts as present only when there is a header and it reports a non-empty group.
        isNoActiveGroupAvailable = groupHeader?.isEmptyGroup() != false
        if (!isNoActiveGroupAvailable) {
            pendingMemberIds.addAll(groupHeader!!.members)
            // A header memberId of 0 makes this device CREATOR; any other value makes it MEMBER.
            groupRole = if (groupHeader.memberId.toInt() == 0) {
                GroupRole.CREATOR
            } else {
                GroupRole.MEMBER
            }
            getGroupMember(pendingMemberIds)
        }
    }

    /**
     * Only the head of the queue is requested; updateMemberList shrinks the queue and calls this
     * again, so an empty queue ends the chain.
     */
    private fun getGroupMember(membersList: MutableList<Byte>) {
        if (membersList.isNotEmpty()) {
            sendingMessagesListener.sendMessage(GetGroupMember(membersList[0]).byteArrayToSend())
        }
    }

    fun updatePrivateChatMember(unicastService: UpdateUnicastService?){
        unicastService ?: return

        // A pending state leaves the current partner and isUnicastChatActive unchanged.
        if (unicastService.state == UnicastState.PENDING) {
            return
        }

        if (unicastService.activeList.isEmpty() && unicastService.configuredList.isEmpty()) {
            unicastChatMember = null
            return
        }

        // Only the first entry of the list chosen by state is used; an empty chosen list gives no
        // member.
        val member = if (unicastService.state == UnicastState.ACTIVE) {
            unicastService.activeList.firstOrNull()
        } else {
            unicastService.configuredList.firstOrNull()
        }

        // The partner becomes null when the chosen id is not found among the other members, for
        // example when it is the header's own memberId.
        unicastChatMember = groupMemberListWithoutMe.firstOrNull{
            it?.memberId == member
        }
        isUnicastChatActive = unicastService.state == UnicastState.ACTIVE
        Log.d(javaClass.name, "unicastChatMember - ${unicastChatMember?.memberId}")
    }

    fun updateMembersData(
        member: GroupMember?,
        unicastService: UpdateUnicastService?,
        topologyIdsMembers: List<Byte>?
    ) {
        // isOnRange is true only when the topology list contains this id; a null list gives false.
        member?.isOnRange = topologyIdsMembers?.contains(member?.memberId) ?: false
        // Every entry with the same id is removed before the append, so duplicates collapse into
        // the new object, which ends up last in the list.
        val iterator = groupMembersList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next()?.memberId == member?.memberId) {
                iterator.remove()
            }
        }
        groupMembersList.add(member)
        updatePrivateChatMember(unicastService)
    }

    fun updateMemberList(
        member: GroupMember?,
        unicastService: UpdateUnicastService?,
        topologyIdsMembers: List<Byte>?
    ) {
        member?.isOnRange = topologyIdsMembers?.contains(member?.memberId) ?: false
        // An existing entry keeps its own object and range flag and only takes the new name, so
        // the isOnRange computed above applies only when the member is newly added.
        if (groupMembersList.any{ it?.memberId == member?.memberId }) {
            groupMembersList.forEach{
                if (it?.memberId == member?.memberId){
                    member?.let { member -> it?.updateGroupMemberName(member.name) }
                }
            }
        } else {
            groupMembersList.add(member)
        }

        // The id is removed whether or not it was queued; a null member removes nothing, so the
        // same head id is requested again.
        pendingMemberIds.removeAll{  member?.let { member -> it == member.memberId } == true }
        getGroupMember(pendingMemberIds)
        updatePrivateChatMember(unicastService)
    }

    /**
     * A null list marks every member out of range.
     */
    fun updateRidersRangeInfo(onRangeList: ArrayList<Byte>?) {
        groupMembersList.forEach{
            it?.isOnRange = onRangeList?.contains(it?.memberId) ?: false
        }
    }

    /**
     * A new filtered copy is built on each read, leaving out entries whose id equals the header's
     * memberId.
     */
    val groupMemberListWithoutMe: List<GroupMember?>
        get() = groupMembersList.toList().filter { it?.memberId != groupHeader?.memberId }.toList()

}
