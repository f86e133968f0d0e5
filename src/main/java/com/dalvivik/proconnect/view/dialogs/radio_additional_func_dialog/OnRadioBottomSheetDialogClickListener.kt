/*
 * Callbacks for the three actions offered by the radio bottom sheet.
 */
package com.dalvivik.proconnect.view.dialogs.radio_additional_func_dialog

interface OnRadioBottomSheetDialogClickListener {
    fun onEditPresetsClick()
    fun onResetAllPresetsClick()
    fun onAutoTunePresetsClick()
}
