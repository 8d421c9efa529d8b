/*
 * Kinds of media track: audio, video, closed captions and metadata.
 */
package unnamed;

public enum TrackType {
    AUDIO,
    VIDEO,
    CLOSED_CAPTION,
    METADATA;

    private TrackType() {
    }
}
