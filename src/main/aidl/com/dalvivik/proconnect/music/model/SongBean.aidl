package com.dalvivik.proconnect.music.model;

parcelable SongBean;
