/*
 * Two-value enum naming a group role, CREATOR or MEMBER, with no other data.
 */
package com.weldetro.bluetooth.packet.messeges.services

enum class GroupRole {

    CREATOR,
    MEMBER;

}
