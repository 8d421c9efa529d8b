package unnamed;

import com.telmetor.baseframework.net.OkHttpDownload;
import com.telmetor.baseframework.net.SimpleResponseListener;

/**
 * One download of a URL to a file; its listener hears the end (completed or error) on the main
 * thread, and the bytes received once the file is whole.
 */
public class DownloadTask2 {
    private String mUrl;
    private String mPath;
    private DownloadListener mListener;
    private Object mTag;
    private boolean mError;

    public DownloadTask2(String url) {
        mUrl = url;
    }

    public void setFilePath(String path) {
        mPath = path;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getFilePath() {
        return mPath;
    }

    public String getTargetFilePath() {
        return mPath;
    }

    public void setListener(DownloadListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public String getSavePath() {
        return mPath;
    }

    /** Whether the download failed. */
    public boolean isError() {
        return mError;
    }

    /** How many progress reports to give: progress is told once, at the end. */
    public void setCallbackProgressTimes(int times) {
    }

    /** The step of progress reports: progress is told once, at the end. */
    public void setProgressStep(int step) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** The least time in ms between two progress reports: progress is told once, at the end, so none is kept. */
    public void setProgressInterval(int interval) {
    }

    public void start() {
        if (mListener != null) {
            mListener.pending(this, 0, 0);
        }
        OkHttpDownload.getInstance().start(mUrl, mPath, null, new SimpleResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (mListener != null) {
                    int size = (int) new java.io.File(mPath).length();
                    if (size > 0) {
                        mListener.progress(DownloadTask2.this, size, size);
                    }
                    mListener.completed(DownloadTask2.this);
                }
            }

            @Override
            public void onErrorResponse(String error, Throwable throwable) {
                mError = true;
                if (mListener != null) {
                    mListener.error(DownloadTask2.this, throwable);
                }
            }
        });
    }
}
