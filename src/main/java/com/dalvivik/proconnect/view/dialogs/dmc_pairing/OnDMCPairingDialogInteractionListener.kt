package com.dalvivik.proconnect.view.dialogs.dmc_pairing

/*
    Interface used to notify the parent that the user pressed the finish button
    on the [DMCPairingDialog]
 */
interface OnDMCPairingDialogInteractionListener {
    /**
     * Called on every tap of the finish button; the dialog does not dismiss itself.
     */
    fun onFinishDMCPairing()
}
