package unnamed;

/**
 * HttpManager.download's result, delivered on the main thread.
 */
public interface ResponseListener<T> {
    void onStart();

    void onResponse(T response);

    void onErrorResponse(String errorMessage, Throwable throwable);
}
