/*
 * Hosts the voice command list, setting up the toolbar and attaching a presenter built with this
 * activity as its Context. It never requests the list itself: the RecyclerView fills only when the
 * presenter's user config observer delivers commands.
 */
package com.dalvivik.proconnect.mvp.settings.list_of_voice_commands

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.view.MaterialToolbarView

class SettingsVoiceCommandsActivity : BaseActivity<SettingsVoiceCommandsPresenter>(), IVoiceCommandsView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_voice_commands)
        initMaterialToolbarView()
        setupViews()
        attachPresenter()
    }

    private fun initMaterialToolbarView() {
        findViewById<MaterialToolbarView>(R.id.toolbar).apply {
            setLeftIconImageRes(R.drawable.ic_back)
            setToolbarTitleText(R.string.voiceCommandsCommonTitle)
            setLeftIconClickListener { onBackPressed() }
        }
    }

    override fun getPresenter(): SettingsVoiceCommandsPresenter = SettingsVoiceCommandsPresenter.createPresenter(this@SettingsVoiceCommandsActivity)

    override fun setupViews() {
    }

    /**
     * The back arrow and system back both use the reverse animation.
     */
    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    /**
     * Each delivery builds a fresh adapter and layout manager, so the whole list is replaced
     * rather than updated row by row.
     */
    override fun setupListOfVoiceCommands(voiceCommandsList: List<VoiceCommandModel>) {
        val linearLayoutManager = LinearLayoutManager(this)
        val adapter = VoiceCommandsAdapter(voiceCommandsList)
        findViewById<RecyclerView>(R.id.activity_settings_voice_commands_rv).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.activity_settings_voice_commands_rv).adapter = adapter
    }

}
