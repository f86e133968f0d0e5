/*
 * View contract through which the presenter hands the activity ready-built voice command rows.
 */
package com.dalvivik.proconnect.mvp.settings.list_of_voice_commands

import com.dalvivik.proconnect.base.view.IBaseView

interface IVoiceCommandsView : IBaseView {

    fun setupListOfVoiceCommands(voiceCommandsList: List<VoiceCommandModel>)
}
