package com.dalvivik.proconnect.mvp.settings.list_of_voice_commands

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show

/**
 * Represents adapter class of voice commands in the voice commands list. Takes list of voice
 * commands in the constructor.
 *
 * @param voiceCommands List of [VoiceCommandModel]
 */
class VoiceCommandsAdapter(private val voiceCommands: List<VoiceCommandModel>)
    : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * View type returned for positions whose model has isTitle set; onCreateViewHolder and
     * onBindViewHolder both compare against it, so the three must stay in step.
     */
    private var TITLE_VIEW_TYPE = 0
    private val ITEM_VIEW_TYPE = 1

    /** Returns available list of [VoiceCommandModel] */
    fun getVoiceCommands(): List<VoiceCommandModel> {
        return voiceCommands
    }

    /** Returns particular [VoiceCommandModel] for provided position. */
    override fun getItemAtPosition(position: Int): Any {
        return voiceCommands[position]
    }

    /** Creates [BaseAdapter.BaseViewHolder] for provided view type: header or standard item. */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {

        val inflater = LayoutInflater.from(viewGroup.context)

        val viewHolder: BaseAdapter.BaseViewHolder

        // Any view type other than TITLE_VIEW_TYPE gets the standard item layout, so a new type
        // added to getItemViewType also lands here unless handled.
        if (viewType == TITLE_VIEW_TYPE) {
            val view = inflater.inflate(R.layout.item_voice_command_title, viewGroup, false)
            viewHolder = VoiceCommandTitleViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_voice_command, viewGroup, false)
            viewHolder = VoiceCommandViewHolder(view)
        }

        return viewHolder
    }

    /** Uses [BaseViewHolder] class for binding data for provided position. */
    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // Dispatches on the type chosen by getItemViewType, which makes each cast below match the
        // holder built in onCreateViewHolder; a type outside the two branches is left unbound.
        when (holder.itemViewType) {
            TITLE_VIEW_TYPE -> {
                val titleViewHolder = holder as VoiceCommandTitleViewHolder
                titleViewHolder.bind(position)
            }
            ITEM_VIEW_TYPE -> {
                val itemViewHolder = holder as VoiceCommandViewHolder
                itemViewHolder.bind(position)
            }
        }
    }

    /** Returns size of adapter. */
    override fun getItemCount(): Int {
        return voiceCommands.size
    }

    /** Returns view type for provided position's param - is header or standard item. */
    override fun getItemViewType(position: Int): Int {
        // Each position is either a header or a command, decided only by the model's isTitle flag,
        // so headers and commands share one list and one index space.
        return if (voiceCommands[position].categoryTitle)
            TITLE_VIEW_TYPE
        else
            ITEM_VIEW_TYPE
    }

    /** Standard voice command [BaseViewHolder] class. */
    inner class VoiceCommandViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {

        /** Binds data to ui item for provided position. */
        override fun bind(position: Int) {

            // Position indexes the same list as getItemCount, so it is always in range while the
            // list is unchanged.
            val voiceCommandModel = getVoiceCommands()[position]

            itemView.findViewById<TextView>(R.id.item_voice_command_name).text =
                voiceCommandModel.commandStringLocale

            itemView.findViewById<TextView>(R.id.item_voice_command_description).setText(
                voiceCommandModel.commandDescriptionStringLocale)
        }
    }

    /** Voice command header [BaseViewHolder] class. */
    inner class VoiceCommandTitleViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {

        /** Binds data to ui item for provided position. */
        override fun bind(position: Int) {
            val voiceCommandModel = getVoiceCommands()[position]
            setCommandHeader(voiceCommandModel)
            setCommandTitleDescription(voiceCommandModel)
        }

        /** Sets command header for header item. */
        private fun setCommandHeader(command: VoiceCommandModel) {
            // Holders are recycled, so the header view must be shown or hidden on every bind;
            // skipping hide would leave a previous item's header visible.
            if (command.withDescription) {
                itemView.findViewById<TextView>(R.id.item_voice_command_title_name).show()
                itemView.findViewById<TextView>(R.id.item_voice_command_title_name).text =
                    command.description
            } else {
                itemView.findViewById<TextView>(R.id.item_voice_command_title_name).hide()
            }
        }

        /** Sets command title description for header item. */
        private fun setCommandTitleDescription(command: VoiceCommandModel) {
            if (command.hasTitleDescription) {
                itemView.findViewById<TextView>(R.id.item_voice_command_title_header).show()
                itemView.findViewById<TextView>(R.id.item_voice_command_title_header).setText(
                    command.titleDescription)
            } else {
                itemView.findViewById<TextView>(R.id.item_voice_command_title_header).hide()
            }

            // The title text is set unconditionally, unlike header and description, so every title
            // model needs a title value.
            itemView.findViewById<TextView>(R.id.item_voice_command_title_title_name).setText(command.categoryTitleStringLocale)
        }
    }
}
