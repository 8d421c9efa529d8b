package unnamed;

/** The GIF export's callback: the same calls as a video export's (CompressCallback). */
public interface lh extends CompressCallback {
}
