/*
 * Shows the volume level rows and the ambient seekbar, and hands the user's edits to the
 * presenter. The presenter pushes the rows and the self-hearing state through the view interface.
 * An edit in the list, reported by the adapter through onVolumeSettingsChanged, or a finished drag
 * on the seekbar shows the toolbar's Save title. That visible title then acts as the
 * unsaved-changes flag. While it is visible, incoming row updates are ignored and back asks to
 * save or discard. Saving collects the adapter's rows and the seekbar progress and sends them to
 * the presenter.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

import android.os.Bundle
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio.AmbientAudioActivity
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeModel
import com.dalvivik.proconnect.utils.DialogFactory

import kotlinx.android.synthetic.main.activity_settings_volume_levels.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsVolumeLevelsActivity : BaseActivity<SettingsVolumeLevelsPresenter>(), OnVolumeLevelChangedListener, ISettingsVolumeLevelsView {

    private var volumeLevelsAdapter: VolumeLevelsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var discardDialog: MaterialDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_volume_levels)

        // Views and the dialog are built before the presenter is attached, because the update
        // methods use the toolbar, the seekbar and the list directly.
        setupViews()
        attachPresenter()
    }

    /**
     * Each call builds a fresh presenter through the companion factory.
     */
    override fun getPresenter(): SettingsVolumeLevelsPresenter = SettingsVolumeLevelsPresenter.createPresenter()

    /**
     * The adapter calls this through the listener given in setupRecyclerView, and the seekbar
     * calls it on release. The title it shows is what onBackPressed and
     * updateVolumeLevelsViewState read as "unsaved edits".
     */
    override fun onVolumeSettingsChanged() {
        activity_settings_volume_toolbar.setRightTitleText(R.string.commonActionsSave)
        activity_settings_volume_toolbar.setRightTitleTextColor(R.color.colorAccent)
        activity_settings_volume_toolbar.setRightTitleEnable(true)

    }

    override fun onBackPressed() {
        // With unsaved edits the user is asked first; discardDialog is only null before setupViews
        // has run.
        if (activity_settings_volume_toolbar.isRightTitleVisible())
            discardDialog?.show()
        else
            onBackPressedWithBackAnim()
    }

    override fun setupViews() {

        setupToolbar()

        setupLevelDependentSeekbar()

        // Both dialog actions call super.onBackPressed rather than this override, so closing the
        // screen doesn't reopen the dialog.
        discardDialog = DialogFactory.createPopupDialog(
            context = this,
            titleRes = R.string.volumeLevelsSectionSaveChanges,
            successAction = {
                saveChanges()
                super.onBackPressed()
            },
            discardAction = {
                super.onBackPressed()
            },
            positiveButtonTitle = R.string.commonActionsSave,
            negativeButtonTitle = R.string.commonActionsDiscard
        )

        activity_settings_volume_levels_ambient_audio_btn.onClick {
            startActivity(AmbientAudioActivity::class.java)
            overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
        }

        item_volume_announcements_volume_level_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Only the end of a drag marks a change; the value itself is read from the bar when
            // saving.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    onVolumeSettingsChanged()
                }
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

        })
    }

    override fun updateVolumeLevelsViewState(levels: List<VolumeModel>) {
        // While Save is showing, device updates are dropped so they don't overwrite rows the user
        // is editing.
        if (!activity_settings_volume_toolbar.isRightTitleVisible()) {
            // The first update builds the list, as does one that adds or drops the FM row; later
            // ones only swap the data.
            if (volumeLevelsAdapter?.itemCount != levels.size) setupRecyclerView(levels)
            else volumeLevelsAdapter?.setData(levels)
        }
    }

    /**
     * Self hearing is checked before level dependent. For example, if both are true, the
     * self-hearing text and selfHearingValue are shown.
     */
    override fun updateSelfHearingState(selfHearing: Boolean, levelDependent: Boolean, selfHearingValue: Int, levelDependentvalue: Int) {
        if (selfHearing) {
            activity_settings_volume_levels_ambient_hint.setText(R.string.volumeLevelsSectionSelfHearing)
            item_volume_announcements_volume_level_seekbar.show()
            item_volume_announcements_volume_level_seekbar.progress = selfHearingValue
        } else if (levelDependent) {
            activity_settings_volume_levels_ambient_hint.setText(R.string.volumeLevelsSectionLevelDependent)
            item_volume_announcements_volume_level_seekbar.show()
            item_volume_announcements_volume_level_seekbar.progress = levelDependentvalue

        } else {
            activity_settings_volume_levels_ambient_hint.setText(R.string.volumeLevelsSectionOff)
            // Hiding the bar keeps its progress, and saveChanges still sends it. The presenter
            // only stores it if one of the two modes is on.
            item_volume_announcements_volume_level_seekbar.hide()
        }
    }

    private fun setupToolbar() {
        activity_settings_volume_toolbar.setToolbarTitleText(R.string.audioSettingsVolumesLevelsTitle)
        activity_settings_volume_toolbar.setLeftIconClickListener { onBackPressed() }
        activity_settings_volume_toolbar.setLeftIconImageRes(R.drawable.ic_arrow_back)
        activity_settings_volume_toolbar.setRightTextClickListener {
            saveChanges()
        }
    }

    private fun setupLevelDependentSeekbar() {
        // The bar's range is 0 to 9, and the presenter stores the progress as a byte.
        item_volume_announcements_volume_level_seekbar.max = 9
    }

    private fun saveChanges() {
        // This does nothing until the list has been built once. Save is hidden before the values
        // are sent, so later device updates reach the list again.
        volumeLevelsAdapter?.let {
            activity_settings_volume_toolbar.setRightTitleInvisible()
            val selfHearingValue = item_volume_announcements_volume_level_seekbar.progress
            mPresenter.setNewVolumeLevels(it.getData(), selfHearingValue)
        }
    }

    /**
     * A new adapter and layout manager replace the old ones each time, dropping any state the old
     * adapter held.
     */
    private fun setupRecyclerView(list: List<VolumeModel>) {
        val rv = activity_settings_volume_levels_rv
        linearLayoutManager = LinearLayoutManager(this)
        // The row layout depends on FM support, which is checked whenever the list is built.
        val type =
            if (mPresenter.isFmAvailable()) VolumeLevelsDeviceType.FM_SUPPORT else VolumeLevelsDeviceType.NO_FM_SUPPORT
        volumeLevelsAdapter = VolumeLevelsAdapter(
            deviceType = type,
            settingsChangedListener = this,
            volumeLevels = list.toMutableList()
        )
        rv.layoutManager = linearLayoutManager
        rv.adapter = volumeLevelsAdapter
    }
}
