package com.dalvivik.proconnect.music.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvivik.proconnect.music.model.SongBean;

import java.util.ArrayList;
import java.util.List;

public class MediaLibraryUtils {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static MediaLibraryUtils staticInstance;
    private final Context context;

    /**
     * Lazily creates one shared instance; the context passed on later calls is ignored.
     */
    public static MediaLibraryUtils getStaticInstance(Context context) {
        if (staticInstance == null) {
            staticInstance = new MediaLibraryUtils(context);
        }
        return staticInstance;
    }

    private MediaLibraryUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Every track the media store marks as music, in title order; the type argument selects
     * nothing here. An unavailable media store gives an empty list.
     */
    public List<SongBean> getAllSongs(int type) {
        List<SongBean> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                SongBean song = new SongBean();
                song.setId(cursor.getLong(0));
                song.setTitle(cursor.getString(1));
                song.setAlbum(cursor.getString(2));
                song.setAlbumId(cursor.getLong(3));
                song.setArtist(cursor.getString(4));
                song.setFilePath(cursor.getString(5));
                song.setDuration(cursor.getInt(6));
                songs.add(song);
            }
        }
        return songs;
    }

    public Uri getCoverUriByAlbumId(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }
}
