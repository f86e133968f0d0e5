/*
 * Tells FMChangePresetOperation which way to step through the presets.
 */
package com.dalvivik.proconnect.operations.fm

enum class PresetDirection {
    NEXT, PREVIOUS
}
