// Stand-in for the BlurDialogFragment library's SupportBlurDialogFragment: only the members this
// app calls or overrides. The screen behind the dialog is blurred by the window (Android 12 and
// later; before that it is only dimmed, as dialogs are).
package fr.tvbarthel.lib.blurdialogfragment

import android.os.Build
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

abstract class SupportBlurDialogFragment : DialogFragment() {

    open fun getDownScaleFactor() = 4f

    open fun getBlurRadius() = 8

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) dialog?.window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            // A radius on the downscaled picture spreads over downScaleFactor times as many pixels.
            attributes = attributes.apply { blurBehindRadius = (getBlurRadius() * getDownScaleFactor()).toInt() }
        }
    }
}
