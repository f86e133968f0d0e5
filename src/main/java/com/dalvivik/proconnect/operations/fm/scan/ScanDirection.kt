package com.dalvivik.proconnect.operations.fm.scan

/**
 * Enum to present the directions of the scanning operation.
 */
enum class ScanDirection {
    /**
     * Maps to SCANNING_FORWARD in ScanOperation.
     */
    UP,
    /**
     * Maps to SCANNING_BACKWARD in ScanOperation.
     */
    DOWN
}
