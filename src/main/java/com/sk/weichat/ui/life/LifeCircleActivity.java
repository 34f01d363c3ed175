/*
 * Hosts the life-circle layout with the action bar hidden, and ties the shared JCMediaManager
 * player to the activity's lifecycle. Stopping pauses a playing video, restarting resumes a paused
 * one, and back goes to the video player first. Finishing also stops AudioManager playback.
 */
package com.sk.weichat.ui.life;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.audio_x.AudioManager;
import com.sk.weichat.ui.base.BaseActivity;

import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardSecond;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

/**
 * 生活圈
 *
 */
public class LifeCircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_circle);
        getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        // When JVCideoPlayerStandardSecond.backPress() returns true, back is consumed by
        // releaseMediaPlayer() and the activity stays open.
        if (JVCideoPlayerStandardSecond.backPress()) {
            JCMediaManager.instance().releaseMediaPlayer();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // Resumes only a player that is not playing but has moved past position 1 ms, that is,
            // one paused rather than never started. Any exception from the player, including a
            // missing one, is swallowed.
            if (!JCMediaManager.instance().mediaPlayer.isPlaying() && JCMediaManager.instance().mediaPlayer.getCurrentPosition() > 1)
                JCMediaManager.instance().mediaPlayer.start();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        try {
            // Pausing a playing video here is what onRestart later resumes; any failure is
            // ignored.
            if (JCMediaManager.instance().mediaPlayer.isPlaying())
                JCMediaManager.instance().mediaPlayer.pause();
        } catch (Exception e) {

        }
        super.onStop();
    }

    @Override
    public void finish() {
        // The AudioManager singleton's playback is stopped whenever the activity finishes, by back
        // or otherwise.
        AudioManager.getInstance().stop();
        super.finish();
    }
}
