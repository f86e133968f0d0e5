package com.dalvivik.proconnect.music;

import com.dalvivik.proconnect.music.model.SongBean;

interface PlayerServiceAIDL {
    boolean isPlaying();
    List<SongBean> getPlayList();
    void setPlayList(in List<SongBean> songs);
    long getDuration();
    long getCurrent();
    SongBean getCurrentSong();
    void updateSettings(int repeatMode, boolean shuffle);
    SongBean getPrevSong();
    SongBean getNextSong();
    void play();
    void next();
    void previous();
    void pause();
    void resume(in SongBean song);
    void prepare(int index);
    void seek(int position);
    void requestFocus();
    void fetchSongs();
    int getIndex();
    int getCurrentPosition();
    int getLastSongPosition();
}
