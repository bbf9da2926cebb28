/*
 * Wraps a single shared MediaPlayer that the list rows and the detail screen use to play one
 * ringtone at a time. play either toggles the ringtone already loaded, or resets, builds a new
 * player for the new ringtone and prepares it asynchronously. Playback starts in the prepared
 * callback, and completion or any setup error goes back through reset. Every state change is
 * reported to the one registered listener, which is called without a null check and so must be set
 * before play. A play counter, seeded through setPlayCounter, triggers the interstitial while
 * supportInter is on.
 */
package com.cytetra.ringtones.popular_free;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.cytetra.ringtones.popular_free.model.Ringtone;
import com.cytetra.ringtones.popular_free.request.URLBuilder;

public class ThePlayer {
    private static final int PLAYS_BEFORE_INTER = 3;
    private static ThePlayer instance;
    private MediaPlayer mediaPlayer;
    private Ringtone ringtone;
    private OnPlayRingStateListener listener;
    private boolean supportInter;
    private int playCounter;

    public interface OnPlayRingStateListener {
        void onBeforePlay(Ringtone ringtone);
        void onPlay(Ringtone ringtone);
        void onPause(Ringtone ringtone);
        void onStop(Ringtone ringtone);
    }

    public static ThePlayer getInstance() {
        if (instance == null) {
            instance = new ThePlayer();
        }
        return instance;
    }

    public void setOnPlayRingStateListener(OnPlayRingStateListener listener) {
        this.listener = listener;
    }

    public void setSupportInter(boolean supportInter) {
        this.supportInter = supportInter;
    }

    public void setPlayCounter(int playCounter) {
        this.playCounter = playCounter;
    }

    // The ringtone already loaded pauses or resumes instead.
    public void play(Context context, Ringtone ring) {
        // Clicking the row that is already loaded only toggles pause and resume; preparing again
        // would restart the sound and count another play.
        if (mediaPlayer != null && ring.equals(ringtone)) {
            pauseResume();
            return;
        }
        reset();
        ringtone = ring;
        listener.onBeforePlay(ring);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            listener.onPlay(ringtone);
            // With the counter seeded at 0, the first two prepared playbacks make it 1 and 2, and
            // the third makes it 3, which meets PLAYS_BEFORE_INTER. Nothing here lowers it again,
            // so each later prepared playback also qualifies while supportInter is on.
            if (++playCounter >= PLAYS_BEFORE_INTER && supportInter) {
                MainApplication.get().showMInterstitialAd();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> reset());
        try {
            String path = ring.getPath();
            // There are three sources: an online path is relative to the storage base from
            // URLBuilder, a path starting with "/" is a file on disk, and anything else is opened
            // from the app's assets by offset and length.
            if (ring.isOnline()) {
                mediaPlayer.setDataSource(URLBuilder.getInstance().getStorage() + path);
            } else if (path.startsWith("/")) {
                mediaPlayer.setDataSource(path);
            } else {
                AssetFileDescriptor asset = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
                asset.close();
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Utils.LOG(e, "Play", ring.getName());
            reset();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            listener.onPause(ringtone);
        }
    }

    public void pauseResume() {
        if (isPlaying()) {
            pause();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
            listener.onPlay(ringtone);
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // onStop is told the ringtone before the field is cleared below, so the listener still
            // learns which one stopped.
            listener.onStop(ringtone);
        }
        ringtone = null;
    }
}
