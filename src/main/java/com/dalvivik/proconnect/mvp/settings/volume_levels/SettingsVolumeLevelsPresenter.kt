/*
 * Connects the device's user config and volume config holders to the volume levels view. Live data
 * from the volume config becomes an ordered list of rows, while user config changes only refresh
 * the self-hearing bar. When saving, the edited rows and the seekbar value are written onto the
 * current volume config, and a SetVolumeConfigOperation is queued on the device. The same two
 * observer instances are subscribed and unsubscribed as a pair, so removal matches registration.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeIntercomModel
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeModel
import com.dalvivik.proconnect.operations.user_configs.SetVolumeConfigOperation

class SettingsVolumeLevelsPresenter :
    BasePresenter<ISettingsVolumeLevelsView>() {

    companion object {
        /**
         * Each call returns a new presenter with its own observers.
         */
        fun createPresenter(): SettingsVolumeLevelsPresenter = SettingsVolumeLevelsPresenter()
    }

    /**
     * Null values from the live data are skipped. The self-hearing bar shows a volume too, so it
     * is refreshed with the user config known at the time.
     */
    private val volumeLevelsObserver = Observer<VolumesConfigParam> { volumesConfigParam ->
        volumesConfigParam?.let {
            updateVolumeLevels(it)
            com.dalvivik.proconnect.device.Device.userConfigDataHolder.currentValue?.let { config -> updateAmbientAudioViewState(config) }
        }
    }

    /**
     * Null values are skipped. The bar is only updated once a volume config is known, because its
     * values come from there.
     */
    private val ambientAudioObserver = Observer<UserConfigParam> { userConfigParam ->
        userConfigParam?.let {
            updateAmbientAudioViewState(it)
        }
    }

    /**
     * Rows are built in a fixed order: system, phone, music, FM when available, then intercom.
     * Without FM the list has 4 rows, and with FM it has 5. The activity compares this count to
     * decide whether to rebuild the list. Only the first phone and music volumes (ag1, a2dp1) are
     * read.
     */
    private fun updateVolumeLevels(volumesConfigParam: VolumesConfigParam) {
        val list = mutableListOf<VolumeModel>()
        list.add(
            VolumeModel(
                level = volumesConfigParam.standByVolume.toInt(),
                type = VolumeLevelsItemType.SYSTEM_ANNOUNCEMENTS
            )
        )
        list.add(
            VolumeModel(
                level = volumesConfigParam.ag1Volume.toInt(),
                type = VolumeLevelsItemType.PHONE
            )
        )
        list.add(
            VolumeModel(
                level = volumesConfigParam.a2dp1Volume.toInt(),
                type = VolumeLevelsItemType.MUSIC
            )
        )
        if (isFmAvailable())
            list.add(
                VolumeModel(
                    level = volumesConfigParam.fmVolume.toInt(),
                    type = VolumeLevelsItemType.FM_RADIO
                )
            )
        list.add(
            VolumeIntercomModel(
                level = volumesConfigParam.groupingVolume.toInt(),
                type = VolumeLevelsItemType.INTERCOM,
                bgLevel = volumesConfigParam.mixSensitivityVolume.toInt()
            )
        )
        view?.updateVolumeLevelsViewState(list)
    }

    /**
     * Fields are set on the object read from the volume holder, and that object is then queued. If
     * no volume config is known yet, nothing is saved.
     */
    fun setNewVolumeLevels(list: List<VolumeModel>, selfHearingValue: Int) {

        val newParams = com.dalvivik.proconnect.device.Device.volumeConfigDataHolder.currentValue
        newParams?.let {
            list.forEach { model ->
                when (model.type) {
                    VolumeLevelsItemType.SYSTEM_ANNOUNCEMENTS -> it.standByVolume = model.level.toByte()
                    VolumeLevelsItemType.PHONE -> {
                        // One phone row drives both ag volumes, and one music row drives both a2dp
                        // volumes.
                        it.ag1Volume = model.level.toByte()
                        it.ag2Volume = model.level.toByte()
                    }
                    VolumeLevelsItemType.MUSIC -> {
                        it.a2dp1Volume = model.level.toByte()
                        it.a2dp2Volume = model.level.toByte()
                    }
                    VolumeLevelsItemType.FM_RADIO -> it.fmVolume = model.level.toByte()
                    VolumeLevelsItemType.INTERCOM -> {
                        (model as VolumeIntercomModel).let { itIntercom ->
                            it.groupingVolume = itIntercom.level.toByte()
                            it.mixSensitivityVolume = itIntercom.bgLevel.toByte()
                        }
                    }
                    else -> {}
                }

                // Runs once per row, writing the same value each time. Self hearing wins over level
                // dependent, as on the screen; if neither is on, neither field changes.
                com.dalvivik.proconnect.device.Device.userConfigDataHolder.currentValue?.let { configs ->
                    when {
                        configs.isSelfHearingEnable -> it.selfHearingVolume = selfHearingValue.toByte()
                        configs.isLevelDependEnable -> it.levelDependentVolume = selfHearingValue.toByte()
                    }
                }

            }


            // One operation is queued per save, after every row has been applied.
            com.dalvivik.proconnect.device.Device.putOperationInQueue(
                SetVolumeConfigOperation(
                    it
                )
            )
        }

    }

    private fun updateAmbientAudioViewState(userConfigParam: UserConfigParam) {

        // The view is only updated when both configs are known; a user config arriving first shows
        // when the volume config follows.
        com.dalvivik.proconnect.device.Device.volumeConfigDataHolder.currentValue?.let {
            // The byte fields are widened to Int for the seekbar, whose range is 0 to 9.
            view?.updateSelfHearingState(
                userConfigParam.isSelfHearingEnable,
                userConfigParam.isLevelDependEnable,
                it.selfHearingVolume.toInt(),
                it.levelDependentVolume.toInt()
            )
        }
    }

    override fun subscribeToUpdates() {
        // Both holders use the same observer instances that unsubscribeFromUpdates removes.
        com.dalvivik.proconnect.device.Device.userConfigDataHolder.subscribeToLiveData(
            ambientAudioObserver
        )
        com.dalvivik.proconnect.device.Device.volumeConfigDataHolder.subscribeToLiveData(
            volumeLevelsObserver
        )
    }

    override fun unsubscribeFromUpdates() {
        com.dalvivik.proconnect.device.Device.userConfigDataHolder.unsubscribeFromLiveData(
            ambientAudioObserver
        )
        com.dalvivik.proconnect.device.Device.volumeConfigDataHolder.unsubscribeFromLiveData(
            volumeLevelsObserver
        )
    }

    /**
     * The activity reads this when building its adapter, and updateVolumeLevels reads it when
     * building rows, so both agree on whether the FM row is present.
     */
    fun isFmAvailable(): Boolean = com.dalvivik.proconnect.device.Device.isFmAvailable()
}
