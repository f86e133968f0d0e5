/*
 * Hosts the screen for picking the member of a private chat, with a toolbar holding close and Set
 * actions above a fragment. onCreate creates the fragment once and keeps it as the
 * SendUnicastMemberToDevice that receives the chosen member when Set is tapped. Set stays disabled
 * until onSetUnicastMember supplies a member. onUnicastMemberSuccessufullySetted closes the
 * screen.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import android.os.Bundle

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.view.MaterialToolbarView

class SetUnicastChatActivity: BaseViewActivity(), SetUnicastMemberListener {

    private var unicastMember: GroupMember? = null
    private var unicastSendListener: SendUnicastMemberToDevice? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupToolbar and setupFragment look up its views.
        setContentView(R.layout.activity_set_private_chat)
        setupToolbar()
        setupFragment()
    }

    private fun setupFragment() {
        val fragment = UnicastSetFragment.newInstance()
        // Kept so that the toolbar's Set action can hand the chosen member to this fragment.
        unicastSendListener = fragment
        addFragment(
            R.id.activity_set_private_chat_fragment,
            fragment,
            UnicastSetFragment.TAG
        )
    }

    private fun setupToolbar() {
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(R.drawable.ic_close)
        findViewById<MaterialToolbarView>(R.id.toolbar).setToolbarTitleText(R.string.dmcActionsSetPrivate)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconAvailability(false)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleTextColor(R.color.colorAccent)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(false)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleText(R.string.commonActionsSet)
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconClickListener {
            onBackPressed()
        }
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTextClickListener {
            // Both must be present, otherwise tapping Set does nothing.
            if (unicastMember != null && unicastSendListener != null) {
                unicastSendListener?.onSendUnicastMemberToDevice(unicastMember!!)
            }
        }
    }

    override fun onSetUnicastMember(unicastMember: GroupMember?) {
        this.unicastMember = unicastMember
        // Enables Set on every call, even for a null member, which the Set handler then ignores.
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(true)
    }

    override fun onUnicastMemberSuccessufullySetted() {
        onBackPressed()
    }

}
