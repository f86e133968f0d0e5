/*
 * Decodes the supported-language list from a big-endian 16-bit bitmap at payload offsets 1 and 2.
 * Each LanguageOptions entry whose bit is set is mapped to a Language through its value. The
 * results are sorted by value and stored in languageList. Parsing runs once in init and only when
 * data has at least three bytes; otherwise the list stays empty.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language

class SupportedLanguageListConfigParam(data: List<Byte>) : ConfigsParam(data) {

    private val language_offset = 1

    var languageList: ArrayList<Language> = arrayListOf()

    /**
     * Each value is used both as a bit position in the bitmap and as the key passed to
     * Language.from.
     */
    private enum class LanguageOptions(val value: Byte) {
        english_us(0),
        english_uk(1),
        spanish(2),
        french(3),
        deutsch(4),
        italian(5),
        portuguese(6),
        dutch(7),
        russian(8),
        japanese(9),
        chinese(10),
        hebrew(11),
    }
    /**
     * A hash set gives no iteration order, which is why the matched languages are sorted
     * afterwards.
     */
    private val languagesSet = hashSetOf(
        LanguageOptions.english_us,
        LanguageOptions.english_uk,
        LanguageOptions.spanish,
        LanguageOptions.french,
        LanguageOptions.deutsch,
        LanguageOptions.italian,
        LanguageOptions.portuguese,
        LanguageOptions.dutch,
        LanguageOptions.russian,
        LanguageOptions.japanese,
        LanguageOptions.chinese,
        LanguageOptions.hebrew,
        )
    init {
        // Requires at least three bytes, so both bitmap bytes at indexes 1 and 2 exist.
        if (data.size > language_offset + 1) {
            val languegesBitMask =
                get16BitBoolMap(payloadData[language_offset].toInt() shl 8 or (payloadData[language_offset + 1].toInt() and 0xFF))

            val languegeList = arrayListOf<Language>()

            languagesSet.forEach {
                if (languegesBitMask.get(it.value.toInt())) {
                    // The !! throws a NullPointerException if Language.from has no entry for a set
                    // bit's value.
                    languegeList.add(Language.from(it.value)!!)
                }
            }
            // addAll appends to the existing list, so the sorted results follow any earlier
            // entries.
            this.languageList.addAll(sortLanguageList(languegeList))

            Log.d(getTAG(), "languageList - $languegeList")
        }
    }

    private fun sortLanguageList(languegeList: ArrayList<Language>): MutableList<Language> {
        return languegeList.sortedBy { it.value }.toMutableList()
    }

    override fun getConfigType() = ConfigType.CAIP_CFG_PARAM_REGION_LANGUAGE_LIST
    override fun getRecordSize() = 3
    override fun getTAG() = this::class.java.simpleName
}
