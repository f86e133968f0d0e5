/*
 * Roles DMCPairOperation can request; each maps to its own start packet.
 */
package com.dalvivik.proconnect.operations.intercom.pairing

enum class DMCPairType{
    MEMBER,
    MASTER
}
