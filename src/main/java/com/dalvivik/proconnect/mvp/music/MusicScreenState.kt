/*
 * Content choice for MusicActivity, which acts only on PLAYER.
 */
package com.dalvivik.proconnect.mvp.music

enum class MusicScreenState{
    PLAYER,
    LIST
}
