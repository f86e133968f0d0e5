/*
 * ACTIVE shows the mute button selected; NOT_ACTIVE shows its default form.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom

enum class MuteState {
    ACTIVE,
    NOT_ACTIVE
}
