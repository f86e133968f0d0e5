package com.dalvivik.proconnect.device.data_holders.dmc

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * [String] is the group name of the current device group
 */
class GroupNameUpdateDataHolder : BaseDataHolder<String>()
