/*
 * Drives an Android MediaPlayer for a playback test and turns its callbacks into measurement
 * notifications. prepare validates the URL, attaches the display if a SurfaceHolder was given
 * (otherwise it mutes), registers this object as every listener, and starts asynchronous
 * preparation. onPrepared starts playback once per preparation, onInfo maps rendering and
 * buffering codes, and onSeekComplete accumulates seek statistics. Every terminal path (stop,
 * release, error, empty URL) ends in onCompletion. onCompletion resets and releases the player,
 * replaces it with a fresh instance and clears the surface, volume and prepared flag, so
 * setSurface has to be called again before the next prepare to get a display.
 */
package com.raltatia.datacollection.measurements.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.Serializable;

public final class VideoPlayer extends PlayerBase implements PlayerControl, Serializable {

    /**
     * Subclasses MediaPlayer only to add Serializable, matching this Serializable player.
     */
    public static final class VideoMediaPlayer extends MediaPlayer implements Serializable {
    }

    private float volume = 1.0f;
    private VideoMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean prepared = false;

    public VideoPlayer(VideoMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void setSurface(Object surface) {
        // A null or non-SurfaceHolder argument is ignored, keeping any holder already set.
        if (surface != null && (surface instanceof SurfaceHolder)) {
            this.surfaceHolder = (SurfaceHolder) surface;
        }
    }

    @Override
    public final void stop() {
        if (surfaceHolder != null) {
            this.surfaceHolder.setFormat(-2);
        }
        // stop reports a playback error before tearing down, while release reports video stopped;
        // both then reset through onCompletion.
        onPlaybackError();
        this.onCompletion(this.player);
    }

    @Override
    public final void release() {
        if (surfaceHolder != null) {
            this.surfaceHolder.setFormat(-2);
        }
        onVideoStopped();
        this.onCompletion(this.player);
    }

    @Override
    public final void prepare(VideoSource source) {
        final String videoUrl = source.getUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            // With no URL, the error is NO_CONNECTION when there is no connection and EMPTY_URL
            // otherwise. The player is then reset and playback never starts.
            if (!hasConnection()) {
                this.reportError("NO_CONNECTION");
            } else {
                this.reportError("EMPTY_URL");
            }
            onCompletion(this.player);
            return;
        }
        this.setSource(videoUrl);

        try {
            // With a surface, the video is displayed at full volume 1.0; without one, it plays
            // muted at 0.0.
            if (this.surfaceHolder != null) {
                player.setDisplay(this.surfaceHolder);
                volume = 1.0f;
            } else {
                volume = 0.0f;
            }

            player.setVolume(volume, volume);
            // Listeners are attached before setDataSource and prepareAsync, so the onPrepared and
            // error callbacks are in place when preparation begins.
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(videoUrl);
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            // Any setup failure goes through stop, which reports an error and resets the player.
            this.stop();
        }
    }

    @Override
    public final int getCurrentPosition() {
        // Returns -1 when the player is in a state where the position cannot be read.
        try {
            return this.player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public final long getDuration() {
        try {
            // MediaPlayer's int duration is widened to long, and -1L is returned when the state
            // forbids the query.
            return this.player.getDuration();
        } catch (IllegalStateException e) {
            return -1L;
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        reportBuffering(percent);
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // reset and release are in separate try blocks, so release still runs if reset throws.
        try {
            this.player.reset();
        } catch (IllegalStateException e) {
            ;
        }

        try {
            this.player.release();
        } catch (IllegalStateException e) {
            ;
        }

        this.clearState();
        // The new player has no listeners or data source, so it works only after prepare registers
        // them again.
        this.player = new VideoMediaPlayer();
        this.surfaceHolder = null;
        this.volume = 1.0f;
        this.prepared = false;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        onPlaybackError();
        this.onCompletion(this.player);
        return false;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Rendering start counts as playing, and buffering start and end are forwarded. Returning
        // false leaves any other info code unhandled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                this.notifyPlaying();
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                this.onBufferStart();
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                this.onBufferEnd();
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // The prepared flag makes repeated onPrepared calls no-ops until onCompletion clears it.
        if (this.prepared) {
            return;
        }

        prepared = true;
        // The duration is recorded before the prepared notification, so listeners of that
        // notification can read it.
        this.setDuration(this.getDuration());
        this.notifyPrepared();

        try {
            this.player.start();
            this.notifyStarted();
            this.notifyPlaying();
        } catch (IllegalStateException e) {
            // If start fails, the player is stopped, which reports an error and resets it.
            this.stop();
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        this.setVideoSize(width, height);
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        // seeking is a Boolean: both null and false mean no seek is in progress, so the callback
        // is ignored.
        if (this.seeking == null || !this.seeking) {
            return;
        }

        ++this.seekingCounter;
        // seekStart holds the start uptime before this line and the elapsed time after it. For
        // example, a start at 10000 and completion at 10350 give 350, which is added to
        // seekingTime while seekingCounter rises by 1.
        this.seekStart = SystemClock.uptimeMillis() - this.seekStart;
        this.seekingTime += this.seekStart;
        this.updateSeekState();
        measurement.onSeekEnd();
        recordEvent("VIDEO_SEEK_END", (EventLog.Entry[]) null);
        // Clearing the flag stops a repeated completion callback for the same seek from being
        // counted twice.
        this.seeking = false;
    }
}
