package com.dalvivik.proconnect.mvp.settings.list_of_voice_commands

import androidx.annotation.StringRes

/**
 * One row of the voice command list; the boolean flags say which of the optional parts the row
 * shows.
 */
data class VoiceCommandModel(
    val header: String? = null,
    @StringRes val title: Int = 0,
    @StringRes val titleDescription: Int = 0,
    val item: String? = null,
    @StringRes val itemDescription: Int = 0,
    val hasHeader: Boolean = false,
    val isTitle: Boolean = false,
    val hasTitleDescription: Boolean = false
)
