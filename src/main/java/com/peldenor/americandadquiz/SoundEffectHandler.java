/*
 * Plays three short sound effects from a single SoundPool, each only when the "sound" preference
 * is true (off by default), at a volume scaled to the media stream's current level. The
 * constructor loads all three clips up front; release frees the pool that every play method uses,
 * so it belongs after the last play.
 */
package com.peldenor.americandadquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

public class SoundEffectHandler {
    private SoundPool soundPool;

    private int buttonClickSoundID;
    private int removeLetterSoundID;
    private int correctAnswerSoundID;
    private float volume;
    SharedPreferences prefs;
    private Context appContext;

    SoundEffectHandler(Context context){
        appContext = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        setupSoundEffects();
    }

    private void setupSoundEffects(){

        SoundPool.Builder builder = new SoundPool.Builder();
        // With only one stream, starting a new effect while another is playing stops the earlier
        // one instead of mixing them.
        builder.setMaxStreams(1);
        soundPool = builder.build();
        buttonClickSoundID = soundPool.load(appContext, R.raw.buttonclicknoise2, 1);
        removeLetterSoundID = soundPool.load(appContext, R.raw.removeletternoise, 1);
        correctAnswerSoundID = soundPool.load(appContext, R.raw.correctanswernoise, 1);
    }

    public void playLetterClickSound(){
        // The "sound" preference is read on every call, so toggling it in settings takes effect
        // without rebuilding this handler.
        if(prefs.getBoolean("sound", false)){
            updateVolume();
            // Same volume on left and right, priority 1, no loop and normal playback rate.
            soundPool.play(buttonClickSoundID, volume, volume, 1, 0, 1f);
        }
    }

    public void playRemoveLetterSound() {
        if (prefs.getBoolean("sound", false)) {
            updateVolume();
            soundPool.play(removeLetterSoundID, volume, volume, 1, 0, 1f);
        }
    }

    public void playCorrectAnswerSound(){
        if(prefs.getBoolean("sound", false)){
            updateVolume();
            soundPool.play(correctAnswerSoundID, volume, volume, 1, 0, 1f);
        }
    }

    public void release(){
        soundPool.release();
    }

    private void updateVolume(){
        AudioManager manager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        int actualVolume = manager != null ? manager.getStreamVolume( AudioManager.STREAM_MUSIC) : 0;
        int maxVolume = manager != null ? manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
        // Ratio of the current to the maximum media volume, from 0 to 1; for example level 7 of 15
        // gives about 0.47. Recomputed before every play, so it follows volume changes on the
        // device.
        volume = (float) actualVolume / maxVolume;
    }

}
