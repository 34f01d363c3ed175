/*
 * Lazily created singleton that owns at most one MediaPlayer, so any screen can stop the current
 * voice clip.
 */
package com.sk.weichat.audio_x;

import android.media.MediaPlayer;

/**
 * The one voice player of the chat screens; screens stop it when they leave the foreground.
 */
public class AudioManager {
    private static AudioManager instance;
    private MediaPlayer player;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    /**
     * Stops and frees whatever is playing; nothing happens when nothing plays.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            // Cleared after release, so a second stop call does nothing and the released player is
            // never touched again.
            player = null;
        }
    }
}
