package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * [GroupMember] is the member details of the group
 */
class GroupMemberUpdateDataHolder : BaseDataHolder<GroupMember>()
