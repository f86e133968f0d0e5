/*
 * Hosts a groups tab and a channels tab in a view pager and drives one shared toolbar whose
 * buttons change meaning with a two-value select state. In IDLE, the right text triggers the
 * groups fragment's save, and back either goes to that fragment or closes the screen. In SELECT,
 * the right text asks the user to confirm leaving the groups held in
 * IntercomSelectedGroupsService, and back leaves select mode. The overridden listener methods
 * switch modes, update the leave label and enable buttons. While selecting or editing, the tabs
 * are greyed and their strips locked. The shared selection is cleared when select mode ends and on
 * destroy.
 */
package com.dalvivik.proconnect.mvp.intercom

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.extensions.hideKeyboard
import com.dalvivik.proconnect.mvp.intercom.channels.IntercomChannelsFragment
import com.dalvivik.proconnect.mvp.intercom.groups.IntercomGroupsFragment
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.MultiGroupsSelectState
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.ActivityInterectionListener
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.utils.TabLayoutUtils
import com.dalvivik.proconnect.view.MaterialToolbarView
import com.dalvivik.proconnect.view.custom.SwipeLockableViewPager
import com.google.android.material.tabs.TabLayout

class IntercomActivity : BaseViewActivity(), ActivityInterectionListener, OnDeleteDMCGroupsStateChangedListener {
    /**
     * Holds the latest leave-confirmation dialog and is replaced each time one is shown.
     */
    private var leaveGroupsConfirmDialog: AlertDialog? = null

    /**
     * Both fragments are created with the activity and become the pager pages in setupViewPager.
     * The toolbar handlers call intercomGroupsFragment directly.
     */
    private val intercomGroupsFragment = IntercomGroupsFragment.newInstance()
    private val intercomChannelsFragment = IntercomChannelsFragment.newInstance()

