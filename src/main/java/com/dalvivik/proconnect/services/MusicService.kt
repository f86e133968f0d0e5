/*
 * Connects a music player view to a bound MusicPlayerService. User AudioRequests are checked for
 * storage permission, the service is bound on demand, and playback commands go through the
 * AIDLDumper instance. State flows back to the view in two ways: onServiceConnected syncs the
 * button and song info once, and broadcasts from the player update the button, the song info and a
 * 100 ms progress loop on updateHandler. Binding and receiver registration start in init, and
 * unbindMusicService and unregisterServiceBroadcast undo them.
 */
package com.dalvivik.proconnect.services

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.util.Log
import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.music.AIDLDumper
import com.dalvivik.proconnect.music.PlayerServiceAIDL
import com.dalvivik.proconnect.music.model.SongBean
import com.dalvivik.proconnect.music.service.MusicPlayerService
import com.dalvivik.proconnect.mvp.quick_access.audio.IMusicView
import com.dalvivik.proconnect.mvp.quick_access.audio.PlayButtonState
import com.dalvivik.proconnect.utils.PermissionsUtils

class MusicService(activity: Activity?, musicView: IMusicView?) {
    private var activity: Activity? = null
    private var musicView: IMusicView? = null
    private var serviceIntent: Intent? = null

    /**
     * Set from the connected binder and cleared on disconnect; checkSongState runs only while it
     * is non-null.
     */
    private var playerService: PlayerServiceAIDL? = null

    private var serviceConnection : MusicServiceConnection = MusicServiceConnection()
    private var updateHandler: Handler = Handler()
    private var musicServiceBroadcastReceiver: MusicServiceBroadcastReceiver? = null
    // The activity the receiver was registered on, which updateContextAndView may have replaced.
    private var receiverActivity: Activity? = null
    private var audioManager: AudioManager? = null
    private var aidlDumper: AIDLDumper? = null

    init {
        this.activity = activity
        this.musicView = musicView

        aidlDumper = AIDLDumper.getInstance(this.activity)
        audioManager = this.activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        updateHandler = Handler()
        registerServiceBroadcast()
        // Binding happens here only if storage permission is already held; otherwise a later
        // request or a permission grant binds.
        startMusicService()
    }

    /**
     * Every request first makes sure the service is bound. Without storage permission the request
     * is not carried out: only the permission flow starts, and a grant binds the service without
     * replaying the request.
     */
    fun sendMusicRequest(request: AudioRequest){
        if(checkIfCanPlaySong()){
            startMusicService()

            when(request){

                AudioRequest.PLAY_PAUSE -> {
                    playStopMusic()
                }
                AudioRequest.PREVIOUS -> {
                    previousTrack()
                }
                AudioRequest.NEXT -> {
                    nextTrack()
                }
            }

        } else{
            requestPermission()
        }
    }

    /**
     * Only the references are swapped; the receiver stays registered on the activity that was
     * current when registerServiceBroadcast ran, and is unregistered from there.
     */
    fun updateContextAndView(activity: Activity?, musicView: IMusicView?){
        this.activity = activity
        this.musicView = musicView
    }

    /**
     * Only a binding that was made is released; a later request may bind again.
     */
    fun unbindMusicService(){
        if (serviceIntent != null) activity?.applicationContext?.unbindService(serviceConnection)
        serviceIntent = null
    }

    /**
     * The progress loop stops with the broadcasts, so neither reaches the view afterwards.
     */
    fun unregisterServiceBroadcast(){
        receiverActivity?.unregisterReceiver(musicServiceBroadcastReceiver)
        updateHandler.removeCallbacks(mUpdateProgress)
    }

    fun seekToCurrentPosition(seekPos: Int){
        aidlDumper?.seek(seekPos)
    }
    fun getCurrentSongDuration(): Int?{
        return aidlDumper?.duration
    }
    /**
     * Returns lastSongPosition unless it is -1, and then falls back to currentSongPosition; for
     * example, -1 and 42000 yield 42000.
     */
    fun getLastSongDuration(): Int?{
        if(aidlDumper?.lastSongPosition == -1){
            return aidlDumper?.currentSongPosition
        }
        else{
            return aidlDumper?.lastSongPosition
        }
    }

    fun requestPermissionForMusicPlayer(){
        requestPermission()
    }

