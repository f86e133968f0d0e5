package com.dalvivik.proconnect.operations.fm.seek

/**
 * The direction of the fm frequency seeking
 */
enum class SeekDirection {
    /**
     * Sent as FMSeekUp when the module is ACTIVE.
     */
    FORWARD,
    /**
     * Sent as FMSeekDown when the module is ACTIVE.
     */
    BACKWARD
}
