/*
 * Display states for play buttons; SCAN_UP and SCAN_DOWN drive the FM scan indicators.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

enum class PlayButtonState {
    PLAY, PAUSE, SCAN_UP, SCAN_DOWN
}
