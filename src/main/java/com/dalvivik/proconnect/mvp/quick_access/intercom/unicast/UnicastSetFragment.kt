/*
 * Shows the current group's members, excluding the local user, in a list from which a unicast
 * target is chosen. The adapter is handed this fragment, which implements both the click and the
 * send interfaces, so a chosen member can come back through onSendUnicastMemberToDevice and on to
 * the presenter. setUnicastMember and onUnicastSetted pass results to the host activity through
 * SetUnicastMemberListener, and setUnicastMember also marks the member in the adapter.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import kotlinx.android.synthetic.main.fragment_set_unicast.*

class UnicastSetFragment : BaseFragment<SetUnicastChatPresenter>(),
    ISetUnicastChatView, SetUnicastMemberClickListener, SendUnicastMemberToDevice {

    companion object {
        val TAG = "UnicastSetFragment"

        fun newInstance() : UnicastSetFragment {
            return UnicastSetFragment()
        }
    }

    // Filled by the cast in setupViews and left null when the host activity does not implement the
    // interface, in which case every host callback below is skipped.
    private var setUnicastMemberListener: SetUnicastMemberListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_unicast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Before super attaches the presenter, whose first update fills the list set up here.
        setupViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupViews() {
        try {
            // A host that is not a SetUnicastMemberListener throws here; the exception is only
            // printed, so the screen still works without host callbacks.
            setUnicastMemberListener = activity as SetUnicastMemberListener
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

        activity_set_private_chat_group_members_recycler_view.layoutManager =
            LinearLayoutManager(context)
    }

    override fun getPresenter(): SetUnicastChatPresenter {
        return SetUnicastChatPresenter()
    }

    // The adapter is built only once, from the first non-null group info. Later calls only swap
    // its member list, and only when groupMemberListWithoutMe is non-null. A null info that
    // arrives before any adapter exists leaves the list empty until a later call.
    override fun addGroupMembersListToRecyclerView(currentGroupInfo: CurrentDMCGroupInfo?) {
        if (activity_set_private_chat_group_members_recycler_view.adapter == null) {
            if (currentGroupInfo != null) {
                activity_set_private_chat_group_members_recycler_view.adapter =
                    GroupMembersSetUnicastRecyclerViewAdapter(context, currentGroupInfo, this)
            }
        } else {
            currentGroupInfo?.groupMemberListWithoutMe?.let {
                (activity_set_private_chat_group_members_recycler_view.adapter
                        as GroupMembersSetUnicastRecyclerViewAdapter)
                    .updateGroupList(currentGroupInfo.groupMemberListWithoutMe)
            }
        }
    }

    // The host is told first. The adapter is marked only if one exists, which it does not until a
    // non-null group info has arrived.
    override fun setUnicastMember(unicastMember: GroupMember) {
        setUnicastMemberListener?.onSetUnicastMember(unicastMember)
        if (activity_set_private_chat_group_members_recycler_view.adapter != null) {
            (activity_set_private_chat_group_members_recycler_view.adapter
                    as GroupMembersSetUnicastRecyclerViewAdapter)
                .setUnicastMember(unicastMember)
        }
    }

    override fun onSendUnicastMemberToDevice(unicastMember: GroupMember?) {
        // A null member is passed through to the presenter unchanged.
        mPresenter.setUnicastMember(unicastMember)
    }

    override fun onUnicastSetted() {
        setUnicastMemberListener?.onUnicastMemberSuccessufullySetted()
    }
}
