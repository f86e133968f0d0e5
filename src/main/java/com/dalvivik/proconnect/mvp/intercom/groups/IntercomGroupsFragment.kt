/*
 * Hosts the intercom groups screen: it swaps one child screen (no groups, group list or active
 * group) into a single container in response to the view callbacks, and relays child events to the
 * presenter or the hosting activity. It shows progress dialogs while groups are left or switched,
 * and a confirmation before a single group is left. Pairing runs in one dialog with a Timer that
 * closes it two minutes after pairing starts, or 24 seconds after the latest new member. The Timer
 * is replaced on each start, and it is cancelled when pairing ends and when the fragment is
 * destroyed.
 */
package com.dalvivik.proconnect.mvp.intercom.groups

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.mvp.intercom.IntercomSelectedGroupsService
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.ActiveGroupInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.IParentInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.IntercomActiveGroupFragment
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupsListFragment
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.ActivityInterectionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.IntercomGroupsInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.no_groups.IntercomNoGroupsFragment
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.view.dialogs.dmc_pairing.DMCPairingDialog
import com.dalvivik.proconnect.view.dialogs.dmc_pairing.OnDMCPairingDialogInteractionListener

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class IntercomGroupsFragment : BaseFragment<IntercomGroupsPresenter>(), IGroupsView,
        IntercomGroupsInteractionListener,
        OnDMCPairingDialogInteractionListener,
        IParentInteractionListener{

    /**
     * Shown while switching groups; this class dismisses it only when the chosen group is already
     * active.
     */
    private var joinGroupProgressdDialog: ProgressDialog? = null
    /**
     * Rebuilt for each delete, so onEndCurrentGroupDelete hides whichever dialog was created last.
     */
    private var removingDMCGroupProgressDialog: ProgressDialog? = null
    private var groupsListFragment: IntercomGroupsListFragment? = null
    private var activeGroupFragment: IntercomActiveGroupFragment? = null
    /**
     * Null when there is no activity or when the activity does not implement the interface, so
     * every use is null-safe.
     */
    private var activityInteractionListener: ActivityInterectionListener? = null
    /**
     * Set only when the ACTIVE_GROUP screen is built, and it then points to that child; save and
     * back presses are forwarded to it.
     */
    private var activeGroupInteractionListener: ActiveGroupInteractionListener? = null
    /**
     * Gates setEnableSaveButton: save-button updates reach the activity only while edit mode is
     * on.
     */
    private var isCurrentGroupNameEditModeEnable = false
    /**
     * Only one pairing dialog is kept; each new start dismisses the previous one first.
     */
    private var pairingDialog: DMCPairingDialog? = null
    private val pairingDialogTag = "dmc-pairing-dialog"
    /**
     * 120000 ms, the timeout after master or member pairing starts.
     */
    private val defaultTimeout = TimeUnit.MINUTES.toMillis(2)
    /**
     * 24000 ms, the shorter timeout restarted each time a new member is paired.
     */
    private val masterWithPairedTimeout = TimeUnit.SECONDS.toMillis(24)
    /**
     * A var because a cancelled java.util.Timer cannot schedule again, so startPairingTimer swaps
     * in a new one.
     */
    private var timer = Timer()
    private var standByDialog: MaterialDialog? = null

    override fun getPresenter() = IntercomGroupsPresenter.createPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_intercom_groups, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Before super attaches the presenter, so its first updates find the dialog and listener.
        setupViews()
        super.onViewCreated(view, savedInstanceState)
        // No child screen is set before this point; one appears only when onNoActiveGroup,
        // onActiveGroup, onNoGroupsSaved or onEnterCurrentGroup runs.
        mPresenter.getCurrentGroupState()
    }

    override fun setupViews() {
        // Built once here and shown on demand; the OK action reads the field when clicked, so it
        // dismisses this same dialog.
        standByDialog = DialogFactory.createPopupPositiveDialog(
                context = requireContext(),
                titleRes = R.string.intercomSwitchStandbyTitle,
                contentRes = R.string.intercomSwitchStandbyMessage,
                contentColor = R.color.warmGrey,
                successAction = { standByDialog?.dismiss() },
                positiveButtonTitle = R.string.commonActionsOk)
        setupListeners()
    }

    override fun onIntercomGroupSelectModeActive() {
        activityInteractionListener?.onSelectGroupsStateActive()
    }

    /**
     * Passes the interruption down to the list child, if that screen has been built.
     */
    override fun onIntercomGroupSelectModeInterrupt() {
        groupsListFragment?.onIntercomGroupSelectModeInterrupt()
    }

    override fun onMultipleGroupDelete(){
        context?.let {
            removingDMCGroupProgressDialog  = DialogFactory.createProgressDialog(it,
                    R.string.commonActionsPleaseWait,
                    R.string.dmcGroupManagerProgressLeaveGroups)
        }
        removingDMCGroupProgressDialog?.show()
    }

    override fun onCurrentGroupDelete(name: String) {
        context?.let {
            // The group name fills the placeholder in the format string.
            val title = String.format(getString(R.string.dmcGroupManagerProgressLeave),
                    name)
            removingDMCGroupProgressDialog  = DialogFactory.createProgressDialog(it,
                    getString(R.string.commonActionsPleaseWait),
                    title)
        }
        removingDMCGroupProgressDialog?.show()
    }

    override fun onEnterCurrentGroup() {
        changeFragment(IntercomGroupsFragmentState.ACTIVE_GROUP)
    }

    override fun onEndCurrentGroupDelete() {
        // Uses hide(), not dismiss(), so the dialog stays attached and is kept in the field until
        // the next delete replaces it.
        removingDMCGroupProgressDialog?.hide()
    }

    override fun showStandByDialog() {
        standByDialog?.show()
    }

    /**
     * Without a context, no group is removed.
     */
    fun onDeleteGroups(list: List<IntercomGroupModel>) {
        context?.let {
            mPresenter.removeMultipleDMCGroups(it, list)
        }
    }

    override fun onNoActiveGroup() {
        changeFragment(IntercomGroupsFragmentState.GROUP_LIST)
    }

    override fun onActiveGroup() {
        changeFragment(IntercomGroupsFragmentState.ACTIVE_GROUP)
    }

    override fun onNoGroupsSaved() {
        changeFragment(IntercomGroupsFragmentState.NO_GROUPS)
    }

    /**
     * Nothing is removed until the positive button is pressed; the discard action does nothing.
     */
    override fun onDeleteIntercomGroup(group: IntercomGroupModel, isLastGroupRemoved: Boolean) {
        context?.run {
            val title = getString(R.string.dmcGroupManagerLeaveLeaveGroupTitle)
            val description = String.format(
                    getString(R.string.dmcGroupManagerLeaveLeaveGroupDescription),
                    group.groupName)
            DialogFactory.createPopupDialog(
                    context = this,
                    titleRes = title,
                    contentRes = description,
                    contentColor = R.color.warmGrey,
                    successAction = {
                        mPresenter.removeSingleDMCGroup(this, group)
                        if(isLastGroupRemoved) {
                            // Set only when the caller reports that this is the last group being
                            // removed.
                            IntercomSelectedGroupsService.areAllGroupsSelected = true
                        }
                    },
                    discardAction = {},
                    positiveButtonTitle = R.string.dmcGroupManagerActionsLeave).show()
        }
    }

    override fun onEnterIntercomGroup(group: IntercomGroupModel) {
        val progressTitle = getString(R.string.commonActionsPleaseWait)
        val progressDescription = String.format(getString(R.string.dmcGroupManagerProgressSwitch), group.groupName)

        context?.run {
            joinGroupProgressdDialog = DialogFactory.createProgressDialog(this, progressTitle, progressDescription)
            joinGroupProgressdDialog?.show()
        }

        // Joining the group that is already active needs no device call: switch screens and drop
        // the progress dialog at once. Otherwise the presenter sends the group, and the dialog
        // closes by itself after two seconds (DialogFactory.createProgressDialog).
        if (DeviceGroupUtils.isGroupActive(group.groupId)){
            changeFragment(IntercomGroupsFragmentState.ACTIVE_GROUP)
            joinGroupProgressdDialog?.dismiss()
        }else{
            mPresenter.setDMCGroupToDevice(group)
        }
    }

    /**
     * Relays the end of pairing from the pairing dialog to the presenter.
     */
    override fun onFinishDMCPairing() {
        mPresenter.stopPairing()
    }

    override fun onGroupListBackButtonClick() {
        // Shows a fresh group list through the same path as the no-active-group callback.
        onNoActiveGroup()
    }

    override fun onStartMasterPairing() {
        pairingDialog?.dismiss()
        // true builds the master variant and false the member variant (see onStartMemberPairing);
        // both use the same tag and the same timeout.
        pairingDialog = DMCPairingDialog.newInstance(true)
        pairingDialog?.setInteractionListener(this)

        pairingDialog?.show(childFragmentManager, pairingDialogTag)
        startPairingTimer(defaultTimeout)
    }

    override fun onStartMemberPairing() {
        pairingDialog?.dismiss()
        pairingDialog = DMCPairingDialog.newInstance(false)
        pairingDialog?.setInteractionListener(this)

        pairingDialog?.show(childFragmentManager, pairingDialogTag)
        startPairingTimer(defaultTimeout)
    }

    override fun onNewMemberAdded() {
        // Each new member restarts the timeout at 24 s. Example: master pairing starts at 0 s
        // (closing at 120 s), and a member pairs at 30 s, so the dialog now closes at 54 s unless
        // another member pairs.
        pairingDialog?.newMemberPaired()
        startPairingTimer(masterWithPairedTimeout)
    }

    /**
     * Also runs when the timeout fires, posted from the timer thread to the main thread, not only
     * from the presenter.
     */
    override fun onEndPairing() {
        pairingDialog?.dismiss()
        pairingDialog = null
        // After this, the Timer cannot schedule again; the next startPairingTimer builds a new
        // one.
        timer.cancel()
    }

    override fun setPairMoreRiderButtonVisible(enable: Boolean) {
        activityInteractionListener?.setVisiblePairMoreRiders(enable)
    }

    override fun setPairMoreRiderEnable(enable: Boolean) {
        activityInteractionListener?.setPairMoreRiderEnable(enable)
    }

    override fun setEnableSaveButton(enable: Boolean) {
        if (isCurrentGroupNameEditModeEnable)
            // Dropped while edit mode is off.
            activityInteractionListener?.setEnableSaveButton(enable)
    }

    override fun setEditModeEnabled(enable: Boolean) {
        this.isCurrentGroupNameEditModeEnable = enable
        activityInteractionListener?.setEditModeEnabled(enable)
    }

    fun onSaveButtonPress(){
        // Does nothing until an ACTIVE_GROUP screen has been built.
        activeGroupInteractionListener?.onSaveButtonPress()
    }

    fun onBackButtonPress(){
        activeGroupInteractionListener?.onBackButtonPress()
    }

    fun pairMoreRiders(){
        mPresenter.pairMaster()
    }

    /**
     * Each call builds a new child instance and replaces the container's content. The background
     * is cleared for NO_GROUPS and set to default_background otherwise. Pair-more-riders is hidden
     * for NO_GROUPS and GROUP_LIST, and left as it is for ACTIVE_GROUP.
     */
    private fun changeFragment(fragmentState: IntercomGroupsFragmentState) {
        val transaction = childFragmentManager.beginTransaction()
        when (fragmentState) {
            IntercomGroupsFragmentState.NO_GROUPS -> {
                transaction.replace(
                        R.id.fragment_intercom_groups_container,
                        IntercomNoGroupsFragment.newInstance(),
                        NO_GROUPS_FRAGMENT_TAG)
                view?.findViewById<RelativeLayout>(R.id.fragment_intercom_groups_root)
                        ?.background = null
                activityInteractionListener?.setVisiblePairMoreRiders(false)
            }
            IntercomGroupsFragmentState.GROUP_LIST -> {
                // The context check guards requireContext, which throws when the fragment is
                // detached.
                context?.let {
                    view?.findViewById<RelativeLayout>(R.id.fragment_intercom_groups_root)?.background = ContextCompat.getDrawable(requireContext(),
                            R.drawable.default_background)
                }
                groupsListFragment = IntercomGroupsListFragment.newInstance()
                groupsListFragment?.let {
                    transaction.replace(
                            R.id.fragment_intercom_groups_container,
                            it,
                            GROUPS_LIST_FRAGMENT_TAG)
                }
                activityInteractionListener?.setVisiblePairMoreRiders(false)
            }
            IntercomGroupsFragmentState.ACTIVE_GROUP -> {
                activeGroupFragment = IntercomActiveGroupFragment.newInstance()
                activeGroupFragment?.let {
                    // The active-group listener is re-pointed at each new instance, so forwarded
                    // presses reach the current child.
                    activeGroupInteractionListener = it
                    transaction.replace(
                            R.id.fragment_intercom_groups_container,
                            it,
                            ACTIVE_GROUP_FRAGMENT_TAG)
                }
                context?.let {
                    view?.findViewById<RelativeLayout>(R.id.fragment_intercom_groups_root)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.default_background)
                }
            }
        }
        // Unlike commit(), this does not throw when a callback arrives after the state has been
        // saved; the swap may then be missing when the state is restored.
        transaction.commitAllowingStateLoss()
    }

    private fun setupListeners() {
        try {
            // A null activity casts to null; an activity that does not implement the interface
            // throws, and the catch leaves the listener null.
            activityInteractionListener = activity as ActivityInterectionListener?
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    private fun startPairingTimer(timeoutMillis : Long){
        // Cancelling drops any pending timeout, so only the latest one fires; the cancelled Timer
        // is then unusable, so it is replaced before scheduling.
        timer.cancel()
        timer = Timer()
        // A single one-shot run after timeoutMillis; it is not repeated.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own background thread; the dialog and fields are handled on
                // the main thread.
                Handler(Looper.getMainLooper()).post { onEndPairing() }
            }
        }, timeoutMillis)
    }

    override fun onDestroy() {
        // No timeout outlives the fragment.
        timer.cancel()
        super.onDestroy()
    }

    companion object {
        fun newInstance(): IntercomGroupsFragment = IntercomGroupsFragment()
        /**
         * These tags are set on replace but never looked up in this class.
         */
        private val NO_GROUPS_FRAGMENT_TAG: String = "no-groups-fragment"
        private val GROUPS_LIST_FRAGMENT_TAG: String = "groups-list-fragment"
        private val ACTIVE_GROUP_FRAGMENT_TAG: String = "active-group-fragment"
    }
}
