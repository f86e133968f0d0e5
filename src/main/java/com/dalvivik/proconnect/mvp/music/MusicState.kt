/*
 * Playback on or off, which setMusicState turns into play button looks.
 */
package com.dalvivik.proconnect.mvp.music

enum class MusicState{
    ON,
    OFF
}
