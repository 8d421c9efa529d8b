package unnamed;

/**
 * Download progress: bytes read so far of the body's length.
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength);
}
