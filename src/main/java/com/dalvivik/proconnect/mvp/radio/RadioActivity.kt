/*
 * Runs the FM radio screen: a tuning scale, seek and scan buttons, a three-column preset grid and
 * a toolbar with a menu and a Save title. User gestures go to the presenter, and the presenter
 * drives the screen back through the IRadioView callbacks. The adapter's mode (DEFAULT, EDIT or
 * DISABLED) is the shared state that decides whether those callbacks may change the controls. Edit
 * mode starts from a long press or the menu, and ends through Save, the discard dialog or a back
 * press with no changes.
 */
package com.dalvivik.proconnect.mvp.radio

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam.FMRegion
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.showIfNotShowing
import com.dalvivik.proconnect.mvp.radio.presets.OnPresetClickListener
import com.dalvivik.proconnect.mvp.radio.presets.OnPresetEditedListener
import com.dalvivik.proconnect.mvp.radio.presets.OnPresetsChangedListener
import com.dalvivik.proconnect.mvp.radio.presets.PresetMode
import com.dalvivik.proconnect.mvp.radio.presets.PresetModel
import com.dalvivik.proconnect.mvp.radio.presets.RadioPresetsAdapter
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.utils.RadioUtils
import com.dalvivik.proconnect.view.dialogs.AutotuneDialog
import com.dalvivik.proconnect.view.dialogs.frequency_picker.FrequencyPickDialog
import com.dalvivik.proconnect.view.dialogs.frequency_picker.OnFrequencySelectedListener
import com.dalvivik.proconnect.view.dialogs.radio_additional_func_dialog.OnRadioBottomSheetDialogClickListener
import com.dalvivik.proconnect.view.dialogs.radio_additional_func_dialog.RadioBottomSheetDialog
import kotlinx.android.synthetic.main.activity_radio.*
import org.jetbrains.anko.textColor
import java.util.ArrayList

