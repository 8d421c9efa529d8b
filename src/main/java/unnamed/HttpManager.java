/*
 * Downloads URLs to local files through one shared OkHttp client and reports progress and results
 * on the Android main thread. When a download has a progress listener, the listener is stored in a
 * map under a random UUID tag carried on the request. An interceptor wraps each response body, so
 * reading through it looks up that tag and posts byte counts. writeToFile streams the body to
 * disk, and the ResponseListener hears of success or failure through the main-thread handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class HttpManager {
   public OkHttpClient client;
   public Map<String, ProgressListener> callbacks;
   public Handler mainHandler = new Handler(Looper.getMainLooper());
   public static volatile HttpManager instance;

    /**
     * Builds the shared instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each building one, and volatile makes the finished object
     * visible to other threads.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null)
                    instance = new HttpManager();
            }
        }
        return instance;
    }

    public HttpManager() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The progress interceptor is added before the logging one, so it wraps the body of the
        // response returned through the logging interceptor. BASIC logging covers request and
        // response lines, not bodies.
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
                    return wrapResponse(chain);
        }).addInterceptor(logInterceptor).build();
        callbacks = new HashMap<>();
    }

    private Response wrapResponse(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // This is the tag set in download; the body wrapper uses it to find the progress listener.
        String tag = (String) request.tag();
        Response originalResponse = chain.proceed(request);
        final ResponseBody responseBody = originalResponse.body();
        return originalResponse.newBuilder().body(new ProgressResponseBody(responseBody, tag)).build();
    }

    public class ProgressResponseBody extends ResponseBody {
       public ResponseBody body;
       @Nullable
        public String tag;

        public ProgressResponseBody(@Nullable ResponseBody body, String tag) {
            this.body = body;
            this.tag = tag;
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public BufferedSource source() {
            BufferedSource source = body.source();
            // Without a tag there is no listener to notify, so the body's own source is returned.
            if (tag == null) {
                return source;
            }
            // Each call builds a new wrapper with its own byte count and done flag.
            Source wrappedSource = this.source(source);
            return Okio.buffer(wrappedSource);
        }
        public Source source(Source source) {
            return new ForwardingSource(source) {
                long bytesRead = 0;
                boolean done = false;

                // Runs on the main thread. The listener is looked up on every read, so once its
                // entry is removed the updates stop. At end of stream it removes the entry, sends
                // one last update and marks itself done. Example: a 1000-byte body read as 600 and
                // then 400 bytes gives updates of (600, 1000), (1000, 1000) and a final (1000,
                // 1000). The total is -1 when the length is unknown.
                private void notifyProgress(long read) {
                    final ProgressListener callback = callbacks.get(tag);
                    if (callback != null && !done) {
                        if (read == -1) {
                            done = true;
                            callbacks.remove(tag);
                        }
                        callback.update(bytesRead, body.contentLength());
                    }
                }

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // The -1 that marks end of stream is not counted as bytes.
                    bytesRead += read == -1 ? 0 : read;
                    // Reads happen on the network thread; only the notification is posted to the
                    // main thread.
                    mainHandler.post(() -> notifyProgress(read));
                    return read;
                }
            };
        }
    }

    public static long writeToFile(Source input, File fileToSaveFd) throws IOException {
        // Nothing is written only when the file is missing and its parent directory can't be created
        if (!fileToSaveFd.exists() && !fileToSaveFd.getParentFile().exists() && !fileToSaveFd.getParentFile().mkdirs()) {
            input.close();
            return 0;
        }
        // Overwrites any existing file. Both the sink and the input are closed after the write,
        // whether or not it succeeds.
        BufferedSink sink = Okio.buffer(Okio.sink(fileToSaveFd));
        try {
            // Returns the number of bytes written, which is everything writeAll read from the
            // input.
            return sink.writeAll(input);
        } finally {
            try {
                sink.close();
            } finally {
                input.close();
            }
        }
    }

    /**
     * Starts an asynchronous download and returns its Call, or null when the request cannot be
     * built. receiver.onStart runs on the calling thread before the call is queued; every later
     * receiver callback is posted to the main thread.
     */
    public Call download(String url, @NonNull String localFilePath, @Nullable ProgressListener callback,
                         @NonNull ResponseListener<String> receiver) {
       String tag = null;
        if (callback != null) {
            tag = UUID.randomUUID().toString();
            this.callbacks.put(tag, callback);
        }
        final File fileToSaveFd = new File(localFilePath);
        Request request;
        try {
            // url() throws for a malformed or unsupported URL. The catch then removes the listener
            // entry registered above, so it is not left in the map.
            request = new Request.Builder().url(url)
                    .tag(tag)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            callbacks.remove(tag);
            return null;
        }
        // Keeps an effectively final copy of the tag for use in the callbacks below.
        final String requestTag = tag;
        Call call = client.newCall(request);
        receiver.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mainHandler.post(() -> {
                    callbacks.remove(requestTag);
                    receiver.onErrorResponse(e.getMessage(), e);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody body = response.body();
                // A response with a non-2xx code becomes an error with the message "HTTP " plus
                // the code, for example "HTTP 404", and its body is never read.
                if (!response.isSuccessful()) {
                    response.close();
                    final IOException e = new IOException("HTTP " + response.code());
                    mainHandler.post(() -> {
                        callbacks.remove(requestTag);
                        receiver.onErrorResponse(e.getMessage(), e);
                    });
                } else if (body != null) {
                    try {
                        // body.source() is the progress wrapper installed by the interceptor, so
                        // progress is reported while the file is written on the callback thread.
                        // Reading to the end also removes the listener entry.
                        HttpManager.writeToFile(body.source(), fileToSaveFd);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mainHandler.post(() -> {
                            callbacks.remove(requestTag);
                            receiver.onErrorResponse(e.getMessage(), e);
                        });
                        return;
                    }
                    // Success is reported only after the whole body has been written and both
                    // streams closed.
                    mainHandler.post(() -> receiver.onResponse(localFilePath));
                } else {
                    mainHandler.post(() -> {

                    });
                }
            }
        });
        return call;
    }
}
