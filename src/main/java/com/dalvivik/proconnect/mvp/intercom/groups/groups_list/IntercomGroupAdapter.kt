/*
 * Backs a RecyclerView list of intercom groups, drawing each row from groupsList and switching
 * between two modes held in selectGroupState. In IDLE mode a tap enters a group, a long press
 * switches to SELECT and hides the pairing buttons, and a row can be swiped open to reveal its
 * leave button. In SELECT mode taps toggle the group in IntercomSelectedGroupsService and swiping
 * is locked. Every state change calls notifyDataSetChanged, so all visible rows are rebound and
 * pick up the listeners and icons of the current mode. The back button leaves SELECT mode and
 * shows the pairing buttons again.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.intercom.IntercomSelectedGroupsService
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.ActivityBackButtonPressedListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.GroupInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.IntercomGroupsInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.SwipeListener
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

class IntercomGroupAdapter(
    val groupsList: MutableList<IntercomGroupModel>,
    val interactionListener: IntercomGroupsInteractionListener,
    val groupButtonInteractionListener: GroupInteractionListener,
) : BaseAdapter<IntercomGroupAdapter.IntercomGroupViewHolder>(), ActivityBackButtonPressedListener {
    /**
     * ViewBinderHelper keeps each row's open or closed swipe state keyed by an id, so recycled
     * views show the right state; with openOnlyOne set, opening one row closes any other open row.
     */
    private val viewBinderHelper = ViewBinderHelper().apply {
        setOpenOnlyOne(true)
    }

    /**
     * Shared by every view holder: bind reads it to choose listeners and icons, so each change to
     * it is followed by notifyDataSetChanged to rebind the rows.
     */
    private var selectGroupState = MultiGroupsSelectState.IDLE

    /**
     * Returns Any to match the BaseAdapter override; bind casts the result back to
     * IntercomGroupModel.
     */
    override fun getItemAtPosition(position: Int): Any {
        return groupsList[position]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): IntercomGroupViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_intercom_group_layout, viewGroup, false)

        return IntercomGroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: IntercomGroupViewHolder, position: Int) {
        // Keying by groupId rather than by position keeps the swipe state with its group when
        // setData reorders the list. This runs before holder.bind, so in SELECT mode bind's close
        // and lock are applied after the state is restored.
        viewBinderHelper.bind(
            holder.itemView.findViewById(R.id.item_intercom_group_swipe_reveal_layout),
            groupsList[position].groupId
        )
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return groupsList.size
    }

    /**
     * Only SELECT mode reacts here; rebinding every row restores the idle listeners, chevron icons
     * and unlocked swiping.
     */
    override fun onBackButtonPressed() {
        when(selectGroupState) {
            MultiGroupsSelectState.SELECT -> {
                selectGroupState = MultiGroupsSelectState.IDLE
                notifyDataSetChanged()
                groupButtonInteractionListener.onShowPairingButtons()
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Changes the list in place, so the caller's list object passed to the constructor changes as
     * well.
     */
    fun setData(data: List<IntercomGroupModel>) {
        groupsList.clear()
        groupsList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Marks exactly the matching group ACTIVE and all others IDLE; for ids a, b, c and "b" this
     * gives IDLE, ACTIVE, IDLE. An id not in the list leaves every group IDLE.
     */
    fun setActiveGroupId(activeGroupId: String) {
        groupsList.forEach {
            if (it.groupId == activeGroupId) {
                it.groupState = GroupState.ACTIVE
            } else {
                it.groupState = GroupState.IDLE
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The listener is notified for whatever state is passed, not only for SELECT.
     */
    internal fun changeGroupSelectState(selectState: MultiGroupsSelectState) {
        this.selectGroupState = selectState
        notifyDataSetChanged()
        interactionListener.onIntercomGroupSelectModeActive()
    }

    inner class IntercomGroupViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * One SwipeListener per holder, reused across binds; its swiping flag lets the long-press
         * handler ignore presses made while a row is being dragged.
         */
        val swipeListener = SwipeListener()

        /**
         * Sets views and listeners from scratch on every call, because holders are recycled and
         * listeners from an earlier row or mode would otherwise stay attached.
         */
        override fun bind(position: Int) {
            val intercomGroupModel = getItemAtPosition(position) as IntercomGroupModel

            setupGroupInformation(intercomGroupModel)
            setupActiveGroupState(intercomGroupModel.groupState)
            setupSelectionGroupState(intercomGroupModel)

            itemView.findViewById<RelativeLayout>(R.id.item_intercom_group_layout_leave_btn).onClick {
                // The second argument is true only when this is the sole group left, that is when
                // the list size is 1.
                interactionListener.onDeleteIntercomGroup(intercomGroupModel, groupsList.size == 1)
            }
            itemView.findViewById<SwipeRevealLayout>(R.id.item_intercom_group_swipe_reveal_layout)
                .setSwipeListener(swipeListener)
        }

        /**
         * Any other MultiGroupsSelectState value falls to else, and the row keeps the listeners
         * and icons from its previous bind.
         */
        private fun setupSelectionGroupState(intercomGroupModel: IntercomGroupModel) {
            when(selectGroupState) {
                MultiGroupsSelectState.IDLE -> {
                    setupClickListeners(intercomGroupModel)
                    setupViewOfIdleSelectionGroup()
                }
                MultiGroupsSelectState.SELECT -> {
                    setupSelectStateClickListeners(intercomGroupModel)
                    setupViewOfSelectionGroup(intercomGroupModel)
                }
                else -> {
                    // do nothing
                }
            }
        }

        private fun setupClickListeners(intercomGroupModel: IntercomGroupModel) {
            itemView.findViewById<LinearLayout>(R.id.item_intercom_group_main_layout).onClick {
                interactionListener.onEnterIntercomGroup(intercomGroupModel)
            }
            itemView.findViewById<LinearLayout>(R.id.item_intercom_group_main_layout).onLongClick {
                // A long press during a swipe does nothing, so dragging a row to reveal the leave
                // button does not also start selection mode.
                if(swipeListener.swiping) return@onLongClick
                when(selectGroupState) {
                    MultiGroupsSelectState.IDLE -> {
                        changeGroupSelectState(MultiGroupsSelectState.SELECT)
                        groupButtonInteractionListener.onHidePairingButtons()
                    }
                    else -> {
                        // do nothing, already in selectState
                    }
                }
            }
        }
        /**
         * Undoes what setupViewOfSelectionGroup sets, tinting the chevron and unlocking the drag,
         * since the same recycled view can be bound in either mode.
         */
        private fun setupViewOfIdleSelectionGroup() {
            itemView.findViewById<ImageView>(R.id.item_intercom_group_select_indicator)
                .setImageResource(R.drawable.ic_chevron_right)
            itemView.findViewById<ImageView>(R.id.item_intercom_group_select_indicator)
                .setColorFilter(ContextCompat.getColor(itemView.context, R.color.scale_tick_color))
            itemView.findViewById<SwipeRevealLayout>(R.id.item_intercom_group_swipe_reveal_layout).setLockDrag(
                false
            )
        }

        private fun setupSelectStateClickListeners(intercomGroupModel: IntercomGroupModel) {
            itemView.findViewById<LinearLayout>(R.id.item_intercom_group_main_layout).onClick {
                changeGroupStateInSelectedMode(intercomGroupModel)
            }
            itemView.findViewById<LinearLayout>(R.id.item_intercom_group_main_layout).onLongClick {
                changeGroupStateInSelectedMode(intercomGroupModel)
            }
        }

        private fun setupViewOfSelectionGroup(intercomGroupModel: IntercomGroupModel) {
            // Closes any row left swiped open, with animation, and locks dragging so the leave
            // button can't be reached while selecting.
            itemView.findViewById<SwipeRevealLayout>(R.id.item_intercom_group_swipe_reveal_layout)
                .close(true)
            itemView.findViewById<SwipeRevealLayout>(R.id.item_intercom_group_swipe_reveal_layout).setLockDrag(
                true
            )
            // Both branches clear the tint so the check icons show in their own colors instead of
            // the chevron tint.
            if (IntercomSelectedGroupsService.isGroupSelected(intercomGroupModel)) {
                itemView.findViewById<ImageView>(R.id.item_intercom_group_select_indicator)
                    .setImageResource(R.drawable.ic_check)
                itemView.findViewById<ImageView>(R.id.item_intercom_group_select_indicator)
                    .colorFilter = null
            } else {
                itemView.findViewById<ImageView>(R.id.item_intercom_group_select_indicator)
                    .setImageResource(R.drawable.ic_check_empty)
                itemView.findViewById<ImageView>(R.id.item_intercom_group_select_indicator)
                    .colorFilter = null
            }
        }

        /**
         * Toggles the group in the shared selection. The flag passed on add says whether this
         * addition completes the selection; the count is read before adding, hence the +1. With 4
         * groups and 3 already selected, 3 + 1 == 4 gives true. Afterwards every row is rebound so
         * all check icons update.
         */
        internal fun changeGroupStateInSelectedMode(intercomGroupModel: IntercomGroupModel) {
            if (IntercomSelectedGroupsService.isGroupSelected(intercomGroupModel)) {
                IntercomSelectedGroupsService.removeGroupFromSelected(intercomGroupModel)
            } else {
                IntercomSelectedGroupsService.addGroupToSelection(
                    intercomGroupModel, IntercomSelectedGroupsService.selectedGroups.size + 1 == //+1 by current action
                        groupsList.size
                )
            }
            notifyDataSetChanged()
        }

        private fun setupGroupInformation(intercomGroupModel: IntercomGroupModel) {
            itemView.findViewById<TextView>(R.id.item_intercom_group_capacity).text =
                intercomGroupModel.groupMembersNumber.toString()

            itemView.findViewById<TextView>(R.id.item_intercom_group_name).text =
                intercomGroupModel.groupName

            // Only CREATOR and MEMBER set a label; any other role leaves whatever text the
            // recycled view last showed.
            when (intercomGroupModel.groupRole) {
                GroupRole.CREATOR -> {
                    itemView.findViewById<TextView>(R.id.item_intercom_group_role).text =
                        itemView.context.getString(R.string.dmcPairedGroupManager)
                }
                GroupRole.MEMBER -> {
                    itemView.findViewById<TextView>(R.id.item_intercom_group_role).text =
                        itemView.context.getString(R.string.dmcPairedGroupMember)
                }
                else -> {
                    // do nothing
                }
            }
        }

        private fun setupActiveGroupState(groupState: GroupState) {
            // GroupState values other than ACTIVE and IDLE leave the indicator as the recycled
            // view last had it.
            when (groupState) {
                GroupState.ACTIVE -> {
                    itemView.findViewById<View>(R.id.item_intercom_active_group_indicator).show()
                }
                GroupState.IDLE -> {
                    itemView.findViewById<View>(R.id.item_intercom_active_group_indicator).invisible()
                }
                else -> {
                    // do nothing
                }
            }
        }
    }
}
