/*
 * Plays an alert sound with a vibration burst and reacts to audio focus changes while it sounds.
 * start() caches the context, vibrator and audio manager, then playAlarm() stops any earlier
 * alert, requests transient focus on the alarm stream, reads the ringtone path from
 * AlarmPreferences and starts a looping MediaPlayer. Focus callbacks are forwarded to a Handler,
 * which pauses on transient loss, stops on permanent loss and replays on regain; the playing and
 * resumable flags are shared between these paths. stop() releases the player, cancels vibration
 * and abandons focus, and getDuration() reports the length of the last loaded sound.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;

import java.io.File;
import java.io.IOException;

public class AlertRinger {

    /**
     * Owned by this class and set to null after release by stop() or the error listener, so each
     * use checks for null first.
     */
    private MediaPlayer mediaPlayer;

    private Vibrator vibrator;

    private android.content.Context context;

    private final int focusMode = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;

    private AudioManager audioManager = null;

    /**
     * Cleared when a transient focus loss pauses playback; the focus-gain branch replays only
     * while this is false.
     */
    private boolean resumable = true;

    /**
     * True from the end of playAlarm() until stop(); the focus loss branches do nothing unless it
     * is set.
     */
    private boolean playing = false;

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Posts with what 2 and the focus change in arg1, so the handler below processes it on
            // the Handler's thread.
            handler.obtainMessage(2, focusChange, 0).sendToTarget();
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs AlertRinger.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    switch (msg.arg1) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                            // Ignores the loss when nothing is sounding or an error has already
                            // released the player.
                            if (!playing || mediaPlayer == null)
                                return;
                            mediaPlayer.pause();
                            resumable = false;
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_LOSS: {
                            if (!playing || mediaPlayer == null)
                                return;
                            stop();
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_GAIN: {
                            if (playing && !resumable) {
                                // Replays from scratch through playAlarm(), which stops, requests
                                // focus again and builds a new player rather than resuming the
                                // paused one.
                                playAlarm(context);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Must run before playAlarm() and preparePlayer(), which rely on the context, vibrator and
     * audio manager set here.
     */
    public void start(android.content.Context context) {
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        this.audioManager = (AudioManager) this.context.getSystemService(android.content.Context.AUDIO_SERVICE);
        playAlarm(context);
    }

    private void playAlarm(Context context) {

        // Releases any player left from an earlier call before a new one is created, and abandons
        // focus before it is requested again.
        stop();

        this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_ALARM, focusMode);

        // Play the alarm audio
        AlarmPreferences alarmPreferences = new AlarmPreferences(context);
        String alarmPath = alarmPreferences.getAlertRingPath();
        Uri alert = Uri.fromFile(new File(alarmPath));

        // Falls back to the default notification ringtone when the path yields the bare root file
        // URI.
        if (alert == null || alert.toString().equals("file:///")) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        mediaPlayer = new MediaPlayer();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener; nulling the field makes stop() skip the released player.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.stop();
                mp.release();
                mediaPlayer = null;
                return true;
            }
        });

        try {
            mediaPlayer.setDataSource(this.context, alert);
            preparePlayer(mediaPlayer);
            // MediaPlayer reports the duration in milliseconds.
            duration = (int)Math.ceil(mediaPlayer.getDuration());
        } catch (Exception e) {
            // On any failure the alert stays silent with duration 0, but the vibration and the
            // playing flag below are still set.
            duration = 0;
            try {
                // Must reset the media player to clear the error state.
                mediaPlayer.reset();
            } catch (Exception e2) {

            }
        }
        // The pattern alternates wait and vibrate times in milliseconds; a repeat index of -1
        // plays it once.
        vibrator.vibrate(new long[]{100, 250, 100, 500}, -1);
        playing = true;
    }

    private void preparePlayer(MediaPlayer mediaPlayer) throws IOException, IllegalArgumentException,
            IllegalStateException {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // A muted notification stream skips prepare and start, so the player stays idle and only
        // the vibration runs.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
    }

    /**
     * Vibration and focus are released on every call, even when nothing is playing; the player is
     * touched only while playing is true.
     */
    public void stop() {
        if (playing) {
            playing = false;
            // Stop audio playing
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * Written only by playAlarm().
     */
    int duration = 0;

    public int getDuration() {
        return duration;
    }

}
