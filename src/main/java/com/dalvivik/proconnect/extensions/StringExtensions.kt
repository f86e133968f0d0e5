/*
 * String helpers for contact names, phone numbers, capitalization and locale lookup.
 */
package com.dalvivik.proconnect.extensions

import android.text.TextUtils
import java.util.Locale

/**
 * An empty string gives false; a digit, space or symbol in first place gives true.
 */
fun String.isFirstCharacterOfContactNameSpecialSymbol() =
        if (!TextUtils.isEmpty(this)) !this[0].isLetter() else false

fun String.validatePhoneNumber() =
        this.removeAllWhiteSpaces().replace("[^\\d+]+".toRegex(), "")

fun String.removeAllWhiteSpaces() = this.replace("\\s+".toRegex(), "")

fun String.checkIfPhoneNumberLengthIsValidForBluetoothDevice() = this.length in 3..18

/**
 * Throws on an empty string, because this[0] has no character to read.
 */
fun String.capitalize() = this[0].toUpperCase().toString() + this.substring(1)

fun String.getLocale() = Locale(this)
