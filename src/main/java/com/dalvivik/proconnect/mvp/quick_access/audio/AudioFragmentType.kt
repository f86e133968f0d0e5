/*
 * Enumerates four audio modes, FM, MUSIC, MUSIC_ONLY and STAND_BY, as plain constants.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

enum class AudioFragmentType {
    FM, MUSIC, MUSIC_ONLY, STAND_BY
}
