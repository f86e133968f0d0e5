/*
 * Enumerates the five kinds of permission the code distinguishes.
 */
package com.dalvivik.proconnect.enums

enum class PermissionType {

    READ_CONTACTS,
    CALL_NUMBER,
    READ_EXTERNAL_STORAGE,
    LOCATION,
    BLUETOOTH
}
