package com.dalvivik.proconnect.mvp.intercom.channels

interface OnChannelSelectedListener {

    fun onNewChannelSelected(itemPos: Int)
}
