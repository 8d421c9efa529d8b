package unnamed;

import com.telmetor.baseframework.net.OkHttpDownload;
import com.telmetor.baseframework.net.SimpleResponseListener;

/**
 * One download of a URL to a file; its listener hears the end (completed or error) on the main
 * thread.
 */
public class DownloadTask2 {
    private final String mUrl;
    private String mPath;
    private DownloadListener mListener;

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

    public void start() {
        OkHttpDownload.getInstance().start(mUrl, mPath, null, new SimpleResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (mListener != null) {
                    mListener.completed(DownloadTask2.this);
                }
            }

            @Override
            public void onErrorResponse(String error, Throwable throwable) {
                if (mListener != null) {
                    mListener.error(DownloadTask2.this, throwable);
                }
            }
        });
    }
}
