/*
 * Presents channels 1 to 8 and reports the device's active channel to the view. It reads that
 * channel from the device's user config holder. Changes are sent to the device as a queued
 * operation, and while subscribed, config updates reach the view through onChanged.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.DMCSetChannelOperation

class IntercomChannelsPresenter : BasePresenter<IChannelsView>(), IChannelsPresenter, Observer<UserConfigParam> {

    companion object {

        fun createPresenter(): IntercomChannelsPresenter {
            return IntercomChannelsPresenter()
        }
    }

    /**
     * The ids run from 1 to 8 in order, which matches the adapter's rule that an id maps to index
     * id minus 1.
     */
    override fun getChannels() {

        val items = mutableListOf<ChannelModel>()

        items.add(ChannelModel(1))
        items.add(ChannelModel(2))
        items.add(ChannelModel(3))
        items.add(ChannelModel(4))
        items.add(ChannelModel(5))
        items.add(ChannelModel(6))
        items.add(ChannelModel(7))
        items.add(ChannelModel(8))

        view?.setChannels(items)
    }

    override fun getActiveChannelId() {
        // When there is no config or no channel, this reports 0, which the adapter treats as no
        // change.
        val activeChannel = Device.userConfigDataHolder.currentValue?.dmcGroupChannel ?: 0
        view?.setActiveChannel(activeChannel)
    }

    /**
     * Nothing is queued when there is no current config yet.
     */
    override fun setActiveChannel(id: Int) {
        Device.userConfigDataHolder.currentValue?.let {
            val operation = DMCSetChannelOperation(it, id)
            Device.putOperationInQueue(operation)
        }
    }

    /**
     * A null config is ignored. A present config with no channel reports 0.
     */
    override fun onChanged(t: UserConfigParam?) = t?.let {
        view?.setActiveChannel(it.dmcGroupChannel ?: 0)
    } ?: Unit

    /**
     * Registering as an observer lets device config changes move the highlight after a channel is
     * set.
     */
    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }
}
