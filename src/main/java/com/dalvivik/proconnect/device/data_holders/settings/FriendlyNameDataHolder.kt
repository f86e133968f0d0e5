/*
 * A BaseDataHolder typed to a plain String that adds no members.
 */
package com.dalvivik.proconnect.device.data_holders.settings

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class FriendlyNameDataHolder : BaseDataHolder<String>()
