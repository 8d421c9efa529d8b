/*
 * Wraps a MediaPlayerCore in one object that controls playback, chooses tracks and sources, and
 * passes player events on to a PlayerEventDispatcher. It keeps its own playWhenReady flag, so the
 * play or pause choice survives a surface change. It clears the dispatcher's prepared and
 * completed flags when a new source is set or playback restarts. The player's metadata and
 * buffering callbacks go to a WeakListenerForwarder, which reaches the wrapper through a weak
 * reference and passes them on through the static dispatch methods. Until setListener installs a
 * dispatcher, events are dropped and position and duration read 0.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MediaPlayerWrapper {

    public Context context;
    public MediaPlayerCore player;
    public PlayerEventDispatcher eventListener;
    /**
     * Holds the last play or pause request; setSurface applies it to the player again.
     */
    public boolean playWhenReady = false;
    /**
     * Registered as the player's metadata and buffering listener. It holds the wrapper only
     * weakly, so the player's reference to it does not keep this wrapper reachable.
     */
    @NonNull
    public WeakListenerForwarder forwarder;
    public VideoSurface config;

    public MediaPlayerWrapper(@NonNull Context context, @NonNull VideoSurface playerConfig) {
        // Must be created before init, because initPlayer registers it on the new player.
        this.forwarder = new WeakListenerForwarder(this);
        // Stores only the application context, not the Context that was passed in.
        this.context = context.getApplicationContext();
        this.config = playerConfig;
        this.init();
    }

    public void init() {
        this.initPlayer();
    }

    /**
     * Besides starting playback, this clears the dispatcher's completed-notified flag when a
     * dispatcher is set.
     */
    public void play() {
        player.setPlayWhenReady(true);
        if (eventListener != null)
            eventListener.setCompletedNotified(false);
        this.playWhenReady = true;
    }

    public void reset(boolean resetConfig) {
        player.reset();
        this.playWhenReady = false;
        // With resetConfig, the dispatcher is also asked to clear the surface held in config.
        // Without a dispatcher, only the player reset and the flag change happen.
        if (resetConfig && eventListener != null)
            eventListener.clearSurface(config);
    }

    /**
     * Unlike release, this also clears playWhenReady, so a later setSurface will not restart
     * playback.
     */
    public void stop() {
        player.release();
        this.playWhenReady = false;
    }

    public boolean isSupported() {
        return true;
    }

    @Nullable
    public Map<RendererType, TrackGroupArray> getTrackGroups() {
        return player.getAvailableTracks();
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public long getCurrentPosition() {
        // Gives 0 until a dispatcher exists and reports prepared; after that it returns the
        // player's own value. getDuration follows the same rule.
        return eventListener != null && eventListener.isPrepared()? player.getCurrentPosition(): 0;
    }

    public long getDuration() {
        return eventListener != null && eventListener.isPrepared()? player.getDuration(): 0;
    }

    public void initPlayer() {
        player = new MediaPlayerCore(this.context);
        player.setMetadataListener(forwarder);
        player.setBufferUpdateListener(forwarder);
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isLoading() {
        return this.player.isLoading();
    }

    public void prepare() {
        player.prepare();
    }

    public void setSurface(Surface surface) {
        this.player.setSurface(surface);
        // Applies a pending play request to the player again after the surface changes.
        if (this.playWhenReady)
            this.player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
        this.playWhenReady = false;
    }

    public void release() {
        player.release();
    }

    public boolean handleBackPress() {
        // If the player cannot restart, this returns false and nothing else changes. On success,
        // the prepared and completed flags are cleared on the dispatcher.
        if (!this.player.restart())
            return false;
        if (this.eventListener != null) {
            this.eventListener.setPreparedNotified(false);
            this.eventListener.setCompletedNotified(false);
        }
        return true;
    }

    public void seekTo(long position) {
        this.player.seekTo(position);
    }

    public void setDrmCallback(@Nullable MediaDrmCallback drmCallback) {
        player.setDrmCallback(drmCallback);
    }

    /**
     * Removes the previous dispatcher from the player before adding the new one, so only the
     * latest one receives player events.
     */
    public void setListener(PlayerEventDispatcher listener) {
        if (eventListener != null)
            player.removeListener(eventListener);
        this.eventListener = listener;
        player.addListener(eventListener);
    }

    public boolean setVolume(float volume) {
        return player.setVolume(volume);
    }

    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    public void selectTrack(RendererType rendererIndex, int groupIndex) {
        player.setSelectedTrack(rendererIndex, groupIndex);
    }

    public void setSource(@Nullable Uri uri) {
        this.prepareSource(uri, null);
    }

    /**
     * Clears the prepared flag first, then picks the source. A MediaSource wins over a uri. For
     * example, passing both a uri and a source loads only the source, and setSource(uri) goes down
     * the uri branch. If both are null, the player's source is set to null.
     */
    public void prepareSource(@Nullable Uri uri, @Nullable MediaSource mediaSource) {
        if (eventListener != null)
            eventListener.setPreparedNotified(false);
        // Rewinds to the start before the new source is set.
        player.seekTo(0);
        if (mediaSource != null) {
            player.setMediaSource(mediaSource);
            if (eventListener != null)
                eventListener.setCompletedNotified(false);
        } else if (uri != null) {
            player.setUri(uri);
            if (eventListener != null)
                eventListener.setCompletedNotified(false);
        } else {
            // No source is given here, so the completed flag is left as it was.
            player.setMediaSource(null);
        }
    }

    /**
     * Always reports success, whatever the player did with the speed.
     */
    public boolean setPlaybackSpeed(float speed) {
        player.setPlaybackSpeed(speed);
        return true;
    }

    public static class WeakListenerForwarder implements MetadataListener, BufferUpdateListener {

        /**
         * Weak, so the forwarder does not keep the wrapper alive once nothing else holds it.
         */
        public WeakReference<MediaPlayerWrapper> ref;

        public WeakListenerForwarder(MediaPlayerWrapper source) {
            this.ref = new WeakReference<>(source);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // If the wrapper has already been collected, the update is dropped.
            final MediaPlayerWrapper mediaPlayerWrapperRef = ref.get();
            if (mediaPlayerWrapperRef != null)
                MediaPlayerWrapper.dispatchBuffering(mediaPlayerWrapperRef, percent);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            final MediaPlayerWrapper mediaPlayerWrapperRef = ref.get();
            if (mediaPlayerWrapperRef != null)
                MediaPlayerWrapper.dispatchMetadata(mediaPlayerWrapperRef, metadata);
        }
    }

    public static void dispatchBuffering(MediaPlayerWrapper wrapper, int percent) {
        wrapper.notifyBufferingUpdate(percent);
    }

    public static void dispatchMetadata(MediaPlayerWrapper wrapper, Metadata metadata) {
        wrapper.notifyMetadata(metadata);
    }

    /**
     * With no dispatcher set, the event is dropped.
     */
    public final void notifyBufferingUpdate(int percent) {
        if (this.eventListener != null)
            this.eventListener.onBufferingUpdate(percent);
    }

    public final void notifyMetadata(Metadata metadata) {
        if (this.eventListener != null)
            this.eventListener.onMetadata(metadata);
    }
}
