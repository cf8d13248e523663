/*
 * Plays one audio resource at a fixed volume. playSound saves the current music-stream volume,
 * sets it to 8 and starts playback. The completion listener then restores the saved volume and
 * releases the player. After that release, a later playSound call fails inside its try block and
 * is only logged.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class SoundPlayerService {
    public final AudioManager audioManager;
    public final int audioResourceId;
    public final MediaPlayer mediaPlayer;

    public int originalVolume;

    public SoundPlayerService(Context context, int audioResourceId) {
        this.audioResourceId = audioResourceId;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // MediaPlayer.create returns an already prepared player, or null if creation fails, in
        // which case the next line throws NullPointerException out of the constructor.
        this.mediaPlayer = MediaPlayer.create(context, this.audioResourceId);
        this.mediaPlayer.setOnCompletionListener(getOnCompletionListener());
    }

    private void configureMaxVolume() {
        // Saved before the change so the completion listener can put it back; a second call before
        // completion would overwrite it with the raised value.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
    }

    private MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return mp -> {
            // The volume is restored before the player is released.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            release();
        };
    }

    private void release() {
        mediaPlayer.release();
        Log.i("uMov", "Audio " + audioResourceId + " release.");
    }

    private void start() {
        mediaPlayer.start(); // no need to call prepare(); create() does that for you
        Log.i("uMov", "Audio " + audioResourceId + " start.");
    }

    public void playSound() {
        try {
            configureMaxVolume();
            start();
        } catch (Exception e) {
            Log.i("uMov", "Erro ao executar sinal sonoro.");
        }
    }
}
