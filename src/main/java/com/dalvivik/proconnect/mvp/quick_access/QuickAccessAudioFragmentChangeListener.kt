/*
 * Lets audio fragments ask the host to swap between the music and radio panels.
 */
package com.dalvivik.proconnect.mvp.quick_access

interface QuickAccessAudioFragmentChangeListener {
    fun triggerMusic()
    fun triggerRadio()
}
