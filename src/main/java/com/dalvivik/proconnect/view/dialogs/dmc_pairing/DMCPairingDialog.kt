package com.dalvivik.proconnect.view.dialogs.dmc_pairing

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import kotlinx.android.synthetic.main.dialog_dmc_group_pairing.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.Locale

/**
 * Non-cancelable dialog shown during DMC pairing; the __finish pairing__ button
 * notifies the interaction listener
 */
class DMCPairingDialog : DialogFragment(){

    private var pairedMembersNum = 0
    private var isMasterPairing = false

    private var interactionListener: OnDMCPairingDialogInteractionListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            isMasterPairing = it.getBoolean(IS_MASTER_PAIRING_KEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_dmc_group_pairing, container, false)

        // Blocks back-press and outside-touch dismissal, so the dialog only closes when the host
        // dismisses it.
        isCancelable = false
        // Needs the arguments read in onCreate, since isMasterPairing decides which text and
        // counter state are shown.
        updateMasterMemberPairingView(view)
        view.searching_for_group_dialog_finish_button.onClick {
            // With no listener set, tapping finish does nothing and the dialog stays open.
            interactionListener?.onFinishDMCPairing()
        }

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The instance can be shown again after dismissal, so the count restarts from zero for the
        // next session.
        pairedMembersNum = 0 // reset the num of paired members on every dismissal
    }


    /**
     * Made a custom show() to avoid illegal state exceptions
     * @param manager
     * @param tag
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Commits the add transaction directly; if the manager has already saved its state, commit
        // throws and the dialog is simply not shown.
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses allowing state loss and catches illegal state exceptions
     */
    override fun dismiss() {
        try {
            // Dismissing after the host saved state would otherwise throw; allowing state loss
            // means the dismissal may not survive a restore.
            super.dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }


    /*
         Public method for updating the connected riders count after a new member is paired
     */
    fun newMemberPaired(){
        // The count grows even when the view is gone, so the next call with a view shows the full
        // total.
        pairedMembersNum++
        view?.apply {
            val textViewQuantity = searching_for_group_dialog_connected_riders_quantity
            // The counter starts hidden in the non-master layout; the first paired member reveals
            // it.
            if(textViewQuantity.visibility == View.GONE){
                textViewQuantity.visibility = View.VISIBLE
            }
            // Exactly one member uses the singular string; every other count uses the plural one.
            if(pairedMembersNum == 1){
                textViewQuantity.text = String.format(
                    Locale.getDefault(),
                    getString(R.string.dmcPairingRiderConnected),
                    pairedMembersNum
                )
            }else{
                textViewQuantity.text = String.format(
                    Locale.getDefault(),
                    getString(R.string.dmcPairingRidersConnected),
                    pairedMembersNum
                )
            }
        }
    }


    /*
        Private method for updating dialog UI to reflect on the two DMC pairing states:
        pairing other riders, or connect to host of ride-group
     */
    private fun updateMasterMemberPairingView(view : View){
        if(isMasterPairing){
            view.searching_for_group_dialog_content.setText(R.string.dmcPairingPairingRiders)
            view.searching_for_group_dialog_connected_riders_quantity.show()
            // The master view starts at zero with the plural string, which matches what
            // newMemberPaired uses for counts other than one.
            view.searching_for_group_dialog_connected_riders_quantity.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.dmcPairingRidersConnected),
                    0
                )
        }else{
            view.searching_for_group_dialog_content.setText(R.string.dmcPairingSearchingForGroups)
            view.searching_for_group_dialog_connected_riders_quantity.hide()
        }
    }


    /*
        Interaction listener with parent
     */
    fun setInteractionListener(listener: OnDMCPairingDialogInteractionListener){
        interactionListener = listener
    }



    /*
        Companion object and constant fields
     */
    companion object {
        /**
         * Bundle key read in onCreate; newInstance must write under the same key.
         */
        val IS_MASTER_PAIRING_KEY = "is-master-pairing"


        /**
         * @param isMasterPairing  if == TRUE then display view variation when member scans
         * and pairs other members. If false then display searching for ride group view
         */
        fun newInstance(isMasterPairing: Boolean) =
            DMCPairingDialog().apply {
                // Passing the flag through arguments lets it survive fragment recreation, unlike a
                // constructor parameter.
                arguments = Bundle().apply {
                    putBoolean(IS_MASTER_PAIRING_KEY, isMasterPairing)
                }
            }
    }


}
