package com.dalvivik.proconnect.mvp.settings.localization.language

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity

import kotlinx.android.synthetic.main.activity_settings_headset_language.*

class SettingsHeadsetLanguageActivity : BaseActivity<HeadsetLanguagesPresenter>(),
        IHeadsetLanguagesView,
        IChangeSelectedLanguageListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the toolbar and list are touched, because the synthetic view
        // properties look views up in it.
        setContentView(R.layout.activity_settings_headset_language)
        initMaterialToolbarView()
        setupViews()
        // Runs after the layout manager is set, so data pushed to the view once the presenter is
        // attached finds the list ready.
        attachPresenter()
    }


    override fun setupViews() {
        setupRecyclerView()
    }

    private fun initMaterialToolbarView() {
        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.audioSettingsUnitLanguageTitle)
        toolbar.setLeftIconClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun setupRecyclerView() {
        val deviceLayoutManager = LinearLayoutManager(this)
        activity_settings_headset_language_rv.layoutManager = deviceLayoutManager
    }

    override fun onSelectedLanguageChange(language: Language) {
        // Until the first language list has built the adapter, selection changes are dropped; the
        // initial check then comes from the selected argument of
        // updateUiWithListOfSupportedLanguages.
        if(activity_settings_headset_language_rv.adapter != null) {
            (activity_settings_headset_language_rv.adapter as HeadsetLanguageAdapter).updateSelectedLanguage(language)
        }
    }

    override fun updateUiWithListOfSupportedLanguages(languages: ArrayList<Language>, selected: Language?) {

        // The first list creates the adapter with its selection; later lists only replace the rows
        // and keep the adapter's current selection.
        if (activity_settings_headset_language_rv.adapter == null) {
            val languageAdapter = HeadsetLanguageAdapter(languages, this, selected)
            with(activity_settings_headset_language_rv) {
                adapter = languageAdapter
            }

        } else {
            (activity_settings_headset_language_rv.adapter as HeadsetLanguageAdapter).run {
                updateHeadsetLanguageList(languages)
            }
        }
    }

    override fun selectlanguageToDevice(language: Language?) {
        // Only asks the presenter to write the choice to the device; the check mark moves only
        // through onSelectedLanguageChange.
        mPresenter.setSelectedLanguageToDevice(language)
    }

    override fun getPresenter() = HeadsetLanguagesPresenter.createPresenter()
}
