/*
 * Shows two intercom buttons, mute and private chat, and implements IIntercomView so the presenter
 * can set their look. getPresenter returns a new IntercomPresenter, and the click listeners reach
 * it through mPresenter. Each update looks the button up again with requireView().findViewById, so
 * updates work only while the fragment's view exists. The private button's click action depends on
 * its state. With no chosen member it opens SetUnicastChatActivity, and once a member is set it
 * toggles the private chat through the presenter.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.default_
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.mvp.quick_access.intercom.unicast.SetUnicastChatActivity
import com.dalvivik.proconnect.view.buttons.MediumButtonIntercom

class QuickAccessIntercomFragment : BaseFragment<IntercomPresenter?>(), IIntercomView {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, so the container adds the view itself.
        return inflater.inflate(R.layout.fragment_quick_access_intercom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Before super attaches the presenter, so its first updates are not reset by setupViews.
        setupViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Wires the mute tap to the presenter. It also starts the private button in its NOT_SETTED
     * form, so taps open member selection until the presenter reports a member.
     */
    override fun setupViews() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setClickLayoutClickListener(View.OnClickListener { view: View? -> mPresenter?.toggleMuteGroup() })
        setPrivateChatBtnNotSetted()
    }

    override fun getPresenter(): IntercomPresenter? {
        return IntercomPresenter.createPresenter()
    }

    /**
     * Exhaustive over MuteState: ACTIVE selects the button with the unmute label, NOT_ACTIVE
     * resets it with the mute label.
     */
    override fun updateMuteButtonState(state: MuteState) {
        when (state) {
            MuteState.ACTIVE -> setMuteState()
            MuteState.NOT_ACTIVE -> setUnMuteState()
        }
    }

    override fun updatePrivateChatButtonWithMember(groupMember: GroupMember?) {
        setPrivateChatBtnSetted(groupMember)
    }

    /**
     * Only NOT_SETTED replaces the click action. DISABLE, DEFAULT and STARTED change the
     * appearance and keep the last listener, so STARTED after a member is set still toggles the
     * private chat.
     */
    override fun updatePrivateChatButtonState(buttonState: UnicastButtonState) {
        when (buttonState) {
            UnicastButtonState.NOT_SETTED -> setPrivateChatBtnNotSetted()
            UnicastButtonState.DISABLE -> setPrivateChatBtnDisable()
            UnicastButtonState.DEFAULT -> setPrivateChatDefault()
            UnicastButtonState.STARTED -> setPrivateChatActive()
        }
    }

    override fun noAvailableCurrentGroup() {
        setNotAvailableGroupState()
    }

    private fun setPrivateChatActive() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .select()
    }

    private fun setPrivateChatDefault() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .default_()
    }

    private fun setPrivateChatBtnDisable() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .disable()
    }

    /**
     * Muted look: selected, mute icon, and a label from the unmute string resource.
     */
    private fun setMuteState() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .select()
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setIcon(R.drawable.ic_mute)
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setText(R.string.dmcActionsUnmute)
    }

    /**
     * Unmuted look: default form, non-mute icon, and a label from the mute string resource.
     */
    private fun setUnMuteState() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .default_()
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setIcon(R.drawable.ic_non_mute)
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setText(R.string.dmcActionsMute)
    }

    /**
     * Restores the plus icon and the generic private label, and replaces the click action with
     * opening SetUnicastChatActivity from the hosting activity.
     */
    private fun setPrivateChatBtnNotSetted() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setIcon(R.drawable.ic_plus)
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setText(R.string.dmcActionsPrivate)
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setClickLayoutClickListener(View.OnClickListener { view: View? ->
                startActivity(
                    Intent(
                        activity,
                        SetUnicastChatActivity::class.java
                    )
                )
            })
    }

    /**
     * A null or empty name leaves the previous label in place, such as the generic private label
     * set by NOT_SETTED. The click action becomes togglePrivateChat.
     */
    private fun setPrivateChatBtnSetted(groupMember: GroupMember?) {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setIcon(R.drawable.ic_private)
        val name = groupMember?.name
        if (name != null && !name.isEmpty()) {
            requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
                .setText(name)
        }
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setClickLayoutClickListener(View.OnClickListener { view: View? -> mPresenter?.togglePrivateChat() })
    }


    private fun setAvailableGroupState() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .default_()
    }

    /**
     * Disables both buttons; their icons, labels and click listeners stay as last set.
     */
    private fun setNotAvailableGroupState() {
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .disable()
        requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .disable()
    }

    companion object {
        /**
         * No-argument factory; the fragment takes no arguments Bundle.
         */
        fun newInstance(): QuickAccessIntercomFragment {
            return QuickAccessIntercomFragment()
        }
    }
}
