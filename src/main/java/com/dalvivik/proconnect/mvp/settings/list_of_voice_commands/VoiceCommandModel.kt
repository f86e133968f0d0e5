/*
 * One row of the voice command list; the Int fields are string resource ids defaulting to 0, and
 * the flags mark category titles and rows with descriptions.
 */
package com.dalvivik.proconnect.mvp.settings.list_of_voice_commands

import androidx.annotation.StringRes

data class VoiceCommandModel(
    val description: String? = null,
    @StringRes val categoryTitleStringLocale: Int = 0,
    @StringRes val titleDescription: Int = 0,
    val commandStringLocale: String? = null,
    @StringRes val commandDescriptionStringLocale: Int = 0,
    val withDescription: Boolean = false,
    val categoryTitle: Boolean = false,
    val hasTitleDescription: Boolean = false
)
