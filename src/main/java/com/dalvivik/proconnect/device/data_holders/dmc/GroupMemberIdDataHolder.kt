package com.dalvivik.proconnect.device.data_holders.dmc

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Holds currently group member id
 */
class GroupMemberIdDataHolder : BaseDataHolder<Byte>()
