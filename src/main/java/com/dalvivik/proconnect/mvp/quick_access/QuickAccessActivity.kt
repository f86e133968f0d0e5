/*
 * Hosts the quick-access screen: a phone panel, an intercom panel and one swappable audio panel,
 * plus a battery indicator and a close button. The presenter drives it through IQuickAccessView,
 * choosing the audio panel from device state and hardware config, while the audio fragments can
 * switch between music and radio through the change listener. Permission results flow the other
 * way, passed to whichever phone or music fragment is registered as a listener. oldAudioState
 * remembers the last panel requested through changeAudioFragment, so repeated states do not reload
 * the panel.
 */
package com.dalvivik.proconnect.mvp.quick_access

import android.Manifest
import android.os.Bundle
import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.extensions.disableScreenLock
import com.dalvivik.proconnect.mvp.quick_access.audio.AudioFragmentType
import com.dalvivik.proconnect.mvp.quick_access.audio.QuickAccessFMFragment
import com.dalvivik.proconnect.mvp.quick_access.audio.QuickAccessMusicFragment
import com.dalvivik.proconnect.mvp.quick_access.audio.music_only.QuickAccessSingleMusicFragment
import com.dalvivik.proconnect.mvp.quick_access.intercom.QuickAccessIntercomFragment
import com.dalvivik.proconnect.mvp.quick_access.phone.QuickAccessPhoneFragment
import com.dalvivik.proconnect.utils.PermissionsUtils
import kotlinx.android.synthetic.main.activity_quick_access.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class QuickAccessActivity : BaseActivity<QuickAccessPresenter>(),
    QuickAccessAudioFragmentChangeListener, IQuickAccessView {

    /**
     * Set in setupViews to the phone fragment; while it is null, phone notifications are skipped.
     */
    private var phonePermissionListener: OnPermissionChangedListener? = null
    /**
     * Points at the most recently created music or music-only fragment; only setAudioFragment
     * assigns it, and it stays null until one exists.
     */
    private var musicPermissionListener: OnPermissionChangedListener? = null
    private val phoneFragment = QuickAccessPhoneFragment.newInstance()
    private val intercomFragment = QuickAccessIntercomFragment.newInstance()
    /**
     * Last panel passed to changeAudioFragment, seeded with MUSIC so setupViews starts with the
     * music panel; triggerMusic and triggerRadio do not update it.
     */
    private var oldAudioState = AudioFragmentType.MUSIC

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_access)
        setupViews()
        attachPresenter()
    }

    override fun setupViews() {
        disableScreenLock()
        setPhoneFragment()
        setIntercomFragment()
        setAudioFragment(oldAudioState)
        // Registered after the phone fragment is placed and before the permission check, so a
        // contacts permission that is already granted reaches it at once.
        phonePermissionListener = phoneFragment
        requestPermissionsOnStart()
        activity_quick_access_close_btn.onClick {
            onBackPressed()
        }

        activity_quick_access_battery_view.setBatteryTextColor(R.color.text_clock_color)
    }

    override fun getPresenter(): QuickAccessPresenter = QuickAccessPresenter()

    /**
     * Notifies by permission name only: any result for contacts goes to the phone fragment, and
     * any result for storage or media audio goes to the music fragment. The grant results are not
     * inspected, so a denial also triggers a notification.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (permission in permissions) {
            if (permission == Manifest.permission.READ_CONTACTS) {
                notifyPhoneFragmentAboutPermission()
            }
            if (permission == Manifest.permission.READ_EXTERNAL_STORAGE || permission == Manifest.permission.READ_MEDIA_AUDIO) {
                notifyMusicFragmentAboutPermission()
            }
        }
    }

    override fun onUpdateBatteryState(isCharging: Boolean, percentage: Int, isLiOn:Boolean) {
        activity_quick_access_battery_view
            .setBattery(
                percentage,
                isCharging,
                isLiOn,
            )
        activity_quick_access_battery_view.setUsbChargingIconColor(R.color.lightGray)
    }

    /**
     * Only a disabled FM changes the panel, switching to music-only; an enabled FM leaves the
     * current panel, and the call does nothing when oldAudioState is already MUSIC_ONLY.
     */
    override fun onSetupAudioFragment(isFMEnabled: Boolean) {
        if (!isFMEnabled) {
            changeAudioFragment(AudioFragmentType.MUSIC_ONLY)
        }
    }

    /**
     * Notifies the fragments about permissions already held so they can load at once, then asks
     * for the contacts and storage permissions.
     */
    private fun requestPermissionsOnStart() {
        if (PermissionsUtils.checkPermission(this, PermissionType.READ_CONTACTS)) {
            notifyPhoneFragmentAboutPermission()
        }

        if (PermissionsUtils.checkPermission(this, PermissionType.READ_EXTERNAL_STORAGE)) {
            notifyMusicFragmentAboutPermission()
        }

        PermissionsUtils.askPermission(
            this,
            object : PermissionsResultAction() {
                override fun onGranted() {

                }

                override fun onDenied(permission: String?) {

                }
            },
            PermissionType.READ_CONTACTS,
            PermissionType.READ_EXTERNAL_STORAGE
        )
    }

    private fun notifyPhoneFragmentAboutPermission() {
        phonePermissionListener?.onPermissionChanged()
    }

    private fun notifyMusicFragmentAboutPermission() {
        musicPermissionListener?.onPermissionChanged()
    }

    private fun setPhoneFragment() {
        replaceFragmentWithFadeAnim(R.id.activity_quick_access_phone_container, phoneFragment, null)
    }

    /**
     * Looks up the existing fragment by the tag the same type was added with, so a visible panel
     * of that type stays in place instead of being replaced. For example, FM while a visible
     * QuickAccessFMFragment holds the FM tag returns at once.
     */
    private fun setAudioFragment(type: AudioFragmentType) {
        val fragment = supportFragmentManager.findFragmentByTag(type.name)
        // STAND_BY, like any other type not listed, falls into the empty else branch and changes
        // nothing.
        when (type) {
            AudioFragmentType.MUSIC -> {
                // MUSIC and FM also return early when the presenter reports FM as unavailable,
                // which leaves the current panel in place.
                if (fragment is QuickAccessMusicFragment && fragment.isVisible || !mPresenter.isFmAvailable()) {
                    return
                } else {
                    val quickFragment = QuickAccessMusicFragment.newInstance()
                    musicPermissionListener = quickFragment
                    replaceFragmentWithFadeAnim(R.id.activity_quick_access_audio_container, quickFragment, type.name)
                }
            }
            AudioFragmentType.FM -> {
                if (fragment is QuickAccessFMFragment && fragment.isVisible || !mPresenter.isFmAvailable()) {
                    return
                } else {
                    // FM panels are not registered as the music permission listener, so the
                    // previous music fragment keeps that role.
                    val quickFragment = QuickAccessFMFragment.newInstance()
                    replaceFragmentWithFadeAnim(R.id.activity_quick_access_audio_container, quickFragment, type.name)
                }
            }
            // Unlike MUSIC and FM, this panel is shown whether or not FM is available.
            AudioFragmentType.MUSIC_ONLY -> {
                if (fragment is QuickAccessSingleMusicFragment && fragment.isVisible) {
                    return
                } else {
                    val quickFragment = QuickAccessSingleMusicFragment.newInstance()
                    musicPermissionListener = quickFragment
                    replaceFragmentWithFadeAnim(R.id.activity_quick_access_audio_container, quickFragment, type.name)
                }
            }
            else -> {
            }
        }
    }

    private fun setIntercomFragment() {
        replaceFragmentWithFadeAnim(R.id.activity_quick_access_intercom_container, intercomFragment, null)
    }

    /**
     * Filters repeats: if state updates report MUSIC_ACTIVE twice, only the first reloads the
     * panel. oldAudioState is updated even when setAudioFragment returns early, including for
     * STAND_BY.
     */
    override fun changeAudioFragment(audio: AudioFragmentType) {
        if (oldAudioState != audio) {
            setAudioFragment(audio)
            oldAudioState = audio
        }
    }

    /**
     * Calls setAudioFragment directly, skipping the oldAudioState check and leaving that field
     * unchanged.
     */
    override fun triggerMusic() {
        setAudioFragment(AudioFragmentType.MUSIC)
    }

    /**
     * Like triggerMusic, this skips the oldAudioState check and does not record FM.
     */
    override fun triggerRadio() {
        setAudioFragment(AudioFragmentType.FM)
    }

}