    /**
     * IDLE or SELECT; it decides what back and the right toolbar text do.
     */
    private var selectGroupState = MultiGroupsSelectState.IDLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intercom)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The selection lives in a shared service, so it is emptied here so that it doesn't carry
        // over.
        IntercomSelectedGroupsService.clearSelectedGroups()
    }

    /**
     * Entering select mode: the right text becomes a disabled leave action until onGroupsSelected
     * enables it, the left icon turns into a back arrow, and the tabs are locked.
     */
    override fun onSelectGroupsStateActive() {
        selectGroupState = MultiGroupsSelectState.SELECT
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleText(R.string.dmcGroupManagerActionsLeave)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleVisible()
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleTextColor(R.color.disabled_text_color)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(false)
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(R.drawable.ic_arrow_back)
        enableDisableTabLayout(true)
    }

    override fun onBackPressed() {
        hideKeyboard()
        when (selectGroupState) {
            MultiGroupsSelectState.IDLE -> {
                // In IDLE, a visible right title marks a mode the groups fragment handles, so back
                // goes to the fragment; otherwise the activity closes as usual.
                if (findViewById<MaterialToolbarView>(R.id.toolbar).isRightTitleVisible())
                    intercomGroupsFragment.onBackButtonPress()
                else
                    super.onBackPressed()
            }
            MultiGroupsSelectState.SELECT -> interruptSelectGroupsState()
        }
    }

    /**
     * Leaves select mode: tells the fragment, hides the leave text, restores the close icon,
     * empties the shared selection and unlocks the tabs. It also runs after a confirmed leave.
     */
    private fun interruptSelectGroupsState() {
        selectGroupState = MultiGroupsSelectState.IDLE
        intercomGroupsFragment.onIntercomGroupSelectModeInterrupt()
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleInvisible()
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleTextColor(R.color.disabled_text_color)
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(R.drawable.ic_close)
        IntercomSelectedGroupsService.clearSelectedGroups()
        enableDisableTabLayout(false)
    }

    /**
     * With an empty selection, the leave text goes back to grey, uncounted and disabled.
     */
    override fun onNoGroupsSelected() {
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleTextColor(R.color.disabled_text_color)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleText(R.string.dmcGroupManagerActionsLeave)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(false)
    }
    /**
     * A disconnect and a power-off both end any pairing started from the groups tab.
     */
    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        intercomGroupsFragment.onEndPairing()
    }

    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()
        intercomGroupsFragment.onEndPairing()
    }

    /**
     * Fills the count into the leave-groups format and turns the text red and enabled; for
     * example, num = 3 shows the leave text with 3.
     */
    override fun onGroupsSelected(num: Int) {
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleTextColor(R.color.redError)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleText(String.format(getString(R.string.dmcGroupManagerActionsLeaveGroups), num))
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(true)
    }

    private fun setupToolbar() {
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(R.drawable.ic_close)
        findViewById<MaterialToolbarView>(R.id.toolbar).setToolbarTitleText(R.string.homeSectionsIntercom)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconAvailability(true)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconImageRes(R.drawable.ic_add_member)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconColorFilter(R.color.toolbarElementsColor)
        // The left icon (close or back arrow) runs the same path as the system back button.
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconClickListener {
            onBackPressed()
        }
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTextClickListener {

            // The same right text means leave in SELECT and save in every other state.
            when (selectGroupState) {
                MultiGroupsSelectState.SELECT -> showConfirmationDialogForRemovingDmcGroups()
                else -> intercomGroupsFragment.onSaveButtonPress()
            }

        }
        // The add-member icon starts pairing more riders through the groups fragment.
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconClickListener {

            intercomGroupsFragment.pairMoreRiders()
        }
    }

    private fun showConfirmationDialogForRemovingDmcGroups() {
        val listGroupsToRemove = IntercomSelectedGroupsService.selectedGroups
        // The message depends on the count: one selected names that group, two name both, and
        // three or more name the first two and count the rest; for example, 5 selected gives two
        // names plus 5 - 2 = 3.
        val message = when (listGroupsToRemove.size) {
            1 -> String.format(getString(R.string.dmcGroupManagerLeaveLeaveGroupDescription), listGroupsToRemove.first().groupName)
            2 -> String.format(getString(R.string.dmcGroupManagerLeaveLeaveGroupTwoDescription),
                    listGroupsToRemove.first().groupName, listGroupsToRemove[1].groupName)
            else -> String.format(getString(R.string.dmcGroupManagerLeaveLeaveGroupThreeMoreDescription),
                    listGroupsToRemove.first().groupName, listGroupsToRemove[1].groupName, listGroupsToRemove.size - 2)
        }
        // The positive button leaves the groups; the negative one only closes the dialog.
        leaveGroupsConfirmDialog = DialogFactory.createPopupPositiveDialog(this,
                getString(R.string.dmcGroupManagerLeaveLeaveGroupsTitle),
                message,
                R.color.warmGrey,
                { deleteGroupsAndShowProgress() },
                {}, R.string.dmcGroupManagerActionsLeave, R.string.commonActionsCancel)
        leaveGroupsConfirmDialog?.show()
    }

    private fun deleteGroupsAndShowProgress() {
        // Order matters: interruptSelectGroupsState empties the service's selection, so the
        // fragment is handed it first.
        intercomGroupsFragment.onDeleteGroups(IntercomSelectedGroupsService.selectedGroups)
        interruptSelectGroupsState()
    }

    /**
     * Edit mode shows or hides the accent-coloured right title and locks the tabs while on. When
     * on, the left icon becomes back and the title reads save. Turning it off gets the close icon
     * back through enableDisableTabLayout(false).
     */
    override fun setEditModeEnabled(enable: Boolean) {
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleTextColor(R.color.colorAccent)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleAvailability(enable)
        enableDisableTabLayout(enable)
        if (enable) {
            findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(R.drawable.ic_back)
            findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleText(R.string.commonActionsSave)
        }
    }

    /**
     * true greys the indicator and tab text and locks the tab strips. false restores the accent
     * colours, unlocks the strips and also resets the left icon to close.
     */
    private fun enableDisableTabLayout(enable: Boolean) {
        if (enable) {
            findViewById<TabLayout>(R.id.activity_intercom_tab_layout).setSelectedTabIndicatorColor(ContextCompat.getColor(
                    this, R.color.warmGrey))
            findViewById<TabLayout>(R.id.activity_intercom_tab_layout).setTabTextColors(ContextCompat.getColor(
                    this, R.color.disabled_tab_layout_item), ContextCompat.getColor(
                    this, R.color.disabled_tab_layout_item))
            TabLayoutUtils.setTabLayoutStripsUnavailable(findViewById(R.id.activity_intercom_tab_layout))
        } else {
            findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(R.drawable.ic_close)
            findViewById<TabLayout>(R.id.activity_intercom_tab_layout).setSelectedTabIndicatorColor(ContextCompat.getColor(
                    this, R.color.colorAccent))
            findViewById<TabLayout>(R.id.activity_intercom_tab_layout).setTabTextColors(ContextCompat.getColor(
                    this, R.color.warmGrey), ContextCompat.getColor(
                    this, R.color.colorAccent))
            TabLayoutUtils.setTabLayoutStripsAvailable(findViewById(R.id.activity_intercom_tab_layout))
        }
    }

    /**
     * Only enables or disables the add-member icon; setVisiblePairMoreRiders shows or hides it.
     */
    override fun setPairMoreRiderEnable(enable: Boolean) {
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconEnable(enable)
    }

    /**
     * Enables or disables the right title text, whether it currently reads save or leave.
     */
    override fun setEnableSaveButton(enable: Boolean) {
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(enable)
    }

    override fun setVisiblePairMoreRiders(enable: Boolean) {
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightIconAvailability(enable)
    }

    private fun setupViews() {
        setupToolbar()
        setupViewPager()
        // The shared selection service gets this activity as its listener.
        IntercomSelectedGroupsService.setGroupCapacityListener(this)
    }

    private fun setupViewPager() {
        // Tab order: groups first, channels second.
        val fragments = listOf<Fragment>(intercomGroupsFragment, intercomChannelsFragment)
        val adapter = IntercomActivityFragmentPagerAdapter(supportFragmentManager, this, fragments)
        findViewById<SwipeLockableViewPager>(R.id.activity_intercom_view_pager).adapter = adapter
        // The tabs take their titles and selection from the pager's adapter.
        findViewById<TabLayout>(R.id.activity_intercom_tab_layout).setupWithViewPager(findViewById<SwipeLockableViewPager>(R.id.activity_intercom_view_pager))
    }
}
