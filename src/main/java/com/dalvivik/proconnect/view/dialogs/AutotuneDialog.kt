/*
 * Shows a non-cancelable autotune dialog that plays an image animation and reports how many
 * presets were tuned. newInstance stores the count in the arguments, onCreate reads it back, and
 * onViewCreated renders it once the view exists; updateConfiguredPresets can refresh it later.
 * onCreateView starts the animation and a two-minute countdown that dismisses the dialog when it
 * finishes, and onDismiss stops both. Every dismissal goes through dismissAllowingStateLoss.
 */
package com.dalvivik.proconnect.view.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.view.animations.AutotuneAnimationHelper
import java.util.Locale
import java.util.concurrent.TimeUnit

class AutotuneDialog : DialogFragment() {

    companion object {
        const val BOTTOM_SHEET_TUNED_PRESETS_KEY = "tuned-presets"
        /**
         * In minutes. It is converted to milliseconds for the timer, so 2 gives 120000 ms.
         */
        const val DIALOG_MAX_DURATION = 2L
        /**
         * Tick interval in milliseconds. onTick is empty, so only the total duration matters.
         */
        const val DIALOG_MILLI_COUNTDOWN_INTERVAL = 1000L

        fun newInstance(tunedPresets: Int): AutotuneDialog {
            return AutotuneDialog().apply {
                arguments = Bundle().also {
                    it.putInt(BOTTOM_SHEET_TUNED_PRESETS_KEY, tunedPresets)
                }
            }
        }
    }

    private var animationHelper: AutotuneAnimationHelper? = null
    private var configuredPresets: Int = 0

    // closes the dialog once the maximum duration has passed
    private val timer = object : CountDownTimer(TimeUnit.MINUTES.toMillis(DIALOG_MAX_DURATION), DIALOG_MILLI_COUNTDOWN_INTERVAL) {
        override fun onFinish() {
            dismiss()
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key falls back to 0, which shows the single-preset text.
            configuredPresets = it.getInt(BOTTOM_SHEET_TUNED_PRESETS_KEY, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_fragment_autotune, container, false)
        // Neither the back button nor an outside touch can close the dialog; only the timer or a
        // dismiss call does.
        this.isCancelable = false
        animationHelper = AutotuneAnimationHelper(
            view.findViewById(R.id.autotune_dialog_first_left_img),
            view.findViewById(R.id.autotune_dialog_second_left_img),
            view.findViewById(R.id.autotune_dialog_third_left_img),
            view.findViewById(R.id.autotune_dialog_first_right_image),
            view.findViewById(R.id.autotune_dialog_second_right_image),
            view.findViewById(R.id.autotune_dialog_third_right_image)
        ).apply {
            this.startAnimation()
        }
        // Started alongside the animation; onDismiss cancels both.
        timer.start()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run after onCreateView, because updateConfiguredPresets finds the text through
        // the fragment's view, which is null before then.
        updateConfiguredPresets(configuredPresets)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancelling prevents onFinish from later calling dismiss on a dialog that is already
        // gone.
        timer.cancel()
        animationHelper?.cancelAnimation()
    }

    fun updateConfiguredPresets(count: Int) {
        // Null when the fragment has no view; the safe calls then leave the text unchanged.
        val tvPresetsCount = view?.findViewById<TextView>(R.id.auto_tune_configured_presets_description)
        // 0 or 1 use the single-preset string.
        when (count) {
            0, 1 -> {
                tvPresetsCount?.text =
                    String.format(Locale.getDefault(), getString(R.string.fmAutoTuneConfiguredFmPresetsDescriptionSingle), count)
            }
            else -> {
                // For example, a count of 5 formats the plural description with 5.
                tvPresetsCount?.text = String.format(Locale.getDefault(), getString(R.string.fmAutoTuneConfiguredFmPresetsDescription), count)
            }
        }
    }

    override fun dismiss() {
        // Avoids the exception a plain dismiss would throw if the timer finishes after the host
        // has saved its state.
        dismissAllowingStateLoss()
    }
}
