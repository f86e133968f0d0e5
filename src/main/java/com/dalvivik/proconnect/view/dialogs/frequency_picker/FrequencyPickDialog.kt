package com.dalvivik.proconnect.view.dialogs.frequency_picker

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.utils.RadioUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.android.synthetic.main.dialog_fragment_frequency_picker.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The pick frequency dialog
 */
class FrequencyPickDialog : BottomSheetDialogFragment() {

    var presetSetListener : OnFrequencySelectedListener? = null
    var presetPosition = 0

    /**
     * Kept only if no arguments bundle is set; createDialog always sets one, and a missing value
     * key reads as 0.0.
     */
    private var presetValue = 108.0 // default value for worldwide
    private var isDeviceWorldwide = true // selects worldwide or US FM region limits


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            presetPosition = it.getInt(FREQUENCY_PICKER_PRESET_POS_ARG, 0)
            // A value of 0.0 means no preset, so setInitialFrequency leaves the pickers at their
            // initial values.
            presetValue = it.getDouble(FREQUENCY_PICKER_PRESET_VALUE_ARG, 0.0)
            isDeviceWorldwide = it.getBoolean(FREQUENCY_PICKER_WORLDWIDE_FLAG, true)
        }

        try {
            // A safe-cast is not used, so a host activity without the interface throws
            // ClassCastException, which is logged and leaves the listener null.
            presetSetListener = activity as OnFrequencySelectedListener?
        } catch (e: ClassCastException) {
            e.printStackTrace()
            Log.e(javaClass.simpleName, "ClassCastException occurred. " +
                    "Your parent activity of @FrequencyPickDialog doesn't implement @OnFrequencySelectedListener.")
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_frequency_picker, container, false)

        // Region limits must be set before the range and value tweaks below, which overwrite parts
        // of them.
        setDialogForFmRegion(view)
        // Adjusts the decimal picker range for the preset's integer part before the values are
        // applied.
        setDialogFrequencyMaxMin(view, presetValue.toInt())
        setListeners(view)
        // Runs last so the values land inside the ranges set above.
        setInitialFrequency(view)


        return view

    }


    /*
        Private method used to set Numberpicker max and min values based on the
        current FM region that the app is set to operate it.
        FM Worldwide = 87.5 - 108.0 MHz, FM US = 76 - 95 MHz
     */
    private fun setDialogForFmRegion(view : View){
        if(isDeviceWorldwide) {
            // handle FM dialog for worldwide region (87.5 - 108.0 MHz)
            view.dialog_fragment_pick_frequency_before_dot_picker.minValue = RadioUtils.EUROPEAN_BAND_MIN_VALUE_BEFORE_DOT
            view.dialog_fragment_pick_frequency_before_dot_picker.maxValue = RadioUtils.EUROPEAN_BAND_MAX_VALUE_BEFORE_DOT
            view.dialog_fragment_pick_frequency_after_dot_picker.minValue = RadioUtils.EUROPEAN_BAND_MIN_VALUE_AFTER_DOT
            // This max is below min for now; setDialogFrequencyMaxMin, called right after, sets
            // the real range.
            view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = RadioUtils.EUROPEAN_BAND_MAX_VALUE_AFTER_DOT
        }else{
            // handle FM dialog for US region (76 - 95 MHz)
            view.dialog_fragment_pick_frequency_before_dot_picker.minValue = RadioUtils.JAPAN_BAND_MIN_VALUE_BEFORE_DOT
            view.dialog_fragment_pick_frequency_before_dot_picker.maxValue = RadioUtils.JAPAN_BAND_MAX_VALUE_BEFORE_DOT
            view.dialog_fragment_pick_frequency_after_dot_picker.minValue = RadioUtils.JAPAN_BAND_MIN_VALUE_AFTER_DOT
            view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = RadioUtils.JAPAN_BAND_MAX_VALUE_AFTER_DOT
        }
    }



    /*
        Private method used to make frequency picker dialog smart after list is initialized (so
        that user does not get out of bounds while picking frequency value)
     */
    private fun setDialogFrequencyMaxMin (view: View, value : Int) {
        if(isDeviceWorldwide) {
            //worldwide FM region
            // auto-set the picking limits depending on the value that has been chosen (only if 87 or 108 has been chosen)
            if (value > RadioUtils.EUROPEAN_BAND_MIN_VALUE_BEFORE_DOT) {
                // Above 87 MHz any tenth 0-9 is valid; at 87 only .5 to .9 fall in the 87.5 lower
                // bound.
                view.dialog_fragment_pick_frequency_after_dot_picker.minValue = 0 // zero values can be used after dot
            } else {
                view.dialog_fragment_pick_frequency_after_dot_picker.minValue = RadioUtils.EUROPEAN_BAND_MIN_VALUE_AFTER_DOT // zero values are prohibited
            }

            if (value == RadioUtils.EUROPEAN_BAND_MAX_VALUE_BEFORE_DOT) {
                // At the top of the band only .0 is allowed, so 108.0 is the maximum selectable.
                view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = RadioUtils.EUROPEAN_BAND_MAX_VALUE_AFTER_DOT
            } else {
                view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = 9
            }
        }else{
            // US FM region
            if (value == RadioUtils.JAPAN_BAND_MAX_VALUE_BEFORE_DOT) {
                // Caps the US band at 95.0; no lower tenth limit applies since 76.0 is valid.
                view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = RadioUtils.JAPAN_BAND_MAX_VALUE_AFTER_DOT
            } else {
                view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = 9
            }
        }
    }


    /*
        Private method used to set the dialog listeners to their respective
        UI buttons
     */
    private fun setListeners(view: View){
        // set the before dot picker
        view.dialog_fragment_pick_frequency_before_dot_picker.setOnValueChangedListener(
            FrequencyPickerListener(view)
        )

        // set the cancel button
        view.dialog_fragment_pick_frequency_cancel_button.onClick {
            // Cancel dismisses without calling the listener, so the preset is left unchanged.
            this@FrequencyPickDialog.dismiss()
        }


        // set the done button
        view.dialog_fragment_pick_frequency_done_button.onClick {
            val valueBeforeDot = view.dialog_fragment_pick_frequency_before_dot_picker.value
            val valueAfterDot = view.dialog_fragment_pick_frequency_after_dot_picker.value

            // With 101 and 6 this gives 101.6 MHz.
            val pickerFrequency = combinePickerValuesToFrequency(valueBeforeDot, valueAfterDot)

            presetSetListener?.onSetNewPresetFrequency(presetPosition, pickerFrequency)
            dismiss()
        }
    }



    /*
        Method used to combine picker values to double that represents the frequency
     */
    fun combinePickerValuesToFrequency (firstValue: Int, secondValue : Int) : Double {
        // Builds the text "101.6" and parses it, so the second value must be a single digit for
        // one decimal place.
        return "$firstValue.$secondValue".toDouble()
    }


    /*
        Method used to set the initial frequency ONLY for the preset that the user has tapped
        to start this instance of the frequency picker
     */
    private fun setInitialFrequency (view : View) {

        if(presetValue != 0.0){
            val intPart = presetValue.toInt()
            // Rounding to tenths first avoids float error; 101.6 * 10 rounds to 1016, and 1016 %
            // 10 gives 6.
            val dotPart = Math.round(presetValue * 10) % 10 // Quick and dirty way to get only one decimal (.6)

            // Mirrors the lower-bound rule in setDialogFrequencyMaxMin so a preset tenth of 0 is
            // not clamped up to 5.
            if(intPart > RadioUtils.EUROPEAN_BAND_MIN_VALUE_BEFORE_DOT){
                view.dialog_fragment_pick_frequency_after_dot_picker.minValue = 0
            }

            // Setting the value here does not run the change listener, so the decimal range stays
            // as set for presetValue.
            view.dialog_fragment_pick_frequency_before_dot_picker.value = intPart
            view.dialog_fragment_pick_frequency_after_dot_picker.value = dotPart.toInt()
        }
    }


    inner class FrequencyPickerListener(val view: View) : NumberPicker.OnValueChangeListener {
        override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
            // Only the integer picker is listened to; its new value decides which tenths are
            // valid.
            setDialogFrequencyMaxMin(view, newVal)
        }
    }


    /*
        Companion Object fields
    */
    companion object {
        const val FREQUENCY_PICKER_PRESET_POS_ARG = "frequency-picker-preset-pos"
        const val FREQUENCY_PICKER_PRESET_VALUE_ARG = "frequency-picker-preset-value"
        const val FREQUENCY_PICKER_WORLDWIDE_FLAG = "frequency-picker-worldwide-bool"

        /**
         * Creates a new [FrequencyPickDialog] instance.
         * @param presetPosition The preset location of the custom preset item. Used in [OnFrequencySelectedListener].
         * @param presetValue The preset value (if exists)
         */
        fun createDialog(presetPosition : Int, presetValue : Double, isDeviceWorldwide : Boolean) : FrequencyPickDialog{
            // Values go through arguments so they survive recreation; onCreate reads them back
            // under the same keys.
            val dialog = FrequencyPickDialog()

            val args = Bundle()
            args.putInt(FREQUENCY_PICKER_PRESET_POS_ARG, presetPosition)
            args.putDouble(FREQUENCY_PICKER_PRESET_VALUE_ARG, presetValue)
            args.putBoolean(FREQUENCY_PICKER_WORLDWIDE_FLAG, isDeviceWorldwide)
            dialog.arguments = args

            return dialog
        }
    }
}
