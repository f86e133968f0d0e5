/*
 * Lists the three playback commands that MusicService.sendMusicRequest dispatches.
 */
package com.dalvivik.proconnect.services

public enum class AudioRequest{
    PLAY_PAUSE,
    PREVIOUS,
    NEXT
}
