/*
 * Keeps one lazily created shared instance that requests and later gives up transient audio focus
 * on the music stream. The focus listener is created on the first request and reused after that.
 * Abandoning focus only does something once that listener exists, so a request call has to come
 * before an abandon call. The listener itself only logs focus changes.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager {
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Set by the first getInstance call and then kept in this static field for the rest of the
     * process.
     */
    private static AudioFocusManager instance;

    private AudioFocusManager() {

    }

    public static AudioFocusManager getInstance() {
        if (instance == null)
            instance = new AudioFocusManager();
        return instance;
    }

    public void requestAudioFocus2(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    CrashLogger.logDebug("PlayPauseMusic", "onAudioFocusChange");
                }
            };
        }
        // Focus is requested only while some music is already playing; when nothing plays, the
        // listener is still created but no request is made.
        if (audioManager.isMusicActive()) {
            AudioManager audioManager2 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager2.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void abandonAudioFocus2(Context context) {
        CrashLogger.logDebug("PlayPauseMusic", "playPausedMusic");
        // Without a listener no request was ever made from here, so there is nothing to abandon.
        if (focusListener != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                   audioManager.abandonAudioFocus(focusListener);
            CrashLogger.logDebug("PlayPauseMusic", "playPausedMusic success");

        }
    }
}
