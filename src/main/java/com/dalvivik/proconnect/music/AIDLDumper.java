package com.dalvivik.proconnect.music;

import android.content.Context;
import android.os.RemoteException;

import com.dalvivik.proconnect.music.model.SongBean;

import java.util.List;

/**
 * Process-wide holder of the bound player service. Every call is passed on to it; while no service
 * is bound, or when a call fails, nothing happens and getters return false, 0, -1 or null.
 */
public class AIDLDumper {

    private static AIDLDumper instance;
    private PlayerServiceAIDL service;

    /**
     * The context is not needed; the one instance is shared by every caller.
     */
    public static AIDLDumper getInstance(Context context) {
        if (instance == null) {
            instance = new AIDLDumper();
        }
        return instance;
    }

    public PlayerServiceAIDL getService() {
        return service;
    }

    public void setService(PlayerServiceAIDL service) {
        this.service = service;
    }

    /**
     * Nothing to restore on binding: the service loads the songs and the saved song itself when
     * it is created.
     */
    public void onServiceBinded() {
    }

    public boolean isPlaying() {
        try {
            return service != null && service.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void play() {
        try {
            if (service != null) service.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (service != null) service.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void next() {
        try {
            if (service != null) service.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void previous() {
        try {
            if (service != null) service.previous();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null song resumes the track already loaded.
     */
    public void resume(SongBean song) {
        try {
            if (service != null) service.resume(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void seek(int position) {
        try {
            if (service != null) service.seek(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void fetchAllSongs() {
        try {
            if (service != null) service.fetchSongs();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * In milliseconds.
     */
    public int getDuration() {
        try {
            return service != null ? (int) service.getDuration() : 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getCurrentSongPosition() {
        try {
            return service != null ? service.getCurrentPosition() : 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * -1 when no saved position is waiting to be applied.
     */
    public int getLastSongPosition() {
        try {
            return service != null ? service.getLastSongPosition() : -1;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getIndex() {
        try {
            return service != null ? service.getIndex() : -1;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public SongBean getCurrentSong() {
        try {
            return service != null ? service.getCurrentSong() : null;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<SongBean> getPlayList() {
        try {
            return service != null ? service.getPlayList() : null;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
