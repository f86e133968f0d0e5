/*
 * Shows the intercom groups in a RecyclerView with buttons for pairing as master or member, and
 * passes what the presenter reports on to the adapter. On each new view, setupViews builds the
 * standby dialog, takes the parent fragment as listener, and asks the presenter for the group list
 * and then the active group. A list that arrives later either builds the adapter or replaces its
 * data, depending on whether the current RecyclerView already has an adapter. When the adapter
 * enters select mode, the event goes up to the parent; when the parent interrupts it, the event
 * goes back down to the adapter.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.IParentInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.GroupInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.IntercomGroupsInteractionListener
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DialogFactory
import kotlinx.android.synthetic.main.fragment_intercom_groups_list.*

class IntercomGroupsListFragment
    : BaseFragment<IntercomGroupsListPresenter>(),
        IGroupListView,
        IntercomGroupsInteractionListener,
        GroupInteractionListener {

    // Null until the first list arrives. It can outlive the view, so setIntercomGroupsList also
    // checks the RecyclerView's own adapter.
    private var groupsAdapter: IntercomGroupAdapter? = null
    // Built in setupViews and shown by the presenter when pairing is asked for outside standby;
    // its OK action dismisses it through this field.
    private var standByDialog: MaterialDialog? = null
    // Set from parentFragment in setupListeners; stays null when there is no parent or the cast
    // fails.
    private var parentFragmentInteractionListener: IntercomGroupsInteractionListener? = null
    private var parentInteractionListener: IParentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intercom_groups_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun setupViews() {
        // Created again on each new view, so the field always refers to a dialog from the current
        // context.
        standByDialog = DialogFactory.createPopupPositiveDialog(requireContext(),
                R.string.intercomSwitchStandbyTitle,
                R.string.intercomSwitchStandbyMessage,
                R.color.warmGrey,
                { standByDialog?.dismiss() },
                R.string.commonActionsOk)
        setupListeners()
        // The list is requested before the current group, since setActiveGroup is dropped while
        // groupsAdapter is still null.
        mPresenter.requestGroupListUpdate()
        mPresenter.requestCurrentGroupUpdate()
    }

    override fun onHidePairingButtons() {
        hide(activity_intercom_screen_bottom_buttons_layout)
        fragment_intercom_groups_list_leaving_groups_tv.setText(R.string.dmcGroupManagerLeaveSelectGroupsToLeave)
    }

    override fun onShowPairingButtons() {
        show(activity_intercom_screen_bottom_buttons_layout)
        fragment_intercom_groups_list_leaving_groups_tv.setText(R.string.dmcGroupManagerMiscSelectGroup)
    }

    override fun getPresenter() = IntercomGroupsListPresenter.createPresenter()

    override fun setActiveGroup(groupId: String) {
        // Ids that DeviceGroupUtils does not count as active are ignored, and the adapter keeps
        // whatever active id it had.
        if (DeviceGroupUtils.isGroupActive(groupId)) {
            groupsAdapter?.setActiveGroupId(groupId)
        }
    }

    override fun showStandByDialog() {
        standByDialog?.show()
    }

    private fun setupRecyclerView(groups: List<IntercomGroupModel>) {
        show(fragment_intercom_groups_list_progress)
        // The adapter is created only on the first list of each view; later lists go through
        // setData so the divider decoration is added just once.
        groupsAdapter = IntercomGroupAdapter(groups.toMutableList(), parentFragment as IntercomGroupsInteractionListener, this)
        val layoutManager = LinearLayoutManager(context)
        fragment_intercom_groups_list_rv.run {
            this.layoutManager = layoutManager
            adapter = groupsAdapter
            val divider = DividerItemDecoration(fragment_intercom_groups_list_rv.context,
                    layoutManager.orientation)
            // If the context or drawable is missing, the divider keeps its default drawable.
            context?.let { ctx ->
                ContextCompat.getDrawable(ctx, R.drawable.divider_recycler_view_items)?.let { divider.setDrawable(it) }
            }
            addItemDecoration(divider)
        }
    }

    override fun setIntercomGroupsList(groups: List<IntercomGroupModel>) {
        // The progress view is shown while the adapter is first built and hidden here in both
        // branches.
        // A new view of this fragment has a list without an adapter: it is built again.
        if (groupsAdapter == null || fragment_intercom_groups_list_rv.adapter == null)
            setupRecyclerView(groups)
        else groupsAdapter?.setData(groups)
        hide(fragment_intercom_groups_list_progress)
    }

    override fun onIntercomGroupSelectModeActive() {
        // Select mode started in the adapter is passed up to the parent fragment.
        parentFragmentInteractionListener?.onIntercomGroupSelectModeActive()
    }

    override fun onIntercomGroupSelectModeInterrupt() {
        // The parent's interrupt reaches the adapter as a back press, which ends its select mode.
        groupsAdapter?.onBackButtonPressed()
    }

    private fun setupListeners() {
        try {
            // A cast with a nullable target gives null for a null parent but throws for a parent
            // of another type; the catch leaves the fields unset.
            parentFragmentInteractionListener = parentFragment as IntercomGroupsInteractionListener?
            parentInteractionListener = parentFragment as IParentInteractionListener?
        } catch (ex: ClassCastException) {
            ex.printStackTrace()
        }
        intercom_groups_fragment_pair_master.setClickLayoutClickListener {
            // The presenter checks standby itself, so taps are passed on without any check here.
            mPresenter.pairMaster()
        }
        intercom_groups_fragment_pair_member.setClickLayoutClickListener {
            mPresenter.pairMember()
        }
    }

    override fun onDeleteIntercomGroup(group: IntercomGroupModel, isLastGroupRemoved: Boolean) {

    }

    override fun onEnterIntercomGroup(group: IntercomGroupModel) {

    }

    companion object {
        /**
         * No arguments bundle: all data comes from the presenter after the view exists.
         */
        fun newInstance(): IntercomGroupsListFragment {
            return IntercomGroupsListFragment()
        }
    }
}