    private fun startMusicService(){
        // serviceIntent doubles as a bound flag: once set, later calls never bind again, until
        // unbindMusicService clears it.
        if(checkExternalStoragePermission() && serviceIntent == null) {
            serviceIntent = Intent(activity?.applicationContext, MusicPlayerService::class.java)
            activity?.applicationContext?.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun playStopMusic(){
        // Only a definite true pauses; false, or a null aidlDumper, goes to
        // playMusicServiceInteraction.
        if(aidlDumper?.isPlaying == true){
            aidlDumper?.pause()
        }
        else{
            playMusicServiceInteraction()
        }
    }

    private fun previousTrack(){
        aidlDumper?.previous()
    }

    private fun nextTrack(){
        aidlDumper?.next()
    }

    private fun checkIfCanPlaySong() : Boolean{
        return checkExternalStoragePermission()
    }

    private fun checkExternalStoragePermission() : Boolean{
        return PermissionsUtils.checkPermission(activity, PermissionType.READ_EXTERNAL_STORAGE)
    }

    /**
     * Reports the current state to the view without prompting, unlike requestPermission.
     */
    fun checkPermissionStates(){
        if(checkExternalStoragePermission()) {
            startMusicService()
            musicView?.accessToMusicPlayerGranted()
        }
        else{
            musicView?.accessToMusicPlayerDenied()
        }
    }

    private fun requestPermission(){
        if(checkExternalStoragePermission()) {
            startMusicService()
            musicView?.accessToMusicPlayerGranted()
        }
        else{
            // The callbacks repeat the granted branch, so a grant that arrives later still binds
            // the service and tells the view.
            PermissionsUtils.askPermission(activity, object : PermissionsResultAction() {
                override fun onGranted(){
                    startMusicService()
                    musicView?.accessToMusicPlayerGranted()
                }

                override fun onDenied(permission: String){
                    musicView?.accessToMusicPlayerDenied()
                }
            }, PermissionType.READ_EXTERNAL_STORAGE)
        }
    }

    //region When user press the buttons
    private fun playMusicServiceInteraction(){
        val currentSong = aidlDumper?.currentSong
        // An id of -1 marks no usable current song, so playback starts with play() instead of
        // resuming.
        if (currentSong != null && currentSong.id.toInt() != -1) {
            //Continue current
            aidlDumper?.resume(null)
        }
        else{
            aidlDumper?.play()
        }
    }
    //endregion

    //region AUDIO REQUESTS CALLBACKS
    private fun updatePauseBtnState(){
        // Called on play broadcasts and when the service connects while already playing; the view
        // is given PlayButtonState.PLAY in those cases.
        musicView?.updatePlayButtonState(PlayButtonState.PLAY)
    }

    private fun updateSeekBarProgress(){
        // Removing first keeps at most one pending progress tick, so repeated play or song-changed
        // events restart the loop instead of stacking copies; the first tick runs 100 ms later.
        updateHandler.removeCallbacks(mUpdateProgress)
        updateHandler.postDelayed(mUpdateProgress, 100)
    }

    private fun updatePlayBtnState(){
        musicView?.updatePlayButtonState(PlayButtonState.PAUSE)
    }

    private fun refreshSongInfo(songBean: SongBean) {
        updateSeekBarProgress()
        musicView?.updateSongInfo(songBean)
    }

    //endregion

    //region runnables

    private var mUpdateProgress: Runnable = object : Runnable{
        override fun run() {
            var currentSongPosition = aidlDumper?.currentSongPosition

            // The loop reposts itself every 100 ms only while playing. After a pause it ends on
            // its own and needs updateSeekBarProgress to start again. Negative positions are
            // skipped but do not stop the loop.
            if (aidlDumper != null && aidlDumper!!.isPlaying) {
                if (currentSongPosition != null && currentSongPosition >= 0){
                    musicView?.updateProgressDurationInfo(aidlDumper?.currentSongPosition)
                }
                updateHandler.postDelayed(this, 100)
            }
        }
    }

    //endregion

    //region MusicService Connection

    private inner class MusicServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The dumper must hold the service before onServiceBinded and before any state is read
            // from it below.
            aidlDumper?.setService(PlayerServiceAIDL.Stub.asInterface(service))
            playerService = aidlDumper?.service
            aidlDumper?.onServiceBinded()

            // Syncs the button with whatever the service was already doing when the binding
            // completed.
            if (aidlDumper?.isPlaying == true) {
                updatePauseBtnState()
            } else {
                updatePlayBtnState()
            }
            // The song list is fetched only when the dumper has none yet.
            if (aidlDumper?.playList == null) {
                aidlDumper?.fetchAllSongs()
            }
            if (playerService != null) {
                checkSongState()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            playerService = null
            Log.e("MusicService", "Service Disconnected")
        }
    }

    //endregion

    //region AUDIO REQUESTS CALLBACKS
    private fun checkSongState() {
        val currentSongIndex = aidlDumper?.index
        // No current index, or a missing or empty playlist, leaves the view as it is; otherwise
        // the song at that index is shown and the progress loop restarts.
        if (currentSongIndex == -1 || aidlDumper?.playList == null || aidlDumper?.playList?.size == 0) {
        } else {
            val currentSong: SongBean? = aidlDumper?.playList?.get(aidlDumper?.index!!)
            refreshSongInfo(currentSong!!)
        }
    }

    //endregion

    //region USED PLAYER REGISTERED TO BROADCASTS
    /**
     * Register for the broadcast sent from player.
     */
    private fun registerServiceBroadcast() {
        val musicServiceBroadcastReceiverFilter = IntentFilter()
        musicServiceBroadcastReceiverFilter.addAction("com.weldetro.smartsetapp.songchanged")
        musicServiceBroadcastReceiverFilter.addAction("com.weldetro.smartsetapp.play")
        musicServiceBroadcastReceiverFilter.addAction("com.weldetro.smartsetapp.pause")
        musicServiceBroadcastReceiverFilter.addAction("com.weldetro.smartsetapp.another")

        if(musicServiceBroadcastReceiver == null){
            musicServiceBroadcastReceiver = MusicServiceBroadcastReceiver()
        }

        // Stored so that unregisterServiceBroadcast uses this activity even after
        // updateContextAndView swaps it.
        receiverActivity = activity
        activity?.registerReceiver(musicServiceBroadcastReceiver, musicServiceBroadcastReceiverFilter)
    }

    /**
     * Inner class for receiving the broadcast sent from player.
     */
    inner class MusicServiceBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A song change refreshes the info and restarts the progress loop, and play also
            // restarts it. Pause only updates the button, because the loop stops itself once
            // nothing is playing.
            if (intent.action == "com.weldetro.smartsetapp.songchanged") {
                var currentSong : SongBean? = aidlDumper?.currentSong
                refreshSongInfo(currentSong!!)
            } else if (intent.action == "com.weldetro.smartsetapp.play") {
                updatePauseBtnState()
                updateSeekBarProgress()
            } else if (intent.action == "com.weldetro.smartsetapp.pause") {
                updatePlayBtnState()
            }
        }
    }
    //endregion
}
