/*
 * Shows the group members other than the user, from groupMemberListWithoutMe, in a RecyclerView,
 * with in-range members first and names in order within each range group. In-range rows can be
 * tapped and show the private-chat highlight. Out-of-range rows show only the name and the
 * picked-member icon. The fragment pushes new state through updateGroupList, setUnicastMember,
 * updatePrivateChatState and setGrayedOutModeEnable, and each of them rebinds every row. Taps on
 * rows go back through SetUnicastMemberClickListener.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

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

class GroupMembersRecyclerViewAdapter(private val context: Context?, private val currentDMCGroupInfo: CurrentDMCGroupInfo,
                                      private val setUnicastMemberClickListener: SetUnicastMemberClickListener)
    : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * View-type codes returned by getItemViewType; NONE marks a null list entry.
     */
    companion object {
        const val IN_RANGE_ITEM = 0
        const val OUT_OF_RANGE_ITEM = 1
        const val NONE = -1
    }

    /**
     * Current sorted member list; it is replaced as a whole and never edited in place.
     */
    private var groumMemberList: List<GroupMember?> = mutableListOf()
    /**
     * One listener shared by all in-range rows; it finds the tapped member through the row's tag.
     */
    private val groupMemberClickListener = OnGroupMemberClickListener()
    /**
     * When true, every row uses the out-of-range layout, which has no click handling.
     */
    private var isGrayOutModeEnable = false
    private var isPrivateChatSettedForAFirstTime = false
    /**
     * Member currently picked for private chat; that member's row shows the private icon.
     */
    private var unicastMember: GroupMember? = null
    /**
     * Whether the private chat is running; it decides whether the picked member's row is
     * highlighted.
     */
    private var isPrivateChatActive = false

    // Sorted by name, then in-range members first
    private fun sortGroupMemberList(groupMembersList: List<GroupMember?>): List<GroupMember?> {
        // sortedBy is stable, so this second pass groups rows by range and keeps the name order
        // inside each group. The key !isOnRange is false for in-range members, so they come first.
        // Null members get a null key and sort ahead of both groups. Example: Bob(out), Alice(in),
        // Carl(in) becomes Alice, Carl, Bob.
        return groupMembersList.sortedBy { it?.name }.sortedBy {
            if (it != null) !it.isOnRange else null
        }
    }

    init {
        // Takes the first list and the private-chat flag from the info given at construction;
        // later changes arrive through the update methods.
        groumMemberList = sortGroupMemberList(currentDMCGroupInfo.groupMemberListWithoutMe)
        isPrivateChatActive = currentDMCGroupInfo.isUnicastChatActive

    }

    override fun getItemAtPosition(position: Int): Any? {
        // Null entries come back as -1 instead of null.
        return groumMemberList[position] ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
        return when (viewType) {
            IN_RANGE_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_activity_set_private_chat_on_range,
                    parent, false)
                InRangeItemViewHolder(v)
            }

            OUT_OF_RANGE_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_activity_set_private_chat_out_of_range,
                    parent, false)
                OutOfRangeItemViewHolder(v)
            }
            else -> {
                // NONE and any unknown type fall back to the out-of-range layout.
                val v = LayoutInflater.from(context).inflate(R.layout.item_activity_set_private_chat_out_of_range,
                    parent, false)
                OutOfRangeItemViewHolder(v)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // Dispatches on the holder's own view type; a NONE holder matches neither branch, so
        // nothing is bound into it.
        when (holder.itemViewType) {
            IN_RANGE_ITEM -> {
                (holder as InRangeItemViewHolder).bind(position)
            }
            OUT_OF_RANGE_ITEM -> {
                (holder as OutOfRangeItemViewHolder).bind(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return groumMemberList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Gray-out mode overrides the range, so no row can be tapped while the group name is being
        // edited.
        if (isGrayOutModeEnable) {
            return OUT_OF_RANGE_ITEM
        }
        // A null member yields NONE.
        return when (groumMemberList[position]?.isOnRange) {
            true -> IN_RANGE_ITEM
            false -> OUT_OF_RANGE_ITEM
            else -> NONE
        }
    }

    fun setGrayedOutModeEnable(enable: Boolean) {
        isGrayOutModeEnable = enable
        // The view type of every row may change, so the whole list is rebound.
        notifyDataSetChanged()
    }

    fun updateGroupList(groupList: List<GroupMember?>) {
        // New lists are sorted the same way as the first one.
        this.groumMemberList = sortGroupMemberList(groupList)
        notifyDataSetChanged()
    }

    fun setUnicastMember(unicastMember: GroupMember?) {
        this.unicastMember = unicastMember
        notifyDataSetChanged()
    }

    fun updatePrivateChatState(active: Boolean) {
        isPrivateChatActive = active
        notifyDataSetChanged()
    }

    inner class InRangeItemViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {

        /**
         * Both branches must set every view because rows are recycled; without the else branch, a
         * row reused from the picked member would keep that member's icon and highlight.
         */
        override fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.group_member_name_on_range).text = groumMemberList[position]?.name
            // The click listener reads this tag back as the tapped member.
            itemView.tag = groumMemberList[position]
            itemView.setOnClickListener(groupMemberClickListener)
            if (unicastMember == groumMemberList[position]) {
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).visibility = View.VISIBLE
                // The row is highlighted only when the chat is also active; a member who is picked
                // but idle shows the inactive icon.
                checkIfUnicastISActive(isPrivateChatActive)
            } else {
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).visibility = View.GONE
                checkIfUnicastISActive(false)
            }

        }

        /**
         * true gives the accent background, the private icon and the active tint on icon and name;
         * false restores the gradient background, the inactive icon, the default icon tint and a
         * dark gray name.
         */
        private fun checkIfUnicastISActive(enable: Boolean) {
            if (enable) {
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view)
                    .setBackgroundResource(R.color.colorAccent)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setImageResource(R.drawable.ic_private)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.buttonActiveIconTint)
                )
                itemView.findViewById<TextView>(R.id.group_member_name_on_range).apply {
                    textColor = ContextCompat.getColor(itemView.context, R.color.buttonActiveIconTint)
                }
            } else if (!enable) {
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view)
                    .setBackgroundResource(R.drawable.gradient_bg)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setImageResource(R.drawable.ic_private_not_active)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setColorFilter(ContextCompat.getColor(itemView.context, R.color.buttonIconTint))
                itemView.findViewById<TextView>(R.id.group_member_name_on_range).apply {
                    textColor = ContextCompat.getColor(itemView.context, R.color.darkGrayTitles)
                }
            }

        }

    }

    inner class OutOfRangeItemViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {

        /**
         * Out-of-range rows get no tag and no click listener, so tapping them does nothing.
         */
        override fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.group_member_name_out_of_range).text = groumMemberList[position]?.name
            if (unicastMember == groumMemberList[position]) {
                itemView.findViewById<ImageView>(R.id.group_member_icon_out_of_range).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.group_member_icon_out_of_range).visibility = View.GONE
            }
        }

    }

    private inner class OnGroupMemberClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val groupMember = view.tag as GroupMember
            // Tapping the member who is already picked toggles the chat through
            // onStartUnicastClick; tapping anyone else picks that member and starts a chat with
            // them.
            if (groupMember == unicastMember) {
                setUnicastMemberClickListener.onStartUnicastClick()
            } else {
                setUnicastMemberClickListener.setUnicastMemberAndStart(groupMember)
            }
        }
    }

}
