/*
 * Immutable preset value holding one frequency; equality compares that frequency.
 */
package com.dalvivik.proconnect.mvp.radio.presets

data class PresetModel(val frequency: Double)
