/*
 * A full-screen, non-cancelable blurred dialog that shows an active mobile call and acts as the
 * IActiveCallView for an ActiveCallPresenter. The presenter is attached in onViewCreated.
 * setupViews then wires the end, bridge and unicast buttons to presenter actions. Interface
 * callbacks move those two buttons between default, disabled and selected states, and they share
 * one description label. The call direction can arrive before or after the view exists, so it is
 * stored and applied again later. isEstablished gates the default and selected button states, so
 * those calls do nothing until setActiveCallEstablished has run.
 */
package com.dalvivik.proconnect.mvp.active_call

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.extensions.default_
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.view.buttons.DMCBridgeMediumButton

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment

import org.jetbrains.anko.sdk27.coroutines.onClick

class ActiveCallFullScreenBlurDialog : SupportBlurDialogFragment() , IActiveCallView {

    private val mPresenter = ActiveCallPresenter()

    /**
     * NONE makes setupViews skip the icon and label. Null is accepted and falls into the
     * do-nothing branches of both direction switches.
     */
    private var callDirection: MobileCallDirection? = MobileCallDirection.NONE

    /**
     * This class only ever sets the flag to true, inside setActiveCallEstablished.
     */
    var isEstablished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before onCreateDialog builds the dialog, so
        // FullScreenDialogStyle applies to it.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog gets content. A transparent
        // window background lets the blurred screen behind show around the layout.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Both the dialog and the fragment are made non-cancelable, so back presses and outside
        // touches do not close it. Only dismiss() does.
        dialog.setCancelable(false)
        isCancelable = false

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before setupViews installs listeners that call into the presenter.
        mPresenter.attachView(this)
        setupViews()
    }

    /**
     * The blur library receives a downscale factor of 5 and a radius of 5.
     */
    override fun getDownScaleFactor(): Float {
        return 5f
    }

    override fun getBlurRadius(): Int {
        return 5
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The result of the super call is ignored. The layout is inflated with the activity's
        // inflater, so this returns null while the fragment has no activity.
        return activity?.layoutInflater?.inflate(R.layout.dialog_active_call_full_screen, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * The fragment is added with commitAllowingStateLoss, so showing it after the host saved state
     * does not throw for that reason. Any IllegalStateException from the transaction is only
     * logged.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try { val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
        catch(ex: IllegalStateException){
            Log.d(tag, "Exception${ex}");
        }


    }

    /**
     * Only the icon is updated at once. The label text waits until the call is established. If no
     * view exists yet, the lookups are no-ops and setupViews applies the stored direction later.
     */
    fun setCallDirection(direction: MobileCallDirection?) {
        callDirection = direction
        changeIconsForDifferentCallDirection(direction)
    }

    private fun setOutGoingViewState() {
        this.view?.findViewById<TextView>(R.id.dialog_active_call_phone_text)?.text =
                getString(R.string.activeCallMiscOutgoingCall)
    }

    private fun setIncomingViewState() {
        this.view?.findViewById<TextView>(R.id.dialog_active_call_phone_text)?.text =
                    getString(R.string.activeCallMiscIncomingCall)
    }

    private fun setUnknownViewState() {
        this.view?.findViewById<TextView>(R.id.dialog_active_call_phone_text)?.text =
                    getString(R.string.activeCallMiscActivePhoneCall)
    }

    /**
     * This runs its body once. Default states are applied first and active states second, so an
     * active bridge goes default_ and then select. If both bridge and unicast are active, the
     * unicast name is written last and wins the description label. Direction text and icon come
     * last.
     */
    fun setActiveCallEstablished(){
        if (!isEstablished){
            isEstablished = true

            //Set Bridge default buttons state
            if (!mPresenter.isNoActiveGroupAvailable()){
                setDefaultBridgeButtonState()
            }
            //Set Unicast buttons default state
            if (mPresenter.isUnicastEnabled()) {
                setDefaultUnicastButtonState()
            }

            // Set Bridge buttons active states
            if (mPresenter.isDMCBridgeActive()) {
                setActiveBridgeButtonState()
            }

            //Set Unicast active state
            if (mPresenter.isUnicastActive()) {
                setActiveUnicastButtonState(mPresenter.unicastMember()?.name)
            }

            //Set Labels
            changeTextForDifferentCallDirection(callDirection)
            changeIconsForDifferentCallDirection(callDirection)
        }
    }

    /**
     * NONE and null leave the label unchanged.
     */
    private fun changeTextForDifferentCallDirection(callDirection: MobileCallDirection?) {

        when (callDirection) {
            MobileCallDirection.OUTGOING -> {
                setOutGoingViewState()
            }
            MobileCallDirection.INCOMING -> {
                setIncomingViewState()
            }
            MobileCallDirection.UNKNOWN -> {
                setUnknownViewState()
            }
            else -> {
                //Do nothing
            }
        }

    }

    private fun changeIconsForDifferentCallDirection(callDirection: MobileCallDirection?) {
        when (callDirection) {
            MobileCallDirection.OUTGOING -> {
                this.view?.findViewById<ImageView>(R.id.dialog_active_call_phone_icon)?.setImageResource(R.drawable.ic_outgoing)
            }
            MobileCallDirection.INCOMING -> {
                this.view?.findViewById<ImageView>(R.id.dialog_active_call_phone_icon)?.setImageResource(R.drawable.ic_incoming)
            }
            MobileCallDirection.UNKNOWN -> {
                this.view?.findViewById<ImageView>(R.id.dialog_active_call_phone_icon)?.setImageResource(R.drawable.ic_active_call)
            }
            else -> {
                //Do nothing
            }
        }
    }

    private fun setDefaultBridgeButtonState() {
        // Before establishment this returns early, and setActiveCallEstablished applies the state
        // later.
        if (!isEstablished) return
        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)?.default_()
    }

    /**
     * Disabling has no isEstablished guard, and it resets the shared description to the add-group
     * text.
     */
    private fun setDisableBridgeButtonState() {
        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)?.disable()
        setDefaultTextDescription()
    }

    private fun setActiveBridgeButtonState() {
        if (!isEstablished) return
        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)?.select()
        // The label is filled with the presenter's currentGroupName, not with a passed-in name.
        this.view?.findViewById<TextView>(R.id.active_call_dialog_description)?.text = String.format(getString(R.string.activeCallMiscAddedToCall), mPresenter.currentGroupName)
    }


    private fun setDefaultUnicastButtonState() {
        if (!isEstablished) return
        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_unicast_btn)?.default_()
    }

    private fun setDefaultTextDescription() {
        this.view?.findViewById<TextView>(R.id.active_call_dialog_description)?.text = getString(R.string.activeCallMiscAddGroup)
    }

    private fun setDisableUnicastButtonState() {
        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_unicast_btn)?.disable()
    }

    /**
     * This writes the same description label as the bridge path, so whichever button is selected
     * last decides the text.
     */
    private fun setActiveUnicastButtonState(name: String?) {
        if (!isEstablished) return
        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_unicast_btn)?.select()
        //Update active chat label
        this.view?.findViewById<TextView>(R.id.active_call_dialog_description)?.text = String.format(getString(R.string.activeCallMiscAddedToCall), name)

    }

    private fun updateButtonWithGroupCapacity(capacity:Int?){
        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)?.showCurrentDMCGroupCapacity(capacity)
    }

    private fun updateUnicastButtonWithName(name: String?) {
        // A null or empty name keeps the button's previous text.
        if (!name.isNullOrEmpty()) this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_unicast_btn)?.setText(name)
    }



    override fun updateUiWithGroupName(name: String?) {
        // Null is ignored, but an empty string still replaces the button text.
        if (name != null) {
            this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)?.setText(name)
        }
    }

    override fun updateUIWithCurrentGroupCapacity(capacity:Int?) {
        updateButtonWithGroupCapacity(capacity)
    }

    override fun updateUiWithPrivateChat(unicastMember: GroupMember?) {
        updateUnicastButtonWithName(unicastMember?.name)
    }

    override fun updateUIWithActiveGroupName(name: String?) {
        //Update active chat label
        this.view?.findViewById<TextView>(R.id.active_call_dialog_description)?.text = String.format(getString(R.string.activeCallMiscAddedToCall), name)
    }

    override fun setupViews() {

        // This restores direction visuals on a freshly created view. Text is set only once
        // established, matching setActiveCallEstablished.
        if (callDirection != MobileCallDirection.NONE){
            changeIconsForDifferentCallDirection(callDirection)
            if (isEstablished){
                changeTextForDifferentCallDirection(callDirection)
            }

        }

        // The end button is a LinearLayout. Taps go through Anko's coroutine onClick to the
        // presenter.
        this.view?.findViewById<LinearLayout>(R.id.active_call_dialog_end_button)?.onClick {
            mPresenter.endMobileCall()
        }

        // Bridge and unicast taps only forward to the presenter. Button state changes come back
        // through the interface callbacks.
        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)?.setClickLayoutClickListener {
            mPresenter.addDMCGroupToCall()
        }

        this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_unicast_btn)?.setClickLayoutClickListener {
            mPresenter.addPrivateChatToCall()
        }

    }

    override fun showBridgeErrorDialog() {
    }

    override fun showUnicastErrorDialog(unicastName: String?) {
    }

    override fun setDefaultBridgeButton() {
        setDefaultBridgeButtonState()
        // The description is reset only when unicast is not selected. For example, if the bridge
        // goes back to default while unicast is selected, the label keeps naming the unicast
        // member.
        if (this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_unicast_btn)?.buttonState != ButtonState.SELECTED) {
            setDefaultTextDescription()
        }
    }

    override fun setDefaultUnicastButton() {
        setDefaultUnicastButtonState()
        // This mirrors setDefaultBridgeButton with the roles swapped, so a selected bridge keeps
        // its added-to-call label.
        if (this.view?.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)?.buttonState != ButtonState.SELECTED) {
            setDefaultTextDescription()
        }
    }

    override fun setDisableBridgeButton() {
        setDisableBridgeButtonState()
    }

    override fun setDisableUnicastButton() {
        setDisableUnicastButtonState()
    }

    /**
     * Both buttons are disabled. The description resets through the bridge disable path.
     */
    override fun noActiveGroupAvailable() {
       setDisableUnicastButtonState()
       setDisableBridgeButtonState()
    }

    override fun setActiveBridgeButton(){
        setActiveBridgeButtonState()
    }

    override fun setActiveUnicastButton(unicastName: String?) {
        setActiveUnicastButtonState(unicastName)
    }

    override fun dismiss() {
        // The qualified super call routes to SupportBlurDialogFragment's dismiss implementation.
        super<SupportBlurDialogFragment>.dismiss()
    }

    companion object {

        /**
         * Inside show, the parameter named tag shadows this constant, so the log there uses the
         * caller's tag.
         */
        const val tag = "ActiveCallDialog"

        fun newInstance(): ActiveCallFullScreenBlurDialog {
            return ActiveCallFullScreenBlurDialog()
        }

    }


}
