/*
 * Enumerates three preset modes: default, editing, and disabled.
 */
package com.dalvivik.proconnect.mvp.radio.presets

enum class PresetMode {
    DEFAULT,
    EDIT,
    DISABLED
}
