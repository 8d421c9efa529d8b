/*
 * Callback that receives progress reported as an index and a finish signal.
 */
package unnamed;

public interface ProgressCallback {
    void onProgress(int index);
    void onFinish();
}
