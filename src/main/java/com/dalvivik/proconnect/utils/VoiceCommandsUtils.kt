/*
 * Builds the ordered rows of a voice command list: category title rows, each followed by its
 * command rows, with the FM radio category present only when FM support is reported. Each command
 * phrase is read in the caller's chosen locale through a configuration context made for that
 * locale. The wake word inside the phrase is then swapped for the wake word of the passed context,
 * so the phrase follows one language while the wake word follows the context's. Descriptions are
 * handed over as resource ids and not resolved here.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import android.content.res.Configuration
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.list_of_voice_commands.VoiceCommandModel
import java.util.Locale

/**
 * Both private helpers serve getListOfVoiceCommands, which calls getStringByLocale once for every
 * command row.
 */
object VoiceCommandsUtils {

    /**
     * Methods used to get a list of voice command info models.
     *
     * @param context of context
     * @param locale to change display string
     * @param isFmAvailable to check FM capabilities
     */
    fun getListOfVoiceCommands(context: Context, locale: Locale, isFmAvailable: Boolean): List<VoiceCommandModel> {
        // Rows are appended in the order the returned list keeps; without FM this gives 23 rows (4
        // titles and 19 commands), with FM 28.
        val listOfVoiceCommands = arrayListOf<VoiceCommandModel>()
        // This title row carries a description built from the passed context's strings, so it
        // follows the context's language rather than locale; Locale.getDefault() only governs how
        // the format arguments are rendered.
        listOfVoiceCommands.add(
            VoiceCommandModel(
                description = String.format(
                    Locale.getDefault(),
                    context.getString(R.string.voiceCommandsCommonAdvancedDescription),
                    context.getString(R.string.voiceCommandsCommonAdvancedActivation),
                ),
                categoryTitleStringLocale = R.string.voiceCommandsBasicOperationsTitle,
                withDescription = true,
                categoryTitle = true,
            )
        )
        // A command row pairs a phrase already turned into text in locale, with the context's wake
        // word swapped in, and a description given as a resource id that stays unresolved here.
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsBasicOperationsCommandList,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsBasicOperationsCommandListDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsBasicOperationsAdvancedBatteryStatus,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsBasicOperationsBatteryStatusDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsBasicOperationsVolumeUp,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsBasicOperationsVolumeUpDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsBasicOperationsVolumeDown,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsBasicOperationsVolumeDownDescription,
            )
        )
        // Mute and unmute are separate rows, each with its own phrase and description ids.
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsBasicOperationsMuteAudio,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsBasicOperationsMuteAudioDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsBasicOperationsUnmuteAudio,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsBasicOperationsUnmuteAudioDescription,
            )
        )
        // The assistant phrase goes through the same wake-word swap as the others; if it lacks the
        // locale's wake word it is kept as read.
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsBasicOperationsAssistantOkGoogle,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsBasicOperationsAssistantDescription,
            )
        )

        // The intercom title row sets description to null and withDescription to false explicitly;
        // its three commands follow.
        listOfVoiceCommands.add(VoiceCommandModel(description = null, categoryTitleStringLocale = R.string.voiceCommandsIntercomOperationsTitle, withDescription = false, categoryTitle = true))
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsIntercomOperationsPrivateChatOn,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsIntercomOperationsPrivateChatOnDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsIntercomOperationsPrivateChatOff,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsIntercomOperationsPrivateChatOffDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsIntercomOperationsChannels,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsIntercomOperationsChannelsDescription,
            )
        )

        // The phone title row is followed by five commands: redial, speed dial, emergency, answer
        // and ignore.
        listOfVoiceCommands.add(VoiceCommandModel(description = null, categoryTitleStringLocale = R.string.voiceCommandsPhoneOperationsTitle, withDescription = false, categoryTitle = true))
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsPhoneOperationsRedialNumber,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsPhoneOperationsRedialNumberDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsPhoneOperationsSpeedDial,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsPhoneOperationsSpeedDialDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsPhoneOperationsEmergency,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsPhoneOperationsEmergencyDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsPhoneOperationsAnswer,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsPhoneOperationsAnswerDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsPhoneOperationsIgnore,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsPhoneOperationsIgnoreDescription,
            )
        )

        // This title row leaves description and withDescription to the VoiceCommandModel defaults,
        // unlike the intercom and phone title rows that set them explicitly.
        listOfVoiceCommands.add(VoiceCommandModel(categoryTitleStringLocale = R.string.voiceCommandsMusicOperationsTitle, categoryTitle = true))
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsMusicOperationsAdvancedMusicOn,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsMusicOperationsMusicOnDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsMusicOperationsAdvancedMusicOff,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsMusicOperationsMusicOffDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsMusicOperationsAdvancedNextTrack,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsMusicOperationsNextTrackDescription,
            )
        )
        listOfVoiceCommands.add(
            VoiceCommandModel(
                commandStringLocale = getStringByLocale(
                    context = context,
                    stringLocale = R.string.voiceCommandsMusicOperationsAdvancedPreviousTrack,
                    locale = locale,
                ),
                commandDescriptionStringLocale = R.string.voiceCommandsMusicOperationsPreviousTrackDescription,
            )
        )

        // The FM block is all or nothing: when isFmAvailable is false neither its title nor its
        // four commands are added, and the list ends with the music commands.
        if (isFmAvailable) {
            // Like the music title row, this one relies on the model defaults for its description
            // fields.
            listOfVoiceCommands.add(
                VoiceCommandModel(
                    categoryTitleStringLocale = R.string.voiceCommandsFmRadioOperationsTitle,
                    categoryTitle = true,
                )
            )
            listOfVoiceCommands.add(
                VoiceCommandModel(
                    commandStringLocale = getStringByLocale(
                        context = context,
                        stringLocale = R.string.voiceCommandsFmRadioOperationsAdvancedRadioOn,
                        locale = locale,
                    ),
                    commandDescriptionStringLocale = R.string.voiceCommandsFmRadioOperationsRadioOnDescription,
                )
            )
            listOfVoiceCommands.add(
                VoiceCommandModel(
                    commandStringLocale = getStringByLocale(
                        context = context,
                        stringLocale = R.string.voiceCommandsFmRadioOperationsAdvancedRadioOff,
                        locale = locale,
                    ),
                    commandDescriptionStringLocale = R.string.voiceCommandsFmRadioOperationsRadioOffDescription,
                )
            )
            listOfVoiceCommands.add(
                VoiceCommandModel(
                    commandStringLocale = getStringByLocale(
                        context = context,
                        stringLocale = R.string.voiceCommandsFmRadioOperationsAdvancedNextStation,
                        locale = locale,
                    ),
                    commandDescriptionStringLocale = R.string.voiceCommandsFmRadioOperationsNextStationDescription,
                )
            )
            listOfVoiceCommands.add(
                VoiceCommandModel(
                    commandStringLocale = getStringByLocale(
                        context = context,
                        stringLocale = R.string.voiceCommandsFmRadioOperationsAdvancedPreviousStation,
                        locale = locale,
                    ),
                    commandDescriptionStringLocale = R.string.voiceCommandsFmRadioOperationsPreviousStationDescription,
                )
            )
        }

        // toList returns a read-only List copy, so the builder list is not exposed to callers.
        return listOfVoiceCommands.toList()
    }

    /**
     * Methods used to get a string in specified locale, with the wake word taken from the current context.
     *
     * @param context of context
     * @param stringLocale source of string to translate from
     * @param locale to change display string
     */
    private fun getStringByLocale(context: Context, stringLocale: Int, locale: Locale): String {
        // A fresh context is made on every call for the requested locale and only its resources
        // are used; the passed context's own configuration stays as it was.
        val localeResources = context.createConfigurationContext(getConfigurationByLocale(context = context, locale = locale)).resources
        // Held in a var because the wake-word swap below may rebuild it.
        var correctString = localeResources.getString(stringLocale)
        // The wake word as the string in locale has it, to be swapped for the current context's.
        val wakeWord = localeResources.getString(R.string.voiceCommandsCommonAdvancedActivation)

        // The swap only happens when the locale's wake word occurs in the phrase; otherwise the
        // phrase is returned exactly as that locale has it.
        if (correctString.contains(wakeWord)) {
            // indexOf finds the first occurrence, so only that one is replaced; any later repeat
            // keeps the locale's form.
            val indexOfWW = correctString.indexOf(wakeWord)
            // The end index of the match: a match at 4 with a 3-character wake word gives 7.
            val endOfWW = indexOfWW + wakeWord.length
            // The current context's wake word, put in place of the locale's.
            val wakeWordForChange = context.getString(R.string.voiceCommandsCommonAdvancedActivation)
            // Rebuilt as prefix, new wake word, suffix: for a 10-character phrase with a
            // 3-character match at 4, the prefix is characters 0 to 3 and the suffix 7 to 9, while
            // the inserted wake word may be longer or shorter than 3.
            correctString = StringBuffer().append(correctString.substring(0, indexOfWW)).append(wakeWordForChange).append(correctString.substring(endOfWW, correctString.length)).toString()
        }

        // Plain text is returned, not a resource id, so the row keeps this string until the list
        // is built again.
        return correctString
    }

    /**
     * Methods used to get particular configuration by locale.
     *
     * @param context of context
     * @param locale to change display string
     */
    private fun getConfigurationByLocale(context: Context, locale: Locale): Configuration {
        // The copy constructor keeps every other setting of the current configuration, such as
        // density or screen size, and setLocale below changes only the copy, not the context's
        // live configuration.
        val configuration = Configuration(context.resources.configuration)
        // Only the locale, and with it the layout direction, differs from the current
        // configuration.
        configuration.setLocale(locale)

        return configuration
    }
}
