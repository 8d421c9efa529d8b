package unnamed;

/**
 * Hears how a DownloadTask2 ends; callers override what they need.
 */
public abstract class DownloadListener {

    public void completed(DownloadTask2 task) {
    }

    public void error(DownloadTask2 task, Throwable e) {
    }
}
