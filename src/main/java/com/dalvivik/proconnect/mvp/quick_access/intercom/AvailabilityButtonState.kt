/*
 * Enumerates two button states, ACTIVE and NOT_ACTIVE, for availability.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom

enum class AvailabilityButtonState {
    ACTIVE,
    NOT_ACTIVE
}
