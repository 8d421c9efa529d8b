package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * What failed when a video could not play: loading the source, a renderer (decoder), or
 * something else.
 */
public enum PlayerErrorInfo {
    SOURCE,
    RENDERER,
    UNEXPECTED;

    public static PlayerErrorInfo of(ExoPlaybackException e) {
        switch (e.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                return SOURCE;
            case ExoPlaybackException.TYPE_RENDERER:
                return RENDERER;
            default:
                return UNEXPECTED;
        }
    }
}
