package com.eltator.video;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The videos of one screen. Lists and previews stack as layers (addLayer, removeLayer); each
 * layer keeps the cards it shows and the one that plays. While something is registered with
 * addBanResumeAutoPlay (an open dialog) onResume does not start playback again. Whether videos
 * play muted is one setting for the whole app.
 */
public class ExoplayerManager {

    private static boolean sCloseVolume = true;

    private static class Layer {
        final Object owner;
        final Set<CommunityCardView> videos = new LinkedHashSet<>();
        CommunityCardView current;

        Layer(Object owner) {
            this.owner = owner;
        }
    }

    private final List<Layer> mLayers = new ArrayList<>();
    private final Set<Object> mBanResume = new HashSet<>();

    public ExoplayerManager() {
        mLayers.add(new Layer(null));
    }

    public static boolean isCloseVolume() {
        return sCloseVolume;
    }

    public static void reverseCloseVolume() {
        sCloseVolume = !sCloseVolume;
    }

    private Layer top() {
        return mLayers.get(mLayers.size() - 1);
    }

    /** The videos of the layer below stop while the new layer shows. */
    public void addLayer(Object owner) {
        pauseCurrentVideo();
        mLayers.add(new Layer(owner));
    }

    /** The bottom layer always stays. */
    public void removeLayer() {
        if (mLayers.size() > 1) {
            Layer removed = mLayers.remove(mLayers.size() - 1);
            for (CommunityCardView video : removed.videos) {
                video.pause();
            }
        }
    }

    public void add(CommunityCardView video) {
        top().videos.add(video);
    }

    public void remove(CommunityCardView video) {
        Layer layer = top();
        layer.videos.remove(video);
        if (layer.current == video) {
            layer.current = null;
        }
    }

    /** The playing video of the top layer; the one it replaces is paused. */
    public void setCurrentVideo(CommunityCardView video) {
        Layer layer = top();
        if (layer.current != null && layer.current != video) {
            layer.current.pause();
        }
        layer.current = video;
    }

    public void pauseCurrentVideo() {
        CommunityCardView current = top().current;
        if (current != null) {
            current.pause();
        }
    }

    public void playCurrentVideo() {
        CommunityCardView current = top().current;
        if (current != null) {
            current.play();
        }
    }

    /** Back to the start of the playing video, paused. */
    public void resetCurrentVideo() {
        CommunityCardView current = top().current;
        if (current != null) {
            current.pause();
            current.reset();
        }
    }

    /** Pauses every video of the top layer except keep (null pauses all). */
    public void stop(CommunityCardView keep) {
        Layer layer = top();
        for (CommunityCardView video : layer.videos) {
            if (video != keep) {
                video.pause();
            }
        }
        if (layer.current != null && layer.current != keep) {
            layer.current.pause();
        }
    }

    /** Frees the players of the top layer. */
    public void releaseVideoList() {
        Layer layer = top();
        for (CommunityCardView video : layer.videos) {
            video.release();
        }
        layer.videos.clear();
        layer.current = null;
    }

    public void addBanResumeAutoPlay(Object who) {
        mBanResume.add(who);
    }

    public void removeBanResumeAutoPlay(Object who) {
        mBanResume.remove(who);
    }

    public void onPause() {
        pauseCurrentVideo();
    }

    public void onResume() {
        if (mBanResume.isEmpty()) {
            playCurrentVideo();
        }
    }
}
