/*
 * Renders the FM region rows, checks one as selected and passes taps on through
 * IChangeFmBandListener. The adapter holds the selection itself, which starts at WORLDWIDE until
 * setSelectedFmBand replaces it and redraws every row. A tap never changes the selection here; it
 * only notifies the listener, so the check mark moves only when a caller sets it.
 */
package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsFMBandAdapter(val fmBandsList: List<UserConfigParam.FMRegion>,
                                 val listener: IChangeFmBandListener): BaseAdapter<SettingsFMBandAdapter.FMBandViewHolder>() {

    /**
     * Defaults to WORLDWIDE, so that row is checked before any device value arrives.
     */
    private var selectedFmBand = UserConfigParam.FMRegion.WORLDWIDE

    override fun getItemAtPosition(position: Int): Any {
        return fmBandsList[position]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FMBandViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_fm_band, viewGroup, false)
        return FMBandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fmBandsList.size
    }

    fun setSelectedFmBand(region: UserConfigParam.FMRegion) {
        selectedFmBand = region
        // Redraws every row because both the previously checked row and the newly checked row must
        // change.
        notifyDataSetChanged()
    }

    inner class FMBandViewHolder(itemView: View): BaseAdapter.BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            // Any region other than WORLDWIDE or JAPAN leaves the name text as it was.
            when (fmBandsList[position]) {
                UserConfigParam.FMRegion.WORLDWIDE -> {
                    itemView.findViewById<TextView>(R.id.item_fm_band_name).text = itemView.context.getString(R.string.fmBandCommonWorldwide)
                }
                UserConfigParam.FMRegion.JAPAN -> {
                    itemView.findViewById<TextView>(R.id.item_fm_band_name).text = itemView.context.getString(R.string.fmBandCommonJapanese)
                }
                else -> {}
            }

            if (selectedFmBand == fmBandsList[position]) {
                itemView.findViewById<ImageView>(R.id.item_fm_band_check_icon).show()
            } else {
                itemView.findViewById<ImageView>(R.id.item_fm_band_check_icon).hide()
            }

            // The divider shows under every row but the last; with two items, row 0 has it and row
            // 1 does not.
            if (position < fmBandsList.size - 1) {
                itemView.findViewById<View>(R.id.fm_band_item_divider).show()
            } else {
                itemView.findViewById<View>(R.id.fm_band_item_divider).hide()
            }

            // A new click handler is set on each bind, tied to the region at this position.
            itemView.findViewById<RelativeLayout>(R.id.item_fm_band_root_view).onClick {
                listener.selectFmBandToDevice(fmBandsList[position])
            }

        }
    }
}
