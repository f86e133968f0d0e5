/*
 * Lists the headset's supported languages, one row per Language, naming each in the device's
 * locale and in its own, and showing a check icon on the row equal to selectedLanguage. Row taps
 * go only to the listener. The adapter never changes its own selection, so the check moves only
 * when its owner calls updateSelectedLanguage.
 */
package com.dalvivik.proconnect.mvp.settings.localization.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show

import java.util.Locale

import kotlinx.android.synthetic.main.item_headset_language.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class HeadsetLanguageAdapter(var languageList: ArrayList<Language>,
                             val listener: IChangeSelectedLanguageListener,
                             var selectedLanguage: Language?)
    : BaseAdapter<HeadsetLanguageAdapter.HeadsetLanguageViewHolder>() {

    /**
     * Throws from the list lookup when position is outside languageList.
     */
    override fun getItemAtPosition(position: Int): Any = languageList[position] ?: -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): HeadsetLanguageViewHolder {
        val inflatedView =
                LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_headset_language,
                                viewGroup,
                                false)
        return HeadsetLanguageViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    inner class HeadsetLanguageViewHolder(view: View) : BaseViewHolder(view) {

        override fun bind(position: Int) {
            with(languageList[position]) {
                // Example: a French locale on an English device reads "French" here and "Français"
                // below; a null locale leaves both texts empty.
                val onlyUsedLocale = this.locale
                val deviceLocale = Locale.getDefault()
                itemView.item_headset_language_english_text.text =
                        onlyUsedLocale?.getDisplayName(deviceLocale)?.capitalize()
                itemView.item_headset_language_original_text.text =
                        onlyUsedLocale?.getDisplayName(onlyUsedLocale)?.capitalize()

                // Compared with Language's equals; when selectedLanguage is null, no row shows the
                // check.
                if (this == selectedLanguage) {
                    itemView.item_headset_language_check_icon.show()
                } else {
                    itemView.item_headset_language_check_icon.hide()
                }

                // Set again on each bind so a recycled row reports the language it now shows.
                itemView.item_headset_language_root_view.onClick {
                    listener.selectlanguageToDevice(this@with)
                }
            }
        }
    }

    /**
     * Keeps the given list itself, not a copy, leaves the selection untouched, and rebinds every
     * row.
     */
    fun updateHeadsetLanguageList(languageList: ArrayList<Language>) {
        this.languageList = languageList
        notifyDataSetChanged()
    }

    fun updateSelectedLanguage(language: Language) {
        this.selectedLanguage = language
        notifyDataSetChanged()
    }
}
