package com.eltator.ui.imageedit.config;

import com.eltator.model.template.GsonInstance;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * A menu request on its way: it starts when made, and getResult / getMessage wait for its answer
 * (at most WAIT_SECONDS). The answer's text is kept as it came, so it can be written to the file
 * cache and read back the same.
 */
public class WaitRef<T> {
    public static final int WAIT_SECONDS = 15;

    private final CountDownLatch mAnswered = new CountDownLatch(1);
    private final Class<T> mModelClass;
    private volatile String mMessage;
    private volatile T mResult;

    public WaitRef(Observable<ResponseBody> request, Class<T> modelClass) {
        mModelClass = modelClass;
        request.subscribeOn(Schedulers.io()).subscribe(this::onAnswer, error -> mAnswered.countDown());
    }

    private void onAnswer(ResponseBody body) {
        try {
            mMessage = body.string();
            mResult = GsonInstance.INSTANCE.getRetrofitGson().fromJson(mMessage, mModelClass);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAnswered.countDown();
        }
    }

    private void await() {
        try {
            mAnswered.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The parsed answer; null when the request failed, did not parse or did not come in time. */
    public T getResult() {
        await();
        return mResult;
    }

    /** The answer's text; null as for getResult. */
    public String getMessage() {
        await();
        return mMessage;
    }
}
