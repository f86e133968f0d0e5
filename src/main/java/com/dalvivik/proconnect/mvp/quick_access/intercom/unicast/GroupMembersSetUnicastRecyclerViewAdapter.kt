/*
 * Shows a group's members, excluding the local user, as a list where the user picks one member for
 * a private chat. The list is sorted at construction and again on each updateGroupList.
 * getItemViewType chooses an in-range or out-of-range row for each member, and gray-out mode
 * forces every row to the out-of-range kind. Only in-range rows get the click listener, which
 * stores the picked member and reports it through SetUnicastMemberClickListener. The selected
 * member, set by a click or by setUnicastMember, is the row that shows the private icon.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter

import org.jetbrains.anko.textColor

class GroupMembersSetUnicastRecyclerViewAdapter(
    private val context: Context?,
    private val currentDMCGroupInfo: CurrentDMCGroupInfo,
    private val setUnicastMemberClickListener: SetUnicastMemberClickListener
    ): BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * View types returned by getItemViewType; NONE marks a null member or one whose range flag is
     * null.
     */
    companion object {
        const val IN_RANGE_ITEM = 0
        const val OUT_OF_RANGE_ITEM = 1
        const val NONE = -1
    }

    private val groupMemberClickListener = OnGroupMemberClickListener()
    /**
     * Current rows in display order. Entries may be null, and every bind reads members by position
     * from here.
     */
    private var groumMemberList: List<GroupMember?> = ArrayList()
    /**
     * When true, getItemViewType returns OUT_OF_RANGE_ITEM for every row, so no row is given the
     * click listener.
     */
    private var isGrayOutModeEnable = false
    /**
     * Member drawn with the private icon. It is matched against rows with equals.
     */
    private var unicastMember: GroupMember? = null

    init {
        groumMemberList = sortGroupMemberList(currentDMCGroupInfo.groupMemberListWithoutMe)
    }

    // In-range members first, each part ordered by name
    private fun sortGroupMemberList(groupMembersList: List<GroupMember?>): List<GroupMember?> {
        // sortedBy is stable, so the second pass keeps the name order inside each group. Example:
        // Bob (out), Ann (in), Cat (in) becomes Ann, Bob, Cat by name, then Ann, Cat, Bob. Nulls
        // sort first in both passes, so null members and members with an unknown range come before
        // the in-range ones.
        return groupMembersList.sortedBy { it?.name }.sortedBy { it?.isOnRange?.not() }
    }

    override fun getItemAtPosition(position: Int): Any {
        // A null entry yields NONE instead of a member.
        return groumMemberList[position] ?: NONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any type other than IN_RANGE_ITEM, including NONE, gets the out-of-range layout.
        return when (viewType) {
            IN_RANGE_ITEM -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_activity_set_private_chat_on_range, parent, false)
                InRangeItemViewHolder(view)
            }
            OUT_OF_RANGE_ITEM -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_activity_set_private_chat_out_of_range, parent, false)
                OutOfRangeItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_activity_set_private_chat_out_of_range, parent, false)
                OutOfRangeItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Rows of type NONE have no branch here, so their views are not rebound.
        when (holder.itemViewType) {
            IN_RANGE_ITEM -> (holder as InRangeItemViewHolder).bind(position)
            OUT_OF_RANGE_ITEM -> (holder as OutOfRangeItemViewHolder).bind(position)
        }
    }

    override fun getItemCount() = groumMemberList.size

    override fun getItemViewType(position: Int): Int {
        // Checked before the member's own flag, so gray-out mode overrides range.
        if (isGrayOutModeEnable) return OUT_OF_RANGE_ITEM
        return when (groumMemberList[position]?.isOnRange) {
            true -> IN_RANGE_ITEM
            false -> OUT_OF_RANGE_ITEM
            else -> NONE
        }
    }

    inner class InRangeItemViewHolder(itemView: View): BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.group_member_name_on_range).text = groumMemberList[position]?.name
            // The click listener reads the member back from this tag, so the tag must be set
            // before any click.
            itemView.tag = groumMemberList[position]
            itemView.setOnClickListener(groupMemberClickListener)
            if (unicastMember == groumMemberList[position]) {
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).visibility = View.VISIBLE
                // The styling of the selected row depends on whether the group info reports the
                // private chat as active.
                checkIfUnicastISActive()
            }
            else {
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).visibility = View.GONE
                // A recycled row may carry the selected member's look: back to the plain row.
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view).background = null
                itemView.findViewById<TextView>(R.id.group_member_name_on_range)
                    .textColor = ContextCompat.getColor(itemView.context, R.color.darkGrayTitles)
            }
        }

        private fun checkIfUnicastISActive() {
            // Read from the group info passed to the constructor. updateGroupList replaces only
            // the member list, not this object.
            val unicastChatActive = currentDMCGroupInfo.isUnicastChatActive
            if (unicastChatActive) {
                // Active: accent background, with the private icon and the name both tinted.
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view)
                    .setBackgroundResource(R.color.colorAccent)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setImageResource(R.drawable.ic_private)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setColorFilter(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.buttonActiveIconTint
                        )
                    )
                itemView.findViewById<TextView>(R.id.group_member_name_on_range)
                    .textColor = ContextCompat.getColor(
                    itemView.context,
                    R.color.buttonActiveIconTint
                )
            }
            else if (!unicastChatActive) {
                // Inactive: gradient background. setColorFilter(0) clears any tint that a recycled
                // active row still carries.
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view)
                    .setBackgroundResource(R.drawable.gradient_bg)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).setColorFilter(0)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setImageResource(R.drawable.ic_private_not_active)
                itemView.findViewById<TextView>(R.id.group_member_name_on_range)
                    .textColor = ContextCompat.getColor(
                    itemView.context,
                    R.color.darkGrayTitles
                )
            }
        }
    }

    inner class OutOfRangeItemViewHolder(itemView: View): BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.group_member_name_out_of_range).text = groumMemberList[position]?.name
            // Out-of-range rows show the selection icon but get no tag and no click listener.
            if (unicastMember == groumMemberList[position]) {
                itemView.findViewById<ImageView>(R.id.group_member_icon_out_of_range).visibility = View.VISIBLE
            }
            else itemView.findViewById<ImageView>(R.id.group_member_icon_out_of_range).visibility = View.GONE
        }
    }

    fun setGrayedOutModeEnable(enable: Boolean) {
        // notifyDataSetChanged makes every row recompute its view type under the new mode.
        isGrayOutModeEnable = enable
        notifyDataSetChanged()
    }

    fun updateGroupList(groupList: List<GroupMember?>) {
        // Re-sorts the new list so that updates keep the in-range-first order.
        groumMemberList = sortGroupMemberList(groupList)
        notifyDataSetChanged()
    }

    fun setUnicastMember(unicastMember: GroupMember?) {
        this.unicastMember = unicastMember
        // The refresh moves the icon to the new member's row.
        notifyDataSetChanged()
    }

    private inner class OnGroupMemberClickListener: View.OnClickListener {
        override fun onClick(view: View) {
            // The tag holds the row's member, which InRangeItemViewHolder.bind sets.
            val member = view.tag as GroupMember
            // Stored without a refresh, so rows show the new selection only on their next bind.
            unicastMember = member
            setUnicastMemberClickListener.setUnicastMember(member)
        }
    }

}
