package com.dalvivik.proconnect.music.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvivik.proconnect.music.utils.MediaLibraryUtils;

/**
 * One track of the media store. Two beans are equal when their ids are, so a song restored from
 * the preferences is found in a freshly loaded list.
 */
public class SongBean implements Parcelable {

    private long id = -1;
    private String title;
    private String album;
    private long albumId = -1;
    private String artist;
    private String filePath;
    private int duration;

    public SongBean() {
    }

    protected SongBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        album = in.readString();
        albumId = in.readLong();
        artist = in.readString();
        filePath = in.readString();
        duration = in.readInt();
    }

    public static final Creator<SongBean> CREATOR = new Creator<SongBean>() {
        @Override
        public SongBean createFromParcel(Parcel in) {
            return new SongBean(in);
        }

        @Override
        public SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeString(artist);
        dest.writeString(filePath);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Album art as a content URI string.
     */
    public String getAlbumCover(Context context) {
        return MediaLibraryUtils.getStaticInstance(context).getCoverUriByAlbumId(albumId).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SongBean && ((SongBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
