/*
 * Shows a settings screen where the user can rename the device and request a factory reset.
 * onCreate builds the toolbar and the views first, then attaches the presenter, which later pushes
 * stored names back through onDeviceNameChange. While the user types, a character counter updates.
 * The toolbar save text is enabled only when the field is non-empty and differs from the
 * presenter's current name. Saving hands the text to the presenter and sets the toolbar title at
 * once. The reset button opens a confirm dialog that is built once during setupViews.
 */
package com.dalvivik.proconnect.mvp.settings.device_info

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.hideKeyboard
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.utils.DeviceNameUtils
import com.dalvivik.proconnect.utils.DialogFactory
import com.google.android.material.textfield.TextInputEditText

import kotlinx.android.synthetic.main.activity_device_info.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Applied through InputFilter.LengthFilter, so the field and its counter never go past 13
 * characters.
 */
private const val MAX_NAME_LENGHT = 13

class SettingsDeviceInfoActivity : BaseActivity<SettingsDeviceInfoPresenter>(), ISettingsDeviceInfoView {
    /**
     * Created once by setupResetToFactoryInfoDialog and reused on every tap, so it stays null
     * until setupViews has run.
     */
    private var resetToFactoryConfirmDialog: MaterialDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_info)
        initMaterialToolbarView()
        setupViews()
        attachPresenter()
    }

    private fun initMaterialToolbarView() {
        toolbar!!.setLeftIconImageRes(R.drawable.ic_arrow_back)
        toolbar!!.setRightTitleText(R.string.commonActionsSave)
        toolbar!!.setRightTitleTextColor(R.color.colorAccent)
        // Save starts disabled and hidden; the focus listener and the text watcher turn it on
        // later.
        toolbar!!.setRightTitleEnable(false)
        toolbar!!.setRightTitleInvisible()
        toolbar!!.setLeftIconClickListener { onBackPressed() }
        toolbar!!.setRightTextClickListener { onSaveButtonClicked() }
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun onSaveButtonClicked() {
        hideKeyboard()
        // The title changes right away and does not wait for the device to report the new name
        // back through the observer.
        mPresenter.saveFriendlyName(activity_device_info_device_name.text.toString())
        toolbar!!.setToolbarTitleText(activity_device_info_device_name.text.toString())
        // Dropping focus runs the else branch of the focus listener, which hides the save text and
        // the counter again.
        activity_device_info_device_name.clearFocus()
    }

    private fun setupDeviceNameEditText() {
        activity_device_info_device_name.addTextChangedListener(OnDeviceNameTextChanged())
        // Input filters run in array order, so text passes DeviceNameUtils.latinOnlyFilter before
        // it is cut to MAX_NAME_LENGHT.
        activity_device_info_device_name.filters = arrayOf(DeviceNameUtils.latinOnlyFilter, InputFilter.LengthFilter(MAX_NAME_LENGHT))
        // The watcher fires only on later edits, so the counter is filled once here for the
        // initial text.
        updateDeviceNameCounterView()
        activity_device_info_device_name.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                activity_device_info_title_headset_name.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                activity_device_info_edittext_divider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
                toolbar.setRightTitleVisible()
                // Save is visible but stays disabled on focus until the watcher sees text that
                // differs from the stored name.
                toolbar.setRightTitleEnable(false)
                activity_device_info_device_name_count.show()
            } else {
                activity_device_info_title_headset_name.setTextColor(ContextCompat.getColor(this, R.color.warmGrey))
                activity_device_info_edittext_divider.setBackgroundColor(ContextCompat.getColor(this, R.color.warmGrey))
                toolbar.setRightTitleInvisible()
                activity_device_info_device_name_count.hide()
            }
        }
        activity_device_info_device_name.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                // Returning true consumes DONE so only the keyboard is hidden; any other action
                // returns false and gets default handling.
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun updateDeviceNameCounterView() {
        // The current text length is the single argument to the resource's format pattern.
        activity_device_info_device_name_count.text = getString(R.string.device_name_count).format(activity_device_info_device_name.text?.length)
    }

    private fun setupListeners() {
        // The safe call covers a tap that arrives before the dialog exists.
        activity_device_info_reset_to_factory.onClick { resetToFactoryConfirmDialog?.show() }
    }

    private fun setupResetToFactoryInfoDialog() {
        // The first callback queues a reset through the presenter; the second only dismisses the
        // dialog.
        resetToFactoryConfirmDialog = DialogFactory.createPopupDialog(
                this,
                R.string.generalSettingsResetResetConfirmationTitle,
                R.string.generalSettingsResetResetConfirmationDescription,
                R.color.warmGrey,
                { mPresenter.resetToFactoryDevice() },
                { resetToFactoryConfirmDialog?.dismiss() },
                R.string.commonActionsReset,
                R.string.commonActionsCancel)
    }

    override fun setupViews() {
        setupListeners()
        setupDeviceNameEditText()
        setupResetToFactoryInfoDialog()
    }

    override fun onDeviceNameChange(name: String) {
        // setText fires OnDeviceNameTextChanged, which refreshes the counter and recomputes
        // whether save is enabled.
        activity_device_info_device_name.setText(name)
        toolbar!!.setToolbarTitleText(name)
    }

    override fun getPresenter(): SettingsDeviceInfoPresenter {
        return SettingsDeviceInfoPresenter.createPresenter()
    }

    private inner class OnDeviceNameTextChanged : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateDeviceNameCounterView()
            if (s.isNotEmpty()) {
                // For example, if the stored name is "Alpha", typing "Alpha" disables save and
                // "Alpha2" enables it.
                toolbar.setRightTitleEnable(mPresenter.deviceName != s.toString())

            } else {
                toolbar.setRightTitleEnable(false)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }
}
