/*
 * Runs one HttpRequest synchronously and wraps the response with the request, recording the URL,
 * size and elapsed time in NetworkStats.
 */
package unnamed;

import android.os.SystemClock;

import androidx.annotation.Nullable;

public final class RequestRunner {

    public HttpRequest request;

    public RequestRunner(HttpRequest request) {
        this.request = request;
    }

    @Nullable
    public final RequestResult execute() {
        long startTime = SystemClock.elapsedRealtime();
        RequestResult requestResult = null;

        try {
            // If the executor or the RequestResult constructor throws, the result stays null; an
            // exception from the stats calls still returns the built result.
            HttpResponse response = new HttpExecutor(request).execute();
            requestResult = new RequestResult(request, response);
            NetworkStats.getInstance().recordUrl(request.getUrl());
            NetworkStats.getInstance().recordSize(response.getContentLength());
            if (!response.isFromCache()) {
                // The duration covers building the result and recording the URL and size, and is
                // skipped for cached responses.
                long totalTime = SystemClock.elapsedRealtime() - startTime;
                NetworkStats.getInstance().recordDuration(totalTime);
            }
        } catch (Exception e) {
            // Do nothing;
        }

        return requestResult;
    }
}
