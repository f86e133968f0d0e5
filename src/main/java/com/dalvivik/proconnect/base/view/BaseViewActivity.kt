/*
 * Base for the app's screens: it ties each activity to the shared DeviceConnectionService and
 * ActiveCallService and turns their callbacks into dialogs. An activity registers in onCreate,
 * becomes the current connection view on every onResume and detaches in onDestroy. The
 * connection-lost, turned-off and Bluetooth-off dialogs are built once per activity. Acknowledging
 * them runs updateUIWithDisconnectedState, which closes the call dialog, finishes tracked
 * activities and notifies the home and settings listeners. The call dialog reference lives in the
 * companion and is shared by all instances, and the fragment helpers commit allowing state loss.
 */
package com.dalvivik.proconnect.base.view

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.anthonycr.grant.PermissionsManager
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.services.ActiveCallService
import com.dalvivik.proconnect.base.services.DeviceConnectionService
import com.dalvivik.proconnect.mvp.active_call.ActiveCallFullScreenBlurDialog
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.DialogFactory

abstract class BaseViewActivity : AppCompatActivity(), IActiveCallUpdateListener, IConnectionListener {

    private var bluetoothStateDialog: MaterialDialog? = null
    private var connectionLostStateDialog: MaterialDialog? = null
    private var shutDownStateDialog: MaterialDialog? = null
    protected val connectionService : DeviceConnectionService = DeviceConnectionService.instance
    private val activeCallService : ActiveCallService = ActiveCallService.instance

