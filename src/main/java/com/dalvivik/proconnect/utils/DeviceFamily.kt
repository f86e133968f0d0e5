package com.dalvivik.proconnect.utils

/**
 * Groups devices by the features they support.
 */
enum class DeviceFamily {
    PRO1,
    PRO1_MUSIC_ONLY, // PRO1 Can Play Music Only
    NOT_SUPPORTED // Not supported family
}
