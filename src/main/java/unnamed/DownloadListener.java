package unnamed;

/**
 * Hears how a DownloadTask2 goes and ends; callers override what they need.
 */
public abstract class DownloadListener {

    /** Told when the task starts; this downloader knows no length yet, so both are 0. */
    public void pending(DownloadTask2 task, int soFarBytes, int totalBytes) {
    }

    /** Bytes received so far of the total. */
    public void progress(DownloadTask2 task, int soFarBytes, int totalBytes) {
    }

    public void completed(DownloadTask2 task) {
    }

    public void error(DownloadTask2 task, Throwable e) {
    }

    /** Never told here: this downloader does not pause. */
    public void paused(DownloadTask2 task, int soFarBytes, int totalBytes) {
    }

    /** Never told here: this downloader runs every task it is given. */
    public void warn(DownloadTask2 task) {
    }
}
