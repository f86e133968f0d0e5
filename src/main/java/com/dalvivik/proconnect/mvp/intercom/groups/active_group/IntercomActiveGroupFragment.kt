/*
 * Screen for the current intercom group: it shows the group's name, role and member count, the
 * member list, and mute and private-chat buttons, and it lets the user edit the name. The
 * presenter pushes state in through the IActiveGroupView methods. Button taps go to the presenter,
 * and the parent fragment, reached through IParentInteractionListener, is told about edit mode,
 * save enablement and the pair-more-rider button. Edit mode is marked by the name field being
 * enabled. setActiveEditMode enables it and grays out the list, and save or back end it through
 * setUnActiveEditMode. The member adapter is created from the first non-null group info and
 * updated after that.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.default_
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.hideKeyboard
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.quick_access.intercom.MuteState
import com.dalvivik.proconnect.mvp.quick_access.intercom.UnicastButtonState
import com.dalvivik.proconnect.utils.DeviceNameUtils

import kotlinx.android.synthetic.main.fragment_intercom_active_group.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Longest group name accepted while editing, enforced by an InputFilter.LengthFilter.
 */
private const val MAX_LENGTH_GROUP_NAME = 18
/**
 * Member count at which pairing more riders is turned off; any count below it keeps pairing
 * enabled.
 */
private const val MAX_RIDERS_IN_GROUP = 15

