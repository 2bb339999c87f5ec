/*
 * Plays the device's default ringtone in a loop with a vibration pattern, and stops both. The
 * player and vibrator live in static fields shared by all callers. playRingtone creates them
 * through initRingtone when the player is null, and stopRingtone2 releases the player and clears
 * both fields. Every method catches and logs exceptions instead of throwing them.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.selrezo.app.AppController;

public class RingtonePlayer {

    private static MediaPlayer mediaPlayer;
    private static Vibrator vibrator;

    /**
     * Creates a new MediaPlayer on every call, while the vibrator is looked up only when its field
     * is null.
     */
    public static void initRingtone() {
        try {
            mediaPlayer = new MediaPlayer();
            int volume = ((AudioManager)
                    AppController.getInstance().getSystemService(Context.AUDIO_SERVICE)).
                    getStreamVolume(AudioManager.STREAM_RING);
            // The ring stream and looping are set only when the ring volume is above zero;
            // playRingtone sets looping again after prepare.
            if (volume != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
            }

            if (vibrator == null) {
                vibrator = (Vibrator) AppController.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    public static void playRingtone() {
        try {

            if (mediaPlayer == null) {
                RingtonePlayer.initRingtone();
            }

            // An already-playing ringtone is stopped, released and recreated, so a second play
            // call restarts the sound rather than running two players.
            if (mediaPlayer.isPlaying()) {
                stopRingtone2();
                RingtonePlayer.initRingtone();
                CrashLogger.logDebug("CallRingtoneWrapper", "play ringtone stop");
            }


            // Timings in milliseconds, alternating off and on and starting with off: 0 off, 100
            // on, 1000 off, 1000 on, 1000 off, 1000 on, 1000 off. The repeat index 6 passed below
            // makes the pattern repeat from its last entry.
            long mPattern[] = {0, 100, 1000, 1000, 1000, 1000, 1000};

            // Vibration runs in both vibrate and normal ringer modes; only silent mode skips it.
            if (((AudioManager) AppController.getInstance().getSystemService(Context.AUDIO_SERVICE)).
                    getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                vibrator.vibrate(mPattern, 6, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).
                        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).
                        build());
            }

            // reset returns the player to idle so a data source can be set. prepare is synchronous
            // and blocks until the ringtone is loaded.
            mediaPlayer.reset();
            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mediaPlayer.setDataSource(AppController.getInstance(), ringtoneUri);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);


            AudioManager audio = (AudioManager) AppController.getInstance().getSystemService(Context.AUDIO_SERVICE);



            // Sound plays only in normal ringer mode and only while the audio mode is not in a
            // call; silent and vibrate modes just log.
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    CrashLogger.logInfo("MyApp","Silent mode");
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    CrashLogger.logInfo("MyApp","Vibrate mode");
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    CrashLogger.logInfo("MyApp","Normal mode");
                    if (audio.getMode() != AudioManager.MODE_IN_CALL) {
                        mediaPlayer.start();
                    }
                    break;
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Can be called when nothing is playing, because null fields are skipped.
     */
    public static void stopRingtone2() {
        try {
            CrashLogger.logDebug("CallRingtoneWrapper", "stopRingtone()");
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                CrashLogger.logDebug("CallRingtoneWrapper", "stopping Ringtone()");

            }
            if (vibrator != null) {
                vibrator.cancel();
                // Clearing the field makes the next initRingtone fetch the vibrator service again.
                vibrator = null;
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
