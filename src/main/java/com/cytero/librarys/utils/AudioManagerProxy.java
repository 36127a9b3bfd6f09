package com.cytero.librarys.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music stream's audio focus for a player.
 */
public class AudioManagerProxy implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    private boolean hasFocus;

    public AudioManagerProxy(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Asks for focus when it is not held, and answers whether it is held now.
     */
    public synchronized boolean isHasFocus() {
        if (!hasFocus) {
            hasFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return hasFocus;
    }

    public synchronized void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
        hasFocus = false;
    }

    @Override
    public synchronized void onAudioFocusChange(int focusChange) {
        hasFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
    }
}
