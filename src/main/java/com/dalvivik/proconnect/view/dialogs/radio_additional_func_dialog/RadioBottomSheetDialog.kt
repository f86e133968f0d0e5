/*
 * Shows a bottom sheet with three radio preset actions: edit, auto-tune and reset. A caller builds
 * it through newInstance, which stores two flags in the fragment arguments, then registers a
 * listener with setClickListener. When the view is created, the flags decide which rows are
 * hidden. Each row then gets a handler that forwards the tap to the listener and closes the sheet.
 */
package com.dalvivik.proconnect.view.dialogs.radio_additional_func_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.hide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.jetbrains.anko.sdk27.coroutines.onClick

class RadioBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Held only as a field, not in the arguments; while null, a tap just dismisses the sheet.
     */
    private var clickListener: OnRadioBottomSheetDialogClickListener? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.dialog_fragment_radio, container, false)
        setButtonVisibility(view)
        setButtonClickListeners(view)

        return view
    }

    fun setClickListener(clickListener: OnRadioBottomSheetDialogClickListener) {
        this.clickListener = clickListener
    }

    private fun setButtonClickListeners(view: View) {
        // Each row notifies the listener first, then dismisses; the ?. after findViewById skips a
        // row absent from the layout.
        view.findViewById<LinearLayout>(R.id.radio_dialog_edit_presets)?.onClick {
            clickListener?.onEditPresetsClick()
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.radio_dialog_auto_tune)?.onClick {
            clickListener?.onAutoTunePresetsClick()
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.radio_dialog_reset)?.onClick {
            clickListener?.onResetAllPresetsClick()
            dismiss()
        }
    }

    private fun setButtonVisibility(view: View) {
        // Null arguments skip this block, so all three rows stay visible. A missing key reads as
        // false, so auto-tune is hidden unless that flag was put as true.
        arguments?.let { bundle ->
            val isAllPresetsEmpty = bundle.getBoolean(BOTTOM_SHEET_ALL_EMPTY_PRESETS, false)
            val isAutoTuneAvailable = bundle.getBoolean(BOTTOM_SHEET_IS_AUTOTUNE_AVAILABLE_KEY, false)

            // With every preset empty the edit and reset rows are hidden; e.g. newInstance(true,
            // true) leaves only auto-tune visible.
            if (isAllPresetsEmpty) {
                view.findViewById<LinearLayout>(R.id.radio_dialog_edit_presets).hide()
                view.findViewById<LinearLayout>(R.id.radio_dialog_reset).hide()
            }

            if (!isAutoTuneAvailable) {
                view.findViewById<LinearLayout>(R.id.radio_dialog_auto_tune).hide()
            }
        }
    }

    companion object {
        const val BOTTOM_SHEET_ALL_EMPTY_PRESETS = "bottom_sheet_dialog_tag"
        const val BOTTOM_SHEET_IS_AUTOTUNE_AVAILABLE_KEY = "bottom_sheet_is_autotune_available_tag"

        /**
         * Both flags travel in the arguments bundle that setButtonVisibility reads.
         */
        fun newInstance(allPresetsAreEmpty: Boolean, autoTuneAvailable: Boolean): RadioBottomSheetDialog {
            val fragment = RadioBottomSheetDialog()
            val arg = Bundle()
            arg.putBoolean(BOTTOM_SHEET_ALL_EMPTY_PRESETS, allPresetsAreEmpty)
            arg.putBoolean(BOTTOM_SHEET_IS_AUTOTUNE_AVAILABLE_KEY, autoTuneAvailable)
            fragment.arguments = arg
            return fragment
        }
    }
}
