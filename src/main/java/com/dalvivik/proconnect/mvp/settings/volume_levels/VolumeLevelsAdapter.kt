/*
 * Shows each volume channel as a list row with seek bars ranged 0 to 9, and writes slider changes
 * back into the shared volumeLevels list. The row count comes from deviceType, and the intercom
 * row is the last one. That row uses the intercom layout, which has an extra background-music bar
 * and a percent label; every other row uses the announcements layout. Announcement and intercom
 * volume bars notify settingsChangedListener and store level when a drag ends. The background bar
 * stores bgLevel and refreshes its label on every progress change. The list must hold at least
 * getItemCount models, with a VolumeIntercomModel at the intercom position.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeIntercomModel
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeModel

/**
 * volumeLevels is held by reference and changed in place by setData and the slider listeners, so
 * the caller's list sees every stored level.
 */
class VolumeLevelsAdapter(val deviceType: VolumeLevelsDeviceType,
                          val settingsChangedListener: OnVolumeLevelChangedListener,
                          val volumeLevels: MutableList<VolumeModel>) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private val NUMBER_OF_CHANNELS_FOR_FM_SUPPORT = 5 // sys vol, phone, music, fm, intercom
    private val NUMBER_OF_CHANNELS_FOR_NO_FM_SUPPORT = 4 // sys vol, phone, music, intercom

    /**
     * View type shared by all non-intercom rows; 0 never equals INTERCOM_ITEM_POS, which is 3 or
     * 4.
     */
    private var ANNOUNCEMENTS_ITEM_POS = 0
    /**
     * The intercom row is always last: index 4 of 5 rows with FM, index 3 of 4 without.
     */
    private var INTERCOM_ITEM_POS = if (deviceType == VolumeLevelsDeviceType.FM_SUPPORT) 4 else 3

    override fun getItemAtPosition(position: Int): Any {
        return Any()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType is the value getItemViewType returned, so only the intercom position reaches
        // this branch.
        return if (viewType == INTERCOM_ITEM_POS) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_volume_intercom, viewGroup, false)
            VolumeLevelIntercomSection(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_volume_announcements, viewGroup, false)
            VolumeLevelAnnouncementViewHolder(view)
        }
    }

    override fun getItemCount() = when (deviceType) {
        VolumeLevelsDeviceType.FM_SUPPORT -> NUMBER_OF_CHANNELS_FOR_FM_SUPPORT
        VolumeLevelsDeviceType.NO_FM_SUPPORT -> NUMBER_OF_CHANNELS_FOR_NO_FM_SUPPORT
    }

    /**
     * The intercom position doubles as its own view type, keeping it distinct from the value 0
     * used for the other rows.
     */
    override fun getItemViewType(position: Int) = when (position) {
        INTERCOM_ITEM_POS -> INTERCOM_ITEM_POS
        else -> ANNOUNCEMENTS_ITEM_POS
    }

    inner class VolumeLevelIntercomSection(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            // The cast throws if the model at the intercom position is not a VolumeIntercomModel.
            initSeekBars(volumeLevels[position] as VolumeIntercomModel, position)
        }

        private fun initSeekBars(model: VolumeIntercomModel, position: Int) {
            val volumeSeekBar = itemView.findViewById<AppCompatSeekBar>(R.id.item_volume_intercom_volume_level_seekbar)
            val backgroundSeekBar = itemView.findViewById<AppCompatSeekBar>(R.id.item_volume_intercom_bg_music_volume_level_seekbar)
            val percentsTextView = itemView.findViewById<TextView>(R.id.item_volume_intercom_progress_bg_music)

            // Ten steps, 0 to 9; model.level is shown as-is, so values above 9 are clamped by the
            // SeekBar.
            volumeSeekBar.max = 9
            volumeSeekBar.progress = model.level
            // A fresh listener per bind replaces the one from the row's previous position, so
            // drags write to the model now bound.
            volumeSeekBar.setOnSeekBarChangeListener(OnSeekBarChangedListener(VolumeLevelsItemType.INTERCOM, position))

            backgroundSeekBar.max = 9
            // Percent text is computed from bgLevel, which is set on the next lines; the listener
            // of an earlier bind goes first, so setting the progress is no edit.
            val percentsValue = calculatePercents(model)
            backgroundSeekBar.setOnSeekBarChangeListener(null)
            backgroundSeekBar.progress = model.bgLevel
            percentsTextView.text = "${percentsValue}%"
            // Unlike the volume bar, this listener acts on every change, including non-user ones
            // made after it is attached.
            backgroundSeekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    model.bgLevel = progress
                    val percentsValue = calculatePercents(model)
                    percentsTextView.text = "${percentsValue}%"
                    settingsChangedListener.onVolumeSettingsChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })
        }

        /**
         * Worked values: bgLevel 0 gives 10, 1 gives 20, 9 gives 100.
         */
        fun calculatePercents(model: VolumeIntercomModel) = if (model.bgLevel != 0) {
            10 + model.bgLevel * 10
        } else {
            10
        }
    }

    inner class VolumeLevelAnnouncementViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            val volumeLevelModel = volumeLevels[position]
            // FM_RADIO and any type not matched above get the FM radio label and icon.
            when (volumeLevelModel.type) {
                VolumeLevelsItemType.SYSTEM_ANNOUNCEMENTS -> {
                    itemView.findViewById<TextView>(R.id.item_volume_announcements_voice_command_name).setText(R.string.volumeLevelsSectionSystemAnnouncements)
                    itemView.findViewById<ImageView>(R.id.item_volume_announcements_icon).setImageResource(R.drawable.ic_announcements)
                }

                VolumeLevelsItemType.PHONE -> {
                    itemView.findViewById<TextView>(R.id.item_volume_announcements_voice_command_name).setText(R.string.volumeLevelsSectionPhone)
                    itemView.findViewById<ImageView>(R.id.item_volume_announcements_icon).setImageResource(R.drawable.ic_phone)
                }

                VolumeLevelsItemType.MUSIC -> {
                    itemView.findViewById<TextView>(R.id.item_volume_announcements_voice_command_name).setText(R.string.volumeLevelsSectionMusic)
                    itemView.findViewById<ImageView>(R.id.item_volume_announcements_icon).setImageResource(R.drawable.ic_music)
                }

                else -> {
                    itemView.findViewById<TextView>(R.id.item_volume_announcements_voice_command_name).setText(R.string.volumeLevelsSectionFmRadio)
                    itemView.findViewById<ImageView>(R.id.item_volume_announcements_icon).setImageResource(R.drawable.ic_radio)
                }
            }
            initVolumeSeekBar(volumeLevelModel, position)
        }

        private fun initVolumeSeekBar(model: VolumeModel, position: Int) {
            val volumeSeekBar = itemView.findViewById<AppCompatSeekBar>(R.id.item_volume_announcements_volume_level_seekbar)
            volumeSeekBar.max = 9
            // Setting progress before the new listener is attached is harmless, because a previous
            // OnSeekBarChangedListener ignores onProgressChanged.
            volumeSeekBar.progress = model.level
            volumeSeekBar.setOnSeekBarChangeListener(OnSeekBarChangedListener(model.type, position))
        }
    }

    /**
     * Type and position are captured at bind time and used only when a drag ends.
     */
    private inner class OnSeekBarChangedListener(val settingType: VolumeLevelsItemType,
                                                 val position: Int) : OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // no op
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            // no op
        }

        /**
         * Nothing is stored while dragging; the final progress is written once the touch is
         * released.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            seekBar?.let { it ->
                settingsChangedListener.onVolumeSettingsChanged()
                when (settingType) {
                    VolumeLevelsItemType.INTERCOM_BG -> with(volumeLevels[position] as VolumeIntercomModel) {
                        bgLevel = it.progress
                    }

                    else -> with(volumeLevels[position]) {
                        level = it.progress
                    }
                }
            }
        }
    }

    /**
     * Replaces the contents of the existing list rather than swapping the reference, then redraws
     * every row.
     */
    fun setData(volumeLevels: List<VolumeModel>) {
        this.volumeLevels.clear()
        this.volumeLevels.addAll(volumeLevels)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, so it includes slider edits made since setData.
     */
    fun getData() = volumeLevels
}
