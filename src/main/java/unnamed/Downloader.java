package unnamed;

/**
 * The app's file download library's entry: a task for a URL, started by the caller.
 */
public final class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public DownloadTask2 createTask(String url) {
        return new DownloadTask2(url);
    }

    public DownloadTask2 create(String url) {
        return new DownloadTask2(url);
    }
}
