/*
 * Callback for one result or one failure; NO_OP is a shared instance that ignores both, for
 * callers that need no reaction.
 */
package unnamed;

public interface Callback2<T> {

    Callback2 NO_OP = new NoOpCallback();

    void onSuccess(T result);

    void onFailure(Exception e);

    class NoOpCallback implements Callback2<Object> {

        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(Exception e) {

        }
    }
}
