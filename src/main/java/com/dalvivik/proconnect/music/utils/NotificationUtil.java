package com.dalvivik.proconnect.music.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.dalvivik.proconnect.R;

public class NotificationUtil {

    private static final String CHANNEL_ID = "music_player";
    private static final int NOTIFICATION_ID = 1;
    private static NotificationUtil staticInstance;
    private final NotificationManager notificationManager;

    /**
     * Lazily creates one shared instance; the context passed on later calls is ignored.
     */
    public static NotificationUtil getStaticInstance(Context context) {
        if (staticInstance == null) {
            staticInstance = new NotificationUtil(context);
        }
        return staticInstance;
    }

    private NotificationUtil(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.commonAppAppName), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Shows the session's song with previous, play or pause, and next buttons; they send media
     * button intents that the service hands to its session.
     */
    public void showPlayingNotification(Service service, MediaSessionCompat mediaSession) {
        MediaMetadataCompat metadata = mediaSession.getController().getMetadata();
        PlaybackStateCompat state = mediaSession.getController().getPlaybackState();
        boolean isPlaying = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(metadata.getText(MediaMetadataCompat.METADATA_KEY_TITLE))
                .setContentText(metadata.getText(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST))
                .setLargeIcon(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, null,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
                .addAction(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, null,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(service,
                                isPlaying ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY))
                .addAction(android.R.drawable.ic_media_next, null,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
                .setStyle(new MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
