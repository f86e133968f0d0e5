/*
 * Provides two text InputFilters that strip disallowed characters from typed or pasted text in a
 * device-name field.
 */
package com.dalvivik.proconnect.utils

import android.text.InputFilter
import android.text.Spanned

object DeviceNameUtils {

    private fun isLatinChar(c: Char): Boolean {
        val block = Character.UnicodeBlock.of(c)
        return block == Character.UnicodeBlock.BASIC_LATIN
    }

    private fun isAllASCII(input: Char): Boolean {
        return input <= '\u007f'
    }

    /**
     * Keeps letters, digits and space characters only if they are in the Basic Latin block, so
     * "Café 1" becomes "Caf 1"; punctuation is dropped as well.
     */
    var latinOnlyFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val builder = StringBuilder()
        for (i in start until end) {
            val sourceChar = source[i]
            if (Character.isLetterOrDigit(sourceChar) || Character.isSpaceChar(sourceChar)) {
                if (isLatinChar(source[i])) {
                    builder.append(sourceChar)
                }
            }
        }
        // Returning null tells the framework to accept the source unchanged; a returned string
        // replaces the inserted text.
        if (builder.length == end - start) {
            null // keep original
        } else {
            builder.toString()
        }
    }

    /**
     * Keeps every character at or below U+007F, including punctuation and control characters, and
     * removes anything above it.
     */
    var acsiiOnlyFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val builder = StringBuilder()
        for (i in start until end) {
            val sourceChar = source[i]
            if (isAllASCII(sourceChar)) {
                builder.append(sourceChar)
            }
        }
        if (builder.length == end - start) {
            null // keep original
        } else {
            builder.toString()
        }
    }
}
