/*
 * Holds the audio player's state as plain mutable fields: the path being played, the current
 * position and the duration, plus a MediaPlayer reference stored through its setter.
 */
package com.android.senba.model;

import android.media.MediaPlayer;

/**
 * Playing state of the audio player service; positions are in milliseconds.
 */
public class AudioPlayerInfo {
    private String audioPath;
    /**
     * Nothing here keeps this within 0..duration, so the code that sets it must keep the two
     * consistent.
     */
    private long currentPos;
    private long duration;
    private MediaPlayer mediaPlayer;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