class IntercomActiveGroupFragment : BaseFragment<IntercomActiveGroupPresenter>(), IActiveGroupView,
    SetUnicastMemberClickListener, ActiveGroupInteractionListener {


    companion object {
        fun newInstance(): IntercomActiveGroupFragment {
            return IntercomActiveGroupFragment()
        }
    }

    /**
     * Role from the latest group info, kept so that leaving edit mode can restore the
     * pair-more-rider button for creators.
     */
    private var groupRole: GroupRole? = null

    /**
     * Stays null when the parent fragment does not implement the interface; every call on it uses
     * ?., so the calls are then skipped.
     */
    private var parentFragmentInteractionListener: IParentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_intercom_active_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

    }

    override fun setupViews() {
        try {
            // A failed cast is only printed, and the listener stays null.
            parentFragmentInteractionListener = parentFragment as IParentInteractionListener
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

        fragment_intercom_active_group_riders_rv.layoutManager = LinearLayoutManager(context)

        setupClickListeners()
        setupEditTextListeners()
        // Ends with the name field disabled, which the rest of the fragment reads as "not
        // editing".
        setPreNotActiveStateDMCGroupName()

    }

    override fun getPresenter(): IntercomActiveGroupPresenter {

        return IntercomActiveGroupPresenter.createPresenter()
    }


    //======= private methods ========


    private fun setGroupMainInformation(groupInfo: CurrentDMCGroupInfo?) {

        // Counts the full member list, not the list without the user that the adapter shows.
        fragment_intercom_active_group_capacity.text = groupInfo?.groupMembersList?.size.toString()
        groupRole = groupInfo?.groupRole

        // Role label and pair-button visibility are refreshed only outside edit mode, so updates
        // during editing keep the button hidden; roles other than MEMBER and CREATOR change
        // nothing.
        if (!fragment_intercom_active_group_group_name.isEnabled) {
            when (groupRole) {
                GroupRole.MEMBER -> {
                    fragment_intercom_active_group_group_role.text =
                        getString(R.string.dmcPairedGroupMember)
                    parentFragmentInteractionListener?.setPairMoreRiderButtonVisible(false)
                }

                GroupRole.CREATOR -> {
                    fragment_intercom_active_group_group_role.text =
                        getString(R.string.dmcPairedGroupManager)
                    parentFragmentInteractionListener?.setPairMoreRiderButtonVisible(true)
                }
                else -> {}
            }
        }
        // Pair-more-rider enablement is refreshed even while editing.
        groupInfo?.groupMembersList?.size?.let { enableDisablePairMoreRiderButton(it) }

    }

    /**
     * Mute active: the button is selected and labelled with the unmute action; setUnMuteState
     * below is the reverse.
     */
    private fun setMuteState() {
        fragment_intercom_active_group_mute.select()
        fragment_intercom_active_group_mute.setIcon(R.drawable.ic_mute)
        fragment_intercom_active_group_mute.setText(R.string.dmcActionsUnmute)
    }

    private fun setUnMuteState() {

        fragment_intercom_active_group_mute.default_()
        fragment_intercom_active_group_mute.setIcon(R.drawable.ic_non_mute)
        fragment_intercom_active_group_mute.setText(R.string.dmcActionsMute)
    }

    private fun setPrivateChatActive() {
        fragment_intercom_active_group_private.select()
    }

    private fun setPrivateChatDefault() {
        fragment_intercom_active_group_private.default_()
    }

    private fun setPrivateChatBtnDisable() {
        fragment_intercom_active_group_private.disable()
    }


    private fun setupEditTextListeners() {
        fragment_intercom_active_group_group_name.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Save is enabled for any non-empty text, including text the presenter sets while
                // the user is not editing.
                parentFragmentInteractionListener?.setEnableSaveButton(s.isNotEmpty())
                // The delete button follows the text only while editing, so programmatic updates
                // of the disabled field leave it hidden; empty text makes it invisible but it
                // still takes up space.
                if (fragment_intercom_active_group_group_name.isEnabled) {
                    if (s.isEmpty()) {
                        fragment_intercom_screen_dmc_delete_btn.invisible()
                    } else {
                        fragment_intercom_screen_dmc_delete_btn.show()
                    }
                }
            }
        })
    }


    private fun setupClickListeners() {
        fragment_intercom_active_group_private.setClickLayoutClickListener {
            // Both this button and a tap on the picked member lead to togglePrivateChat.
            mPresenter.togglePrivateChat()
        }

        fragment_intercom_active_group_mute.setClickLayoutClickListener {
            mPresenter.toggleMuteGroup()
        }

        fragment_intercom_active_group_edit_group.onClick {
            setActiveEditMode()
        }

        fragment_intercom_screen_dmc_delete_btn.onClick {
            // Clearing fires the text watcher, which disables save and hides this button.
            fragment_intercom_active_group_group_name.text.clear()
        }


        fragment_intercom_active_group_back_btn.onClick {
            parentFragmentInteractionListener?.onGroupListBackButtonClick()
        }
    }

    private fun setActiveEditMode() {
        fragment_intercom_active_group_edit_group.hide()
        fragment_intercom_active_group_back_btn.hide()
        fragment_intercom_screen_dmc_delete_btn.show()
        fragment_intercom_active__edit_text_divider.show()
        // The field must be enabled before requestFocus, because a disabled view can't take focus;
        // the soft keyboard is then requested for it.
        fragment_intercom_active_group_group_name.isEnabled = true
        fragment_intercom_active_group_group_name.isClickable = true
        fragment_intercom_active_group_group_name.requestFocus()

        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(fragment_intercom_active_group_group_name, 0)

        // Replaces the TYPE_NULL set outside edit mode.
        fragment_intercom_active_group_group_name.inputType =
            InputType.TYPE_TEXT_VARIATION_FILTER or
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        // Limits edits to the ASCII filter and 18 characters.
        fragment_intercom_active_group_group_name.filters =
            arrayOf(DeviceNameUtils.acsiiOnlyFilter, InputFilter.LengthFilter(MAX_LENGTH_GROUP_NAME))
        // Turning off ellipsis shows the full name while editing.
        fragment_intercom_active_group_group_name.ellipsize = null

        // Puts the cursor after the existing name.
        fragment_intercom_active_group_group_name.setSelection(fragment_intercom_active_group_group_name.text.length)

        (fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter).setGrayedOutModeEnable(
            true
        )

        // The gray-out call above expects the adapter to exist already; the parent is then
        // switched to edit mode and the pair-more-rider button is hidden.
        parentFragmentInteractionListener?.setEditModeEnabled(true)
        parentFragmentInteractionListener?.setPairMoreRiderButtonVisible(false)

    }

    private fun setUnActiveEditMode() {
        fragment_intercom_active_group_edit_group.show()
        fragment_intercom_active_group_back_btn.show()
        fragment_intercom_screen_dmc_delete_btn.hide()
        fragment_intercom_active__edit_text_divider.hide()
        // The cursor is reset before the field is disabled again.
        fragment_intercom_active_group_group_name.setSelection(0)
        // Disabling the field ends edit mode, so name updates from the presenter apply again.
        setPreNotActiveStateDMCGroupName()
        activity.hideKeyboard()

        (fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter).setGrayedOutModeEnable(
            false
        )

        parentFragmentInteractionListener?.setEditModeEnabled(false)
        // Only creators get the pair-more-rider button back, based on the cached role.
        parentFragmentInteractionListener?.setPairMoreRiderButtonVisible(groupRole == GroupRole.CREATOR)

    }

    /**
     * TYPE_NULL plus a null key listener stop typing, END ellipsis truncates long names, and
     * isEnabled false is the edit-mode flag the other methods read.
     */
    private fun setPreNotActiveStateDMCGroupName() {
        fragment_intercom_active_group_group_name.inputType = InputType.TYPE_NULL
        fragment_intercom_active_group_group_name.ellipsize = TextUtils.TruncateAt.END
        fragment_intercom_active_group_group_name.keyListener = null
        fragment_intercom_active_group_group_name.isEnabled = false
    }

    private fun updateAdapterWithPrivateChat(active: Boolean) {
        // State can arrive before the first group info has created the adapter; it is then
        // skipped, and the new adapter reads the flag from the group info instead.
        if (fragment_intercom_active_group_riders_rv.adapter != null) {
            (fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter).updatePrivateChatState(
                active
            )
        }
    }

    /**
     * 14 members: pairing enabled and capacity note hidden; 15 or more: pairing disabled and note
     * shown.
     */
    private fun enableDisablePairMoreRiderButton(size: Int) {
        if (size < MAX_RIDERS_IN_GROUP) {
            parentFragmentInteractionListener?.setPairMoreRiderEnable(true)
            fragment_intercom_active_group_capacity_text.hide()

        } else {
            parentFragmentInteractionListener?.setPairMoreRiderEnable(false)
            fragment_intercom_active_group_capacity_text.show()
        }
    }

    //======= callbacks implementation ========

    override fun setUnicastMemberAndStart(unicastMember: GroupMember?) {
        // Reached when an in-range member other than the picked one is tapped.
        mPresenter.setUnicastAndStart(unicastMember)
    }

    /**
     * A tap on the member who is already picked; it does the same as the private-chat button.
     */
    override fun onStartUnicastClick() {
        mPresenter.togglePrivateChat()
    }

    override fun setUnicastMember(unicastMember: GroupMember?) {
        mPresenter.setUnicastMember(unicastMember)
    }

    override fun updateMuteButtonState(state: MuteState) {
        when (state) {
            MuteState.ACTIVE -> setMuteState()
            MuteState.NOT_ACTIVE -> setUnMuteState()
        }
    }

    override fun updateUiWithGroupName(name: String?) {
        // Skipped while editing so typed text isn't overwritten, and skipped for equal text so the
        // watcher isn't fired again.
        if (!fragment_intercom_active_group_group_name.isEnabled && fragment_intercom_active_group_group_name.text.toString() != name)
            fragment_intercom_active_group_group_name.setText(name)
    }

    override fun updatePrivateChatButtonState(buttonState: UnicastButtonState) {
        when (buttonState) {
            UnicastButtonState.DISABLE -> {
                // DISABLE changes only the button; the adapter keeps its last highlight state.
                setPrivateChatBtnDisable()
            }
            UnicastButtonState.DEFAULT -> {
                setPrivateChatDefault()
                // DEFAULT and STARTED also sync the highlight on the picked member's row.
                updateAdapterWithPrivateChat(false)
            }
            UnicastButtonState.STARTED -> {
                setPrivateChatActive()
                updateAdapterWithPrivateChat(true)
            }

            else -> {}
        }
    }

    override fun addGroupMembersListToRecyclerView(currentGroupInfo: CurrentDMCGroupInfo?) {
        setGroupMainInformation(currentGroupInfo)
        // The first non-null info creates the adapter, which takes the member list and
        // private-chat flag from it; later infos only replace the list. A null info before that
        // point creates nothing.
        if (fragment_intercom_active_group_riders_rv.adapter == null && currentGroupInfo != null) {
            fragment_intercom_active_group_riders_rv.adapter =
                GroupMembersRecyclerViewAdapter(context, currentGroupInfo, this)

        } else if (fragment_intercom_active_group_riders_rv.adapter != null) {
            val adapter = fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter
            currentGroupInfo?.groupMemberListWithoutMe?.let { adapter.updateGroupList(it) }
        }
    }

    override fun onUnicastSetted(unicastMember: GroupMember?) {
        if (fragment_intercom_active_group_riders_rv.adapter != null) {
            // A null member is ignored, so the previously picked row keeps its icon.
            if (unicastMember != null) {
                (fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter).setUnicastMember(
                    unicastMember
                )
            }
        }
    }


    override fun onBackButtonPress() {
        // Restores the presenter's name while the field is still enabled, because
        // updateUiWithGroupName ignores updates then; leaving edit mode afterwards hides the
        // delete button that the watcher may have shown.
        fragment_intercom_active_group_group_name.setText(mPresenter.currentGroupName)
        setUnActiveEditMode()
    }

    override fun onSaveButtonPress() {
        // Sends the typed name to the presenter; the field keeps that text until the presenter
        // pushes a different name after edit mode ends.
        mPresenter.saveNewGroupName(fragment_intercom_active_group_group_name?.text.toString())
        setUnActiveEditMode()
    }


}
