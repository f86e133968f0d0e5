/*
 * Plays songs from the device's music library through one MediaPlayer, keeping the list in
 * playlist and the current entry in mIndex and currentSong, all shared by the service, its media
 * session callback and its binder. Song changes reset the player, load the file and prepare it
 * synchronously; nothing in those paths calls start, so playback begins in onPrepared, which also
 * applies any pending seek and starts a once-a-second loop that saves the current song to
 * preferences. Play, pause and song-changed broadcasts are limited to the app's own package.
 * Hardware media keys reach the session callback through MediaButtonReceiver, while app clients
 * use the AIDL binder.
 */
package com.dalvivik.proconnect.music.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.dalvivik.proconnect.R;
import com.dalvivik.proconnect.enums.PermissionType;
import com.dalvivik.proconnect.music.PlayerServiceAIDL;
import com.dalvivik.proconnect.music.model.SongBean;
import com.dalvivik.proconnect.music.utils.MediaLibraryUtils;
import com.dalvivik.proconnect.music.utils.MusicUtils;
import com.dalvivik.proconnect.music.utils.NotificationUtil;
import com.dalvivik.proconnect.music.utils.UserDefaults;
import com.dalvivik.proconnect.utils.PermissionsUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class MusicPlayerService extends MediaBrowserServiceCompat implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Holds milliseconds, not seconds: 10 * 1000 = 10000, compared with getCurrentPosition in
     * onPrevious.
     */
    private static final int SECONDS_TO_SKIP_TRACK = 10 * 1000;
    /**
     * Key code of the last media button event handled, used to drop repeated non-down events for
     * the same key.
     */
    private int previousKeyCode;
    private int repeatMode;
    private List<SongBean> playlist;
    /**
     * Index of the current entry in playlist; -1 is used as a start value so that the increment in
     * onNext lands on 0.
     */
    private int mIndex = 0;
    private SongBean currentSong;
    private final IBinder mBinder = new PlayerServiceBinder(this);
    private MediaSessionCompat mediaSession;
    /**
     * Set only when a focus loss paused a playing track, so regaining focus resumes only that
     * playback.
     */
    private boolean isAudioFocusLost = false;
    private AudioManager audioManager;
    /**
     * Position in milliseconds to seek to at the next onPrepared, or -1 for none;
     * seekToLastKnownPosition consumes it once.
     */
    private int lastEndedSongPosition = -1;
    private MediaPlayer mediaPlayer;
    /**
     * Song rebuilt from preferences, used only to find its index in the freshly loaded list.
     */
    private SongBean lastSongAdded;

    @Override
    public void onCreate() {
        super.onCreate();
        repeatMode = 563;

        /*reset any existing mediaplayer and create a new one*/
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        // Holds a partial wake lock during playback so the CPU keeps running with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        // Loads the list and restored index before the session exists, so the first play can use
        // them.
        fetchAllSongs();

        audioManager = (AudioManager) getSystemService(android.content.Context.AUDIO_SERVICE);
        /*init media session */
        initMediaSession();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Routes media button intents from the session's pending intent to mMediaSessionCallback.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // onNext wraps from the last entry to the first, so completion loops over the list.
        onNext();
        Log.e("Tag", "onCompletion");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("bound", "bound");
        return mBinder;
    }


    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Only this app's own package gets a root; returning null refuses the connection for any
        // other caller.
        if (TextUtils.equals(clientPackageName, getPackageName())) {
            return new BrowserRoot(getString(R.string.commonAppAppName), null);
        }
        return null;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // No browsable children are offered; the result is always null.
        result.sendResult(null);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught so the rest of teardown still runs.
            unregisterReceiver(mIntentReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The progress loop, audio focus and session go before the player is released, so none
        // of them reaches it afterwards.
        mProgressHandler.removeCallbacks(mUpdateProgress);
        audioManager.abandonAudioFocus(this);
        mediaSession.release();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    if (isAudioFocusLost) {
                        // A null song makes onResumePlaying start the paused player in place
                        // rather than reload a file.
                        onResumePlaying(null);
                    }
                    isAudioFocusLost = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus: pause playback
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isAudioFocusLost = true;
                }
                // The pause broadcast is sent even if nothing was playing, so listeners always see
                // the paused state after a loss.
                sendPauseStateToReciever();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mediaPlayer != null) {
                    // Ducks to 30% volume; the gain case restores 1.0.
                    mediaPlayer.setVolume(0.3f, 0.3f);
                }
                break;
            default:
                // Any other negative value is treated as a loss, pausing only if playing.
                if (focusChange <= 0) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        sendPauseStateToReciever();
                    }
                }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The seek must happen before start so a restored or requested position takes effect from
        // the first sample.
        seekToLastKnownPosition();
        mp.start();
        Intent intent = new Intent("com.weldetro.smartsetapp.play");
        intent.setPackage(this.getPackageName());
        sendBroadcast(intent);
        // Starts the progress loop, which stops rescheduling itself once the player is no longer
        // playing.
        mProgressHandler.post(mUpdateProgress);
    }

    private void fetchAllSongs() {
        // Without storage permission nothing is loaded and playlist keeps its previous value, null
        // on first creation.
        if (PermissionsUtils.INSTANCE.checkPermission(getApplicationContext(), PermissionType.READ_EXTERNAL_STORAGE)) {
            playlist = MediaLibraryUtils.getStaticInstance(this).getAllSongs(1);
            lastSongAdded = new SongBean();
            SharedPreferences preferences = UserDefaults.getStaticInstance(this).getPreferences();
            // Defaults mark an empty save: id -1, empty strings, duration 0, and position -1
            // meaning no pending seek.
            lastSongAdded.setId(preferences.getLong("Id", -1));
            lastSongAdded.setTitle(preferences.getString("Title", ""));
            lastSongAdded.setAlbum(preferences.getString("Album", ""));
            lastSongAdded.setAlbumId(preferences.getLong("AlbumId", -1));
            lastSongAdded.setArtist(preferences.getString("Artist", ""));
            lastSongAdded.setFilePath(preferences.getString("FilePath", ""));
            lastSongAdded.setDuration((int) preferences.getLong("Duration", 0));
            lastEndedSongPosition = (int) preferences.getLong("CurrentDuration", -1);

            // Matching uses the list's contains and indexOf, so it follows SongBean's equality; if
            // the saved song is at index 3, mIndex becomes 3, otherwise mIndex is left unchanged.
            if (playlist != null && lastSongAdded.getId() != -1 && playlist.contains(lastSongAdded)) {
                mIndex = playlist.indexOf(lastSongAdded);
            }
        }
    }

    private void initMediaSession() {
        mediaSession = new MediaSessionCompat(getApplicationContext(), MusicPlayerService.class.getSimpleName());
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        // FLAG_IMMUTABLE is required for pending intents on newer Android releases;
        // FLAG_UPDATE_CURRENT reuses the same request code 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mediaSession.setMediaButtonReceiver(pendingIntent);
        mediaSession.setCallback(mMediaSessionCallback);
    }

    /**
     * Offers pause when playing and play otherwise; the position is reported as unknown and speed
     * as 0.
     */
    private void setMediaPlaybackState(int state) {
        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE);
        } else {
            playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE);
        }
        playbackStateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                0.0f);
        mediaSession.setPlaybackState(playbackStateBuilder.build());
    }

    private void onNext() {
        // With a list of 5 and mIndex 4, mIndex becomes -1 and the increment below selects entry
        // 0; a null or empty list returns without touching the player.
        if (playlist == null || mIndex >= playlist.size() - 1) {
            if (noTracksOnDevice()) {
                return;
            }
            if (!(mIndex < playlist.size() - 1)) {
                mIndex = -1;
            } else {
                return;
            }
        }
        // Clears any pending seek so the new track starts from its beginning.
        lastEndedSongPosition = -1;
        setMediaSesionTrue();
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        mIndex++;
        // Stop and reset bring the player back to idle, the state in which setDataSource is
        // accepted.
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(playlist.get(mIndex).getFilePath());
            mediaPlayer.prepare();
            // currentSong changes only once prepare has succeeded.
            currentSong = playlist.get(mIndex);
            Intent intent = new Intent("com.weldetro.smartsetapp.songchanged");
            intent.setPackage(this.getPackageName());
            sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handleCommandIntent(Intent intent) {
        final String action = intent.getAction();
        // A command is read only for the matching action; any other action yields null and no
        // branch runs.
        final String command = "com.weldetro.smartset.musicservicecommand".equals(action) ? intent.getStringExtra("command") : null;
        Log.d("TAG", "handleCommandIntent: action = " + action + ", command = " + command);
        if ("next".equals(command)) {
            onNext();
        } else if ("previous".equals(command)) {
            onPrevious();
        } else if ("togglepause".equals(command)) {
            if (mediaPlayer.isPlaying()) {
                onPause();
            } else {
                onPlay();
            }
        } else if ("pause".equals(command)) {
            onPause();
        } else if ("play".equals(command)) {
            onPlay();
        } else if ("stop".equals(command)) {
            mediaPlayer.stop();
        }
    }

    private void onPrevious() {
        if (noTracksOnDevice()) {
            return;
        }
        setMediaSesionTrue();
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        // At index 0 the first track is restarted; otherwise, within the first 10000 ms the
        // previous entry is chosen, and later the current one restarts. For example, mIndex 3 at
        // 4000 ms gives 2, at 25000 ms stays 3.
        if (mIndex <= 0) {
            mIndex = 0;
        } else {
            // Position is read before stop and reset clear it.
            if (mediaPlayer.getCurrentPosition() < SECONDS_TO_SKIP_TRACK) {
                mIndex--;
            }
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(playlist.get(mIndex).getFilePath());
            mediaPlayer.prepare();
            currentSong = playlist.get(mIndex);
            Intent intent = new Intent("com.weldetro.smartsetapp.songchanged");
            intent.setPackage(this.getPackageName());
            sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onPause() {
        // Session state and the progress loop are stopped even when the player was not playing;
        // the broadcast goes out only when it was.
        setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        mProgressHandler.removeCallbacks(mUpdateProgress);

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            Intent intent = new Intent("com.weldetro.smartsetapp.pause");
            intent.setPackage(this.getPackageName());
            sendBroadcast(intent);
        }
    }

    private void onSeek(int position) {
        // Stores the target and seeks at once; seekToLastKnownPosition then clears it back to -1.
        lastEndedSongPosition = position;
        seekToLastKnownPosition();
    }

    private boolean noTracksOnDevice() {
        return playlist == null || playlist.size() == 0;
    }

    private void seekToLastKnownPosition() {
        // After seeking the value is reset so a later onPrepared does not jump back to it.
        if (lastEndedSongPosition != -1) {
            mediaPlayer.seekTo(lastEndedSongPosition);
            lastEndedSongPosition = -1;
        }
    }

    /**
     * With a song, loads and prepares it unless something is already playing, leaving start to
     * onPrepared; with null, starts the existing player as it is.
     */
    private void onResumePlaying(final SongBean songF) {
        if (noTracksOnDevice()) {
            return;
        }
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        setMediaSesionTrue();
        // Player work is posted to the main looper, so calls arriving from binder or focus
        // callbacks run there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (songF != null) {
                    if (!mediaPlayer.isPlaying()) {
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(songF.getFilePath());
                            mediaPlayer.prepare();
                            currentSong = songF;
                        } catch (IOException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mediaPlayer.start();
                    Log.e("TAG", "Handler");
                    Intent intent = new Intent("com.weldetro.smartsetapp.play");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    mProgressHandler.post(mUpdateProgress);
                }
            }

        });
    }

    private void setMediaSesionTrue() {
        // On a granted request the session is activated; otherwise requestFocus rebuilds the
        // session, and only when idle.
        if (audioManager.requestAudioFocus(MusicPlayerService.this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            requestFocus();
        } else {
            mediaSession.setActive(true);
        }
    }

    /**
     * Reloads the current list entry from its start; with mIndex -1 it keeps currentSong, and with
     * no currentSong it picks entry 0.
     */
    private void onPlay() {
        if (noTracksOnDevice()) {
            return;
        }
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        setMediaSesionTrue();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playlist == null) {
                    mIndex = -1;
                } else {
                    //playing from list
                    if (mIndex != -1) {
                        currentSong = playlist.get(mIndex);
                    }
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Reset is done whether or not the player was playing, so setDataSource always
                // meets an idle player.
                mediaPlayer.reset();
                try {
                    if (currentSong == null) {
                        if (playlist == null || playlist.size() == 0) {
                            return;
                        }
                        mIndex = 0;
                        currentSong = playlist.get(0);
                        mediaPlayer.setDataSource(playlist.get(0).getFilePath());
                    } else {
                        mediaPlayer.setDataSource(currentSong.getFilePath());
                    }
                    // onPrepared then starts playback and applies lastEndedSongPosition, such as
                    // the one restored from preferences.
                    mediaPlayer.prepare();
                    Intent intent = new Intent("com.weldetro.smartsetapp.songchanged");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private int getPosition() {
        // Returns 0 when the position is outside 0 up to duration or the player's state throws; a
        // 180000 ms track at 180000 gives 0.
        int position = 0;
        try {
            if (mediaPlayer.getCurrentPosition() >= 0 && mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {
                position = mediaPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException ignored) {

        }
        return position;
    }

    private void sendPauseStateToReciever() {
        Intent intent = new Intent("com.weldetro.smartsetapp.pause");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void requestFocus() {
        // Only when idle: the session is released and recreated, activated, and focus is requested
        // again without checking the result.
        if (!mediaPlayer.isPlaying()) {
            mediaSession.release();
            initMediaSession();
            mediaSession.setActive(true);
            audioManager.requestAudioFocus(MusicPlayerService.this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Fills the session metadata from the song's fields; the art bitmap may be a cover or the
     * launcher icon.
     */
    private MediaMetadataCompat getMediaMetaFrom(SongBean bean, Bitmap artBitmap) {
        return new MediaMetadataCompat.Builder()
                .putText(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, bean.getArtist())
                .putText(MediaMetadataCompat.METADATA_KEY_ALBUM, bean.getAlbum())
                .putText(MediaMetadataCompat.METADATA_KEY_TITLE, bean.getTitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, bean.getDuration())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artBitmap)
                .build();
    }

    private void sendNotification(final SongBean bean) {
        if (bean == null) {
            return;
        }
        // Loads the album cover asynchronously; RGB_565 uses 2 bytes per pixel instead of 4.
        Picasso.with(getApplicationContext()).load(MediaLibraryUtils.getStaticInstance(getApplicationContext()).getCoverUriByAlbumId(bean.getAlbumId()))
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.ic_launcher)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        MediaMetadataCompat mediaMetadata = getMediaMetaFrom(bean, bitmap);
                        mediaSession.setMetadata(mediaMetadata);
                        NotificationUtil.getStaticInstance(getApplicationContext()).showPlayingNotification(MusicPlayerService.this, mediaSession);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Falls back to the launcher icon decoded in the same pixel format, so the
                        // notification is still shown.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher, options);
                        MediaMetadataCompat mediaMetadata = getMediaMetaFrom(bean, icon);
                        mediaSession.setMetadata(mediaMetadata);
                        NotificationUtil.getStaticInstance(getApplicationContext()).showPlayingNotification(MusicPlayerService.this, mediaSession);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    /**
     * Created with no looper argument, it binds to the thread that builds the service, the main
     * thread.
     */
    private Handler mProgressHandler = new Handler();
    /**
     * Saves the current song to preferences once a second while playing; when not playing it does
     * not repost, which ends the loop.
     */
    public Runnable mUpdateProgress = new Runnable() {

        public void run() {
            int position = getPosition();
            if (mediaPlayer.isPlaying()) {
                if (position >= 0) {
                    MusicUtils.saveCurrentSongToPreferencess(getApplicationContext());
                }

                mProgressHandler.postDelayed(this, 1000);
            }
        }
    };


    private final MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            final String intentAction = mediaButtonEvent.getAction();
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            final KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }


            final int keycode = event.getKeyCode();
            final int action = event.getAction();
            Log.e("PlayService", "event " + event.toString());
            // Handles every key-down, plus any event whose key differs from the last handled one;
            // a PLAY down followed by a PLAY up runs only once.
            if (action == KeyEvent.ACTION_DOWN || previousKeyCode != event.getKeyCode()) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        // This callback's onPlay and onPause, below.
                        onPlay();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        onPause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        onPause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        onNext();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        onPrevious();
                        break;
                    default:
                        break;
                }
                // Recorded after handling, so the next event is compared with this key.
                previousKeyCode = event.getKeyCode();
            }
            // The event is passed on to the default handling in every case, handled here or not.
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        /**
         * Called by the play and pause keys above, and by the session itself, as for the
         * play/pause toggle key or a transport control. With no current song, or one whose id is
         * -1, a fresh play starts from the list. Otherwise the paused player is resumed in place.
         */
        @Override
        public void onPlay() {
            if (currentSong == null || currentSong.getId() == -1) {
                MusicPlayerService.this.onPlay();
            } else {
                onResumePlaying(null);
            }
        }

        @Override
        public void onPause() {
            // Delegates to the service method, which updates state, stops the progress loop and
            // pauses.
            MusicPlayerService.this.onPause();
        }
    };

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcast commands share the same dispatch as other callers.
            handleCommandIntent(intent);
        }
    };

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * next, previous, pause and seek post their work to the main looper; the other methods act on
     * the calling thread.
     */
    private class PlayerServiceBinder extends PlayerServiceAIDL.Stub {
        WeakReference<MusicPlayerService> mService;

        public PlayerServiceBinder(MusicPlayerService service) {
            mService = new WeakReference<MusicPlayerService>(service);
        }

        @Override
        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        @Override
        public List getPlayList() {
            return playlist;
        }

        @Override
        public void setPlayList(List<SongBean> songs) {
            playlist = songs;
        }

        /**
         * While playing, gives the player's duration; otherwise the stored duration of the entry
         * at mIndex, or -1 with no list.
         */
        @Override
        public long getDuration() {
            if (mediaPlayer.isPlaying()) {
                return mediaPlayer.getDuration();
            } else if (playlist != null && playlist.size() > 0) {
                return playlist.get(mIndex).getDuration();
            } else {
                return -1;
            }
        }

        @Override
        public long getCurrent() {
            // Gives 0 when paused, not the paused position.
            if (mediaPlayer.isPlaying()) {
                return mediaPlayer.getCurrentPosition();
            } else {
                return 0;
            }
        }

        @Override
        public SongBean getCurrentSong() {
            return currentSong;
        }

        @Override
        public void updateSettings(int repeatMode, boolean shuffle) {
            MusicPlayerService.this.repeatMode = repeatMode;
        }

        @Override
        public SongBean getPrevSong() {
            // Gives null at index 0 or with no list.
            if (playlist != null && mIndex > 0 && playlist.size() != 0) {
                return playlist.get(mIndex - 1);
            } else {
                return null;
            }
        }


        @Override
        public SongBean getNextSong() {
            // Gives null at the last entry or with no list.
            if (playlist != null && mIndex < playlist.size() - 1 && playlist.size() != 0) {
                return playlist.get(mIndex + 1);
            } else {
                return null;
            }
        }


        @Override
        public void play() {
            // Calls the service's onPlay, which reloads the entry at mIndex from its start.
            onPlay();
        }


        @Override
        public void next() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onNext();
                }
            });
        }


        @Override
        public void previous() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPrevious();
                }
            });
        }


        @Override
        public void pause() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPause();
                }
            });
        }


        @Override
        public void resume(final SongBean songF) {
            onResumePlaying(songF);
        }


        @Override
        public void prepare(int index) {
            // Only selects the index; prepare(2) followed by play() loads entry 2.
            mIndex = index;
        }

        @Override
        public void seek(final int positionF) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSeek(positionF);
                }
            });
        }

        @Override
        public void requestFocus() {
            MusicPlayerService.this.requestFocus();
        }

        @Override
        public void fetchSongs() {
            // Reloads the library and restores the saved song's index and position.
            fetchAllSongs();
        }

        @Override
        public int getIndex() {
            return mIndex;
        }

        @Override
        public int getCurrentPosition() {
            return getPosition();
        }

        @Override
        public int getLastSongPosition() {
            return lastEndedSongPosition;
        }
    }
}
