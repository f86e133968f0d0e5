/*
 * Builds the app's dialogs: MaterialDialog popups with confirm and cancel callbacks, an AppCompat
 * AlertDialog whose message is colored by a span, and indeterminate progress dialogs from Anko.
 * The MaterialDialog builders end in build(), so they return the dialog without showing it, and
 * each of their buttons dismisses the dialog before running the caller's action. Every progress
 * dialog goes through dismissAfterTimeout, so it closes about two seconds after creation whether
 * or not the work it stands for has finished.
 */
package com.dalvivik.proconnect.utils

import android.app.ProgressDialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.R
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.indeterminateProgressDialog

object DialogFactory {

    /**
     * Delay in milliseconds handed to Timer.schedule; every progress dialog made here shares it.
     */
    private const val timeout = 2000L

    /**
     * Variant that accepts a null context: then both strings stay null, no dialog is built and the
     * method returns null.
     */
    fun createIndeterminateDialog(context: Context?, @StringRes titleRes: Int,
                                  @StringRes contentRes: Int): ProgressDialog? {
        val title = context?.getString(titleRes)
        val text = context?.getString(contentRes)
        var dialog: ProgressDialog? = null
        if(context != null) {
             dialog = context.indeterminateProgressDialog(message = text, title = title)
        }
        // Scheduled even when the context is null and there is no dialog.
        dismissAfterTimeout(dialog)
        return dialog
    }

    /**
     * Confirm/cancel popup built from resource ids; contentColor is resolved through
     * ContextCompat, so it must name a color resource or the lookup throws.
     */
    fun createPopupDialog(context: Context, @StringRes titleRes: Int, @StringRes contentRes: Int,
                          @ColorRes contentColor: Int, successAction: () -> Unit,
                          discardAction: () -> Unit,
                          @StringRes positiveButtonTitle: Int = R.string.commonActionsOk,
                          @StringRes negativeButtonTitle: Int = R.string.commonActionsCancel,
                          cancellable: Boolean = false): MaterialDialog {
        return MaterialDialog
                .Builder(context)
                .title(titleRes)
                .content(contentRes)
                .contentColor(ContextCompat.getColor(context, contentColor))
                .positiveText(positiveButtonTitle)
                .negativeText(negativeButtonTitle)
                .positiveColor(ContextCompat.getColor(context, R.color.dialogActiveColor))
                .cancelable(cancellable)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // Runs after dismiss, so the popup is already closing when the caller's action
                    // starts.
                    successAction()
                }
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                    discardAction()
                }
                .build()
    }

    /**
     * Same popup as the resource-id overload, but the title and content are literal text while the
     * button labels are still resource ids.
     */
    fun createPopupDialog(context: Context, titleRes: String, contentRes: String,
                          @ColorRes contentColor: Int, successAction: () -> Unit,
                          discardAction: () -> Unit,
                          @StringRes positiveButtonTitle: Int = R.string.commonActionsOk,
                          @StringRes negativeButtonTitle: Int = R.string.commonActionsCancel,
                          cancellable: Boolean = false): MaterialDialog {
        return MaterialDialog
                .Builder(context)
                .title(titleRes)
                .content(contentRes)
                .contentColor(ContextCompat.getColor(context, contentColor))
                .positiveText(positiveButtonTitle)
                .negativeText(negativeButtonTitle)
                .positiveColor(ContextCompat.getColor(context, R.color.dialogActiveColor))
                .cancelable(cancellable)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    successAction()
                }
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                    discardAction()
                }
                .build()
    }

    /**
     * Title-only variant: no content and no content color are set.
     */
    fun createPopupDialog(context: Context, @StringRes titleRes: Int,
                          successAction: () -> Unit,
                          discardAction: () -> Unit,
                          @StringRes positiveButtonTitle: Int = R.string.commonActionsOk,
                          @StringRes negativeButtonTitle: Int = R.string.commonActionsCancel,
                          cancellable: Boolean = false): MaterialDialog {
        return MaterialDialog
                .Builder(context)
                .title(titleRes)
                .positiveText(positiveButtonTitle)
                .negativeText(negativeButtonTitle)
                .positiveColor(ContextCompat.getColor(context, R.color.dialogActiveColor))
                .cancelable(cancellable)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    successAction()
                }
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                    discardAction()
                }
                .build()
    }

    /**
     * Single-button popup with no negative action; with cancellable false, the positive button is
     * the user's only way to close it.
     */
    fun createPopupPositiveDialog(context: Context, @StringRes titleRes: Int,
                          @StringRes contentRes: Int,
                          @ColorRes contentColor: Int,
                          successAction: () -> Unit,
                          @StringRes positiveButtonTitle: Int = R.string.commonActionsOk,
                          cancellable: Boolean = false): MaterialDialog {
        return MaterialDialog
                .Builder(context)
                .title(titleRes)
                .contentColor(ContextCompat.getColor(context, contentColor))
                .positiveColor(ContextCompat.getColor(context, R.color.dialogActiveColor))
                .content(contentRes)
                .positiveText(positiveButtonTitle)
                .cancelable(cancellable)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    successAction()
                }
                .build()
    }

    /**
     * Despite its name, this builds an AlertDialog with both buttons, and the text color goes into
     * the message as a span instead of a builder option.
     */
    fun createPopupPositiveDialog(context: Context, titleRes: String,
                                  contentRes: String,
                                  @ColorRes contentColor: Int,
                                  successAction: () -> Unit,
                                  discardAction: () -> Unit,
                                  @StringRes positiveButtonTitle: Int = R.string.commonActionsOk,
                                  @StringRes negativeButtonTitle: Int = R.string.commonActionsCancel,
                                  cancellable: Boolean = false): AlertDialog {

        // Resolves the color id to an ARGB int that the span paints with.
        val fcs = ForegroundColorSpan(context.getColor(contentColor)) // set text color
        val spannable = SpannableString(contentRes)
        // The span runs from 0 to the text length, so it covers the whole message; for "Hi" it
        // spans 0 to 2. EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
        // either edge.
        spannable.setSpan(fcs, 0, contentRes.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The handlers do not call dismiss themselves because an AlertDialog closes on its own
        // after a button click.
        return AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(spannable)
                .setCancelable(cancellable)
                .setPositiveButton(positiveButtonTitle) { dialog, _ ->
                    successAction()
                }
                .setNegativeButton(negativeButtonTitle) { dialog, _ ->
                    discardAction()
                }
                .create()
    }

    /**
     * The returned dialog is already on the two-second timer, so a caller must not count on it
     * staying up longer.
     */
    fun createProgressDialog(context: Context, @StringRes titleRes: Int,
                             @StringRes contentRes: Int): ProgressDialog {
        val dialog = context.indeterminateProgressDialog(message = contentRes, title = titleRes)
        dismissAfterTimeout(dialog)
        return dialog
    }

    /**
     * Overload that takes literal title and message text; it uses the same timeout.
     */
    fun createProgressDialog(context: Context, titleRes: String,
                             contentRes: String): ProgressDialog {
        val dialog = context.indeterminateProgressDialog(message = contentRes, title = titleRes)
        dismissAfterTimeout(dialog)
        return dialog
    }

    /**
     * Dismisses the dialog after two seconds on a background thread, whose timer then ends.
     */
    private fun dismissAfterTimeout(dialog: ProgressDialog?) {
        // Each call creates its own Timer, and so its own thread, for one dialog.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The ?. covers the null dialog that createIndeterminateDialog may pass; in that
                // case the task only stops its timer.
                dialog?.dismiss()
                timer.cancel()
            }
        }, timeout)
    }
}
