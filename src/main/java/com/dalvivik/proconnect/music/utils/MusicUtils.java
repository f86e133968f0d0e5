/*
 * Formats durations as minutes:seconds text and saves the current song from the AIDLDumper
 * singleton into the preferences held by UserDefaults. The save reads each song field plus the
 * playback position and writes them in one editor batch under fixed keys.
 */
package com.dalvivik.proconnect.music.utils;

import android.content.Context;

import com.dalvivik.proconnect.music.AIDLDumper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MusicUtils {
    public static String getFormatTimeMillis(int duration) {
        // Seconds are the total seconds minus whole minutes. For example, 125000 ms gives 2
        // minutes and 125-120=5 seconds, so "2:05". Minutes never roll into hours, so 3700000 ms
        // gives "61:40".
        return String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    public static String getFormatTimeSeconds(long duration) {
        // Works the same way but takes seconds, so 59 gives "0:59" and 3600 gives "60:00".
        return String.format(Locale.getDefault(), "%d:%02d", TimeUnit.SECONDS.toMinutes(duration),
                TimeUnit.SECONDS.toSeconds(duration) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(duration)));
    }

    public static void saveCurrentSongToPreferencess(Context context) {
        // Does nothing when there is no current song, so earlier saved values stay untouched.
        if(AIDLDumper.getInstance(context).getCurrentSong() != null) {
            // All keys go into one edit, and apply() makes them visible together; the playback
            // position is stored as "CurrentDuration".
            UserDefaults.getStaticInstance(context).getPreferences().edit()
                    .putLong("Id", AIDLDumper.getInstance(context).getCurrentSong().getId())
                    .putString("Title", AIDLDumper.getInstance(context).getCurrentSong().getTitle())
                    .putString("Album", AIDLDumper.getInstance(context).getCurrentSong().getAlbum())
                    .putLong("AlbumId", AIDLDumper.getInstance(context).getCurrentSong().getAlbumId())
                    .putString("Artist", AIDLDumper.getInstance(context).getCurrentSong().getArtist())
                    .putString("FilePath", AIDLDumper.getInstance(context).getCurrentSong().getFilePath())
                    .putLong("Duration", AIDLDumper.getInstance(context).getCurrentSong().getDuration())
                    .putLong("CurrentDuration", AIDLDumper.getInstance(context).getCurrentSongPosition())
                    .apply();
        }
    }
}