class RadioActivity : BaseActivity<RadioPresenter>(), IRadioView, OnRadioBottomSheetDialogClickListener,
        OnPresetClickListener, OnPresetsChangedListener, OnPresetEditedListener,
        OnFrequencySelectedListener {

    /**
     * Created in setupPresetsList. Its mode is read by onBackPressed and by every FM and scan
     * callback, so it acts as the screen's state.
     */
    private var adapter: RadioPresetsAdapter? = null
    /**
     * Both confirmation dialogs are built once in setupViews and reused for each show.
     */
    private var resetAllPresetsDialog: MaterialDialog? = null
    private var discardChangesDialog: MaterialDialog? = null
    /**
     * Non-null only while autotune is active. Clearing it lets the next active state build a new
     * dialog.
     */
    private var autotuneDialog: AutotuneDialog? = null
    /**
     * Fragment tags for the dialogs shown through supportFragmentManager.
     */
    private val RADIO_DIALOG_TAG = "radio-dialog-tag"
    private val AUTOTUNE_DIALOG_TAG = "autotune-dialog-tag"
    private val FREQUENCY_PICK_DIALOG_TAG = "frequency-pick-dialog-tag"

    override fun getPresenter() = RadioPresenter.createPresenter()

    /**
     * attachPresenter runs before setupViews because setupViews reads presenter state and sends
     * requests right away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio)
        attachPresenter()
        setupViews()
    }

    /**
     * The scale setup requests the band and frequency state before the preset list is built. The
     * full view refresh is requested last, after every widget and dialog exists.
     */
    override fun setupViews() {
        setupMaterialToolbar()
        setupFrequencyScale()
        setupClickListeners()
        setupPresetsList()
        // Confirming leaves edit mode and reloads the adapter from the presenter's saved presets,
        // which drops the unsaved edits. Cancelling only closes the dialog.
        discardChangesDialog = DialogFactory.createPopupDialog(
                this, R.string.fmMiscDiscardAll, {
                    defaultPresetsMode()
                    adapter?.revertChanges(mPresenter.currentPresets)
                },
                { discardChangesDialog?.dismiss() }, R.string.commonActionsDiscard)
        // Reset is carried out by the presenter. The dialog only asks for confirmation.
        resetAllPresetsDialog = DialogFactory.createPopupDialog(this, R.string.fmMiscResetPresets,
                R.string.fmMiscAllStationsWillBeLost, R.color.warmGrey,
                { mPresenter.resetPresets() }, { resetAllPresetsDialog?.dismiss() }, R.string.commonActionsReset, R.string.commonActionsCancel)
        mPresenter.requestViewUpdate()
    }

    /**
     * With no adapter the press is swallowed. In EDIT mode the adapter compares its presets with
     * the presenter's instead of closing the screen. DEFAULT and DISABLED modes close the screen.
     */
    override fun onBackPressed() {
        when (adapter?.mode) {
            null -> Unit
            PresetMode.EDIT -> adapter?.checkPresetChanges(mPresenter.currentPresets)
            else -> super.onBackPressed()
        }
    }

    private fun setupPresetsList() {
        // The activity is passed as all three listeners: click, list change and edit.
        adapter = RadioPresetsAdapter(mPresenter.currentPresets, this, this, this)
        val manager = GridLayoutManager(this, 3)
        activity_radio_presets_rv.layoutManager = manager
        activity_radio_presets_rv.adapter = adapter
        val currentPlayingStationId = mPresenter.currentPlayingStationId
        // -1 means no station is playing, so no preset is highlighted.
        if (currentPlayingStationId != -1) {
            adapter?.setActivePreset(currentPlayingStationId)
        }
    }

    override fun onPresetsChanged(presets: ArrayList<PresetModel>) {
        adapter?.setPresets(presets)
    }

    override fun onActivePresetChanged(presetId: Int) {
        adapter?.setActivePreset(presetId)
    }

    /**
     * Save starts disabled when edit mode begins, and the first edit enables it.
     */
    override fun onPresetEdited() {
        activity_radio_toolbar.setRightTitleEnable(true)
        activity_radio_toolbar.setRightTitleTextColor(R.color.colorAccent)
    }

    /**
     * Frequencies picked in FrequencyPickDialog arrive here. The new value changes only the
     * adapter's copy; the presenter gets it only when Save is tapped.
     */
    override fun onSetNewPresetFrequency(presetPosition: Int, presetValue: Double) {
        adapter?.changePresetAtPosition(presetPosition, presetValue)
    }

    override fun onPresetClicked(presetId: Int) {
        mPresenter.playPreset(presetId)
    }

    override fun onPresetEdit(presetId: Int, presetValue: Double) {
        FrequencyPickDialog.createDialog(presetId, presetValue,
                mPresenter.isDeviceWorldwide).show(supportFragmentManager, FREQUENCY_PICK_DIALOG_TAG)
    }

    override fun onRewritePreset(presetId: Int) {
        mPresenter.setPreset(presetId)
    }

    /**
     * Long-pressing the preset that matches the playing frequency enters edit mode. Any other
     * preset is overwritten with the current station. editPresetsMode sets EDIT again, which
     * repeats the same mode.
     */
    override fun onPresetLongClick(presetId: Int, presetValue: Double) {
        if (mPresenter.isCurrentPlayingValue(presetValue)) {
            adapter?.changeMode(PresetMode.EDIT)
            editPresetsMode()
        } else {
            val station = mPresenter.currentStation
            mPresenter.setPreset(presetId, station)
        }
    }

    /**
     * A back press in edit mode with nothing changed leaves edit mode quietly.
     */
    override fun onNoChanges() {
        defaultPresetsMode()
    }

    /**
     * A back press with unsaved edits asks whether to discard them.
     */
    override fun onChanges() {
        discardChangesDialog?.show()
    }

    private fun setupClickListeners() {
        // Taps seek one step, and long presses start a continuous scan. The long-press lambdas
        // return true to report the press as handled.
        activity_radio_play_pause.setClickLayoutClickListener { mPresenter.toggleFm() }
        activity_radio_previous.setClickLayoutClickListener { mPresenter.seekDown() }
        activity_radio_next.setClickLayoutClickListener { mPresenter.seekUp() }
        activity_radio_previous.setClickLayoutLongClickListener {
            mPresenter.scanDown()
            true
        }
        activity_radio_next.setClickLayoutLongClickListener {
            mPresenter.scanUp()
            true
        }
    }

    /**
     * Updates the text only. The scale is not moved, so the scale's own changes do not loop back.
     */
    override fun onFrequencyValueChanged(newValue: Double) {
        activity_radio_current_frequency_tv.text = newValue.toString()
    }

    /**
     * The scale listener is removed before the animated move, so the move is not sent back to the
     * presenter as a user tune. It is attached again after 1000 ms. Values reached on the scale in
     * that window are not reported.
     */
    override fun onNewFrequencySet(newValue: Double) {
        activity_radio_scale.setValuePickerListener(null)
        activity_radio_scale.smoothSelectValue(newValue)
        activity_radio_scale.postDelayed(
                { activity_radio_scale.setValuePickerListener(mPresenter) }, 1000)
        activity_radio_current_frequency_tv.text = newValue.toString()
    }

    /**
     * Same guard as onNewFrequencySet, but the scale jumps to the value without animation.
     */
    override fun onInitialFrequencySet(value: Double) {
        activity_radio_scale.setValuePickerListener(null)
        activity_radio_scale.selectValue(value)
        activity_radio_scale.postDelayed(
                { activity_radio_scale.setValuePickerListener(mPresenter) },
                1000)
        activity_radio_current_frequency_tv.text = value.toString()
    }

    /**
     * WORLDWIDE uses the European range. Any other region leaves the current range unchanged.
     */
    override fun onFmBandChanged(band: FMRegion) {
        when (band) {
            FMRegion.JAPAN -> setJapanFrequencyScale()
            FMRegion.WORLDWIDE -> setEuropeanFrequencyScale()
            else -> Unit
        }
    }

    /**
     * The presenter listens to the scale directly. The band is requested before the frequency
     * state.
     */
    private fun setupFrequencyScale() {
        activity_radio_scale.setTextSize(12)
        activity_radio_scale.setValuePickerListener(mPresenter)
        activity_radio_scale.setEnableDisableScale(true)
        mPresenter.requestFmBand()
        mPresenter.requestFrequencyState()
    }

    private fun setJapanFrequencyScale() {
        // Each bound is passed as its whole part and its part after the dot.
        activity_radio_scale.setMinMaxValue(
            RadioUtils.JAPAN_BAND_MIN_VALUE_BEFORE_DOT, RadioUtils.JAPAN_BAND_MIN_VALUE_AFTER_DOT,
            RadioUtils.JAPAN_BAND_MAX_VALUE_BEFORE_DOT, RadioUtils.JAPAN_BAND_MAX_VALUE_AFTER_DOT
        )
    }

    private fun setEuropeanFrequencyScale() {
        activity_radio_scale.setMinMaxValue(
            RadioUtils.EUROPEAN_BAND_MIN_VALUE_BEFORE_DOT, RadioUtils.EUROPEAN_BAND_MIN_VALUE_AFTER_DOT,
            RadioUtils.EUROPEAN_BAND_MAX_VALUE_BEFORE_DOT, RadioUtils.EUROPEAN_BAND_MAX_VALUE_AFTER_DOT
        )
    }

    override fun onEditPresetsClick() {
        editPresetsMode()
    }

    override fun onAutoTunePresetsClick() {
        mPresenter.autoTune()
    }

    override fun onResetAllPresetsClick() {
        resetAllPresetsDialog?.show()
    }

    /**
     * Save stays disabled until onPresetEdited runs. Playback buttons and the scale are locked and
     * the frequency text is greyed out, so tuning cannot change during edits.
     */
    private fun editPresetsMode() {
        adapter?.changeMode(PresetMode.EDIT)
        activity_radio_toolbar.let {
            it.setRightIconInvisible()
            it.setRightTitleVisible()
            it.setRightTitleEnable(false)
            it.setRightTitleTextColor(R.color.disabledToolbarColor)
            it.setLeftIconImageRes(R.drawable.ic_arrow_back)
        }
        activity_radio_previous.disable()
        activity_radio_play_pause.disable()
        activity_radio_next.disable()
        activity_radio_scale.setEnableDisableScale(false)
        activity_radio_current_frequency_tv.textColor = ContextCompat.getColor(this, R.color.disabled_color)
        activity_radio_current_frequency_tv_mzh_static_text.textColor = ContextCompat.getColor(this, R.color.disabled_color)
    }

    /**
     * Restores the toolbar, scale and text colours, but does not enable the playback buttons
     * itself. requestViewUpdate asks the presenter to refresh the view state.
     */
    private fun defaultPresetsMode() {
        adapter?.changeMode(PresetMode.DEFAULT)
        activity_radio_toolbar.let {
            it.setRightIconVisible()
            it.setRightTitleInvisible()
            it.setRightTitleTextColor(R.color.disabledToolbarColor)
            it.setLeftIconImageRes(R.drawable.ic_close)
        }
        activity_radio_scale.setEnableDisableScale(true)
        activity_radio_current_frequency_tv.textColor = ContextCompat.getColor(this, R.color.darkGrayTitles)
        activity_radio_current_frequency_tv_mzh_static_text.textColor = ContextCompat.getColor(this, R.color.darkGrayTitles)
        mPresenter.requestViewUpdate()
    }

    private fun setupMaterialToolbar() {
        activity_radio_toolbar.let {
            it.setLeftIconImageRes(R.drawable.ic_close)
            it.setToolbarTitleText(R.string.homeSectionsFmRadio)
            it.setRightIconImageRes(R.drawable.ic_more)
            it.setRightIconAvailability(true)
            it.setRightTitleText(R.string.commonActionsSave)
            it.setRightTitleTextColor(R.color.colorAccent)
            it.setRightTitleInvisible()
            it.setHintTitleText(R.string.fmMiscScanningActivated)
            // Routed through onBackPressed so the close icon follows the same edit-mode check as
            // the system back key.
            it.setLeftIconClickListener { onBackPressed() }
            it.setRightIconClickListener {
                // The sheet is told whether every preset is empty.
                val radioDialog = RadioBottomSheetDialog.newInstance(mPresenter.areAllPresetsEmpty(), true)
                radioDialog.setClickListener(this)
                radioDialog.show(supportFragmentManager, RADIO_DIALOG_TAG)
            }
            it.setRightTextClickListener {
                // Sends the adapter's edited list to the presenter, then leaves edit mode.
                adapter?.presetList?.let { list -> mPresenter.setListPresets(list) }
                defaultPresetsMode()
            }
        }
    }

    /**
     * In EDIT mode only the play button changes, and it stays disabled. Otherwise scan highlights
     * are cleared, the scale and menu are enabled, and the adapter returns to DEFAULT, which also
     * ends the DISABLED mode set by a scan.
     */
    override fun onFMActive() {
        val presetMode = adapter?.mode
        handlePlayButton(true, presetMode)
        if (presetMode != PresetMode.EDIT) {
            activity_radio_next.stopScanUPButton()
            activity_radio_previous.stopScanDownButton()
            activity_radio_scale.setEnableDisableScale(true)
            setTopRightButtonEnabled()
            adapter?.changeMode(PresetMode.DEFAULT)
            activity_radio_toolbar.hideHintText()
        }
    }

    private fun handlePlayButton(activeState: Boolean, presetMode: PresetMode?) {
        when {
            // The two branches cover true and false, so exactly one state is applied.
            activeState -> activity_radio_play_pause.activeMusicState()
            !activeState -> activity_radio_play_pause.pauseMusicState()
        }
        if (presetMode == PresetMode.EDIT) {
            activity_radio_play_pause.disable()
        }
    }

    /**
     * Mirrors onFMActive with the paused play state.
     */
    override fun onFMIdle() {
        val presetMode = adapter?.mode
        handlePlayButton(false, presetMode)
        if (presetMode != PresetMode.EDIT) {
            activity_radio_next.stopScanUPButton()
            activity_radio_previous.stopScanDownButton()
            activity_radio_scale.setEnableDisableScale(true)
            setTopRightButtonEnabled()
            adapter?.changeMode(PresetMode.DEFAULT)
            activity_radio_toolbar.hideHintText()
        }
    }

    /**
     * Outside edit mode this highlights the backward scan, shows playback as active, and locks the
     * scale and menu. The adapter becomes DISABLED in every case, including EDIT, and the scanning
     * hint is shown.
     */
    override fun onScanBackward() {
        if (adapter?.mode != PresetMode.EDIT) {
            activity_radio_previous.activeScanDownButton()
            activity_radio_next.stopScanUPButton()
            activity_radio_play_pause.activeMusicState()
            activity_radio_scale.setEnableDisableScale(false)
            setTopRightButtonDisabled()
        }
        adapter?.changeMode(PresetMode.DISABLED)
        activity_radio_toolbar.showHintText()
    }

    /**
     * Same as onScanBackward with the forward button highlighted.
     */
    override fun onScanForward() {
        if (adapter?.mode != PresetMode.EDIT) {
            activity_radio_previous.stopScanDownButton()
            activity_radio_next.activeScanUPButton()
            activity_radio_play_pause.activeMusicState()
            activity_radio_scale.setEnableDisableScale(false)
            setTopRightButtonDisabled()
        }
        adapter?.changeMode(PresetMode.DISABLED)
        activity_radio_toolbar.showHintText()
    }

    private fun setTopRightButtonDisabled() {
        activity_radio_toolbar.let {
            it.setRightIconEnabled(false)
            it.setRightIconColorFilter(R.color.warmGrey)
        }
    }

    private fun setTopRightButtonEnabled() {
        activity_radio_toolbar.let {
            it.setRightIconEnabled(true)
            it.setRightIconColorFilter(R.color.toolbarElementsColor)
        }
    }

    /**
     * The first active state creates and shows the dialog with 0. Later active states pass the
     * playing station id to the existing dialog. An inactive state dismisses and clears it. If no
     * dialog exists, nothing happens.
     */
    override fun onAutotuneStateChanged(active: Boolean) {
        if (active) {
            if (autotuneDialog == null) {
                autotuneDialog = AutotuneDialog.newInstance(0)
                autotuneDialog?.showIfNotShowing(this@RadioActivity.supportFragmentManager,
                        AUTOTUNE_DIALOG_TAG)
            } else {
                autotuneDialog?.updateConfiguredPresets(
                        mPresenter.currentPlayingStationId)
            }
        } else {
            autotuneDialog?.dismiss()
            autotuneDialog = null
        }
    }
}