    /**
     * The dialogs are built before initView subscribes, so a connection callback reaching this
     * activity finds them instead of skipping null references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDialogs()
        connectionService.initView(this)
    }

    companion object {
        /**
         * Shared by all activities, so a call dialog opened by one screen stays tracked and can be
         * closed from whichever screen is in front when the call changes.
         */
        private var activeCallDialog: ActiveCallFullScreenBlurDialog? = null
    }

    /**
     * Resuming makes this activity the target of call and connection updates, so the screen in
     * front is the one that receives them.
     */
    override fun onResume() {
        super.onResume()
        activeCallService.initView(this)
        connectionService.updateCurrentView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        connectionService.detachView(this)
    }

    /**
     * Forwards the results to PermissionsManager so its pending permission requests can be
     * resolved.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    /**
     * Back finishes the activity with slide_out_down as its exit animation;
     * onBackPressedWithBackAnim uses the enter_from_left and enter_to_right pair instead.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_no_change, R.anim.slide_out_down)
    }

    fun onBackPressedWithBackAnim() {
        finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.enter_to_right)
    }

    /**
     * ESTABLISHING opens the dialog. ACTIVE opens it only if none exists yet and then marks it
     * established. END dismisses it and clears the reference. The direction is applied last, so
     * after END it does nothing because the reference is already null.
     */
    override fun updateCallState(callState: CallState, callDirection : MobileCallDirection?) {
        when (callState) {
            CallState.ESTABLISHING -> showActiveCallDialog()
            CallState.END -> finishActiveCallDialog()
            CallState.ACTIVE -> {
                if (activeCallDialog == null) {
                    showActiveCallDialog()
                }
                setActiveButtonsState()
            }
        }
        activeCallDialog?.setCallDirection(callDirection)
    }

    /**
     * Each toggle sets the mode for the whole process through AppCompatDelegate, not just for this
     * activity, and persists the matching DayNightMode alongside it.
     */
    protected fun toggleNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        DayNightPreferencesUtils.saveLastSavedDayNightType(this, DayNightMode.NIGHT)
    }

    protected fun toggleDayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        DayNightPreferencesUtils.saveLastSavedDayNightType(this, DayNightMode.DAY)
    }

    protected fun toggleAutoSwitch() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
        DayNightPreferencesUtils.saveLastSavedDayNightType(this, DayNightMode.AUTO_SWITCH)
    }

    /**
     * The null check keeps repeated ESTABLISHING or ACTIVE updates from stacking dialogs. The tag
     * must match the one finishActiveCallDialog looks up.
     */
    private fun showActiveCallDialog() {
        if (activeCallDialog == null) {
            activeCallDialog = ActiveCallFullScreenBlurDialog.newInstance()
            activeCallDialog?.show(supportFragmentManager, "ActiveCallDialog")
        }
    }

    /**
     * For the Bluetooth dialog, discardAction dismisses it and tears down to the disconnected
     * state, while successAction opens the system Bluetooth settings and leaves the dialog as it
     * is. The other two dialogs have only a positive action, and it does the same teardown.
     */
    private fun setupDialogs() {
        bluetoothStateDialog = DialogFactory.createPopupDialog(this, titleRes = R.string.disconnectedAlertsUnitTurnOnBluetoothHeader, contentRes = R.string.disconnectedAlertsUnitTurnOnBluetoothFooter, contentColor = R.color.warmGrey,
                discardAction = {
                    bluetoothStateDialog?.dismiss()
                    updateUIWithDisconnectedState()
                },
                successAction = {
                    startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                }, positiveButtonTitle = R.string.commonActionsOk, negativeButtonTitle = R.string.settingsListTitleSettings)
        connectionLostStateDialog = DialogFactory.createPopupPositiveDialog(this, R.string.commonConnectionConnectionLost, R.string.commonConnectionReconnect, R.color.warmGrey,
                successAction = {
                    connectionLostStateDialog?.dismiss()
                    updateUIWithDisconnectedState()
                }, positiveButtonTitle = R.string.commonActionsOk)
        shutDownStateDialog = DialogFactory.createPopupPositiveDialog(this, R.string.commonConnectionTurnedOff, R.string.commonConnectionTurnOn, R.color.warmGrey,
                successAction = {
                    shutDownStateDialog?.dismiss()
                    updateUIWithDisconnectedState()
                }, positiveButtonTitle = R.string.commonActionsOk)
    }

    private fun setActiveButtonsState() {
        activeCallDialog?.setActiveCallEstablished()
    }

    /**
     * Finds the dialog by tag in the manager of the activity that showed it, which may not be this
     * one, and uses dismissAllowingStateLoss so a call ending while that activity is stopped does
     * not throw; the reference is cleared even if the fragment is gone.
     */
    private fun finishActiveCallDialog() {
        activeCallDialog?.let {
            val fragment = (if (it.isAdded) it.parentFragmentManager else supportFragmentManager).findFragmentByTag("ActiveCallDialog")
            fragment?.let {
                (it as ActiveCallFullScreenBlurDialog).dismissAllowingStateLoss()
            }
            activeCallDialog = null
        }
    }

    /**
     * Custom animations are given as enter, exit, popEnter and popExit. commitAllowingStateLoss
     * lets the commit run after onSaveInstanceState without throwing, at the cost that the change
     * may be lost if state is restored.
     */
    protected fun replaceFragmentWithFadeAnim(@IdRes containerId: Int, fragment: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_out, android.R.anim.fade_in)
            replace(containerId, fragment, tag)
            commitAllowingStateLoss()
        }
    }

    /**
     * Same commit rule as the other helpers, with no animations.
     */
    protected fun replaceFragment(@IdRes containerId: Int, fragment: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction().apply {
            replace(containerId, fragment, tag)
            commitAllowingStateLoss()
        }
    }

    protected fun addFragment(@IdRes containerId: Int, fragment: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_out, android.R.anim.fade_in)
            add(containerId, fragment, tag)
            commitAllowingStateLoss()
        }
    }

    /**
     * The tag only gates the removal: if no fragment carries it, the transaction is never
     * committed; otherwise the fragment passed in is removed.
     */
    protected fun removeFragment(fragment: Fragment, tag: String?) {
        supportFragmentManager.run {
            beginTransaction().also {
                it.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_out, android.R.anim.fade_in)
                if (this.findFragmentByTag(tag) != null) {
                    it.remove(fragment)
                    it.commitAllowingStateLoss()
                }
            }
        }
    }

    protected fun startActivity(activity: Class<*>) {
        startActivity(Intent(this, activity))
    }

    /**
     * The bundle's entries are copied into the intent's extras.
     */
    protected fun startActivity(activity: Class<*>, args: Bundle) {
        val intent = Intent(this, activity)
        intent.putExtras(args)
        startActivity(intent)
    }

    /**
     * The call dialog closes first. Then every activity still tracked by the service is finished,
     * except one passed to handleHomeActivityStates after registering. Last, the home and settings
     * listeners receive the disconnected state.
     */
    override fun updateUIWithDisconnectedState() {
        finishActiveCallDialog()
        connectionService.finishAllActivitiesInBackStack()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    private fun setupDayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun setupNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    /**
     * Left empty; subclasses override it to react while a connection is being made.
     */
    override fun onDeviceConnecting() {
    }

    /**
     * A restored link closes the lost and turned-off dialogs; the Bluetooth dialog is handled only
     * by bluetoothState.
     */
    override fun onDeviceConnected() {
        dismissAllDisconnectedDialogs()
    }

    fun dismissAllDisconnectedDialogs() {
        connectionLostStateDialog?.dismiss()
        shutDownStateDialog?.dismiss()
    }

    override fun onDeviceDisconnected() {
        if (!isFinishing) {
            connectionLostStateDialog?.show()
        }
    }

    override fun onDeviceTurnedOff() {
        // As for a lost link: no dialog on a finishing activity, whose window may already be gone.
        if (!isFinishing) {
            shutDownStateDialog?.show()
        }
    }

    /**
     * Off always shows the dialog; on dismisses it only when it is showing and otherwise leaves it
     * untouched.
     */
    override fun bluetoothState(isTurnedOn: Boolean)  {
        bluetoothStateDialog?.apply {
            if (!isTurnedOn) {
                show()
            } else if (isTurnedOn && isShowing) {
                dismiss()
            }
        }
    }
}
