/*
 * Shows a two-row FM region picker and passes taps on to the presenter. A tap in
 * SettingsFMBandAdapter reaches selectFmBandToDevice, which hands the region to the presenter. The
 * presenter later calls onSelectedFMBandChange, which moves the check mark in the adapter. The
 * list is built in setupViews before attachPresenter runs, so the adapter already exists when the
 * presenter is attached.
 */
package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.view.MaterialToolbarView

class SettingsFMBandActivity : BaseActivity<SettingsFMBandPresenter>(), ISettingsFMBandView,
    IChangeFmBandListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_fmband)
        initMaterialToolbarView()
        setupViews()
        attachPresenter()
    }

    override fun setupViews() {
        setupRecyclerView()
    }

    private fun initMaterialToolbarView() {
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(R.drawable.ic_back)
        findViewById<MaterialToolbarView>(R.id.toolbar).setToolbarTitleText(R.string.localizationSettingsOptionFmBand)
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        val fmBandList = arrayListOf<UserConfigParam.FMRegion>()
        fmBandList.add(UserConfigParam.FMRegion.WORLDWIDE)
        fmBandList.add(UserConfigParam.FMRegion.JAPAN)
        // The activity itself is the listener, so a row tap lands in selectFmBandToDevice below.
        val fmBandAdapter = SettingsFMBandAdapter(fmBandList, this)
        findViewById<RecyclerView>(R.id.activity_settings_fmband_list_recycler).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.activity_settings_fmband_list_recycler).adapter = fmBandAdapter
    }

    override fun getPresenter(): SettingsFMBandPresenter {
        return SettingsFMBandPresenter.createPresenter()
    }

    /**
     * Changes only which row is checked; the rows themselves stay WORLDWIDE then JAPAN.
     */
    override fun onSelectedFMBandChange(fmBand: UserConfigParam.FMRegion) {
        // The null check skips the update if no adapter is set yet; the cast relies on the adapter
        // set in setupRecyclerView.
        if (findViewById<RecyclerView>(R.id.activity_settings_fmband_list_recycler).adapter != null) {
            (findViewById<RecyclerView>(R.id.activity_settings_fmband_list_recycler).adapter as SettingsFMBandAdapter).setSelectedFmBand(
                fmBand
            )
        }
    }

    /**
     * Does not move the check mark itself; the mark moves only when onSelectedFMBandChange is
     * called.
     */
    override fun selectFmBandToDevice(fmBand: UserConfigParam.FMRegion) {
        mPresenter.setFmBandToDevice(fmBand)
    }
}
