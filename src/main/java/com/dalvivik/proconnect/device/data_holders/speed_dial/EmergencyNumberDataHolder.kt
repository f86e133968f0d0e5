/*
 * A BaseDataHolder typed to a plain String that adds no members.
 */
package com.dalvivik.proconnect.device.data_holders.speed_dial

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class EmergencyNumberDataHolder : BaseDataHolder<String>()
