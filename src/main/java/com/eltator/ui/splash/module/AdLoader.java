/*
 * Fetches the splash ad over the network and hands the outcome to a listener. loadAdModel
 * subscribes to the ad request; on success it starts preloading the image of an image ad and
 * passes the AdItem on, and on failure, including the timeout, it passes null instead. A listener
 * set after the response arrives misses that result.
 */
package com.eltator.ui.splash.module;

import android.app.Activity;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.ImageLoader;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.ui.splash.ad.bean.AdItem;
import com.eltator.ui.splash.ad.bean.AdItemResult;

import java.util.concurrent.TimeUnit;

public class AdLoader {
    private Activity mActivity;
    private OnAdLoaderListener mListener;
    public AdLoader(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns without preloading when the ad, its result or its image URL is missing, and for
     * non-image ads; preload exceptions are printed and swallowed so onAdLoad is still reached.
     */
    private void preloadImage(AdItem ad) {
        if (ad == null) {
            return;
        }
        AdItemResult item = ad.getResult();
        if (item == null) {
            return;
        }
        if (item.isImage() && item.getImageUrl() != null) {
            try {
                ImageLoader.getInstance(mActivity).preloadBitmap(item.getImageUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadAdModel() {
        // A response slower than 3 seconds fails with a timeout instead of being waited for; the
        // timeout comes before the scheduler, so it reaches the listener on the main thread too.
        RetrofitInstance.getInstance().baseService.getAd()
                .timeout(3, TimeUnit.SECONDS) // 3s
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<AdItem>() {
                    @Override
                    public void onSuccess(AdItem data) {
                        super.onSuccess(data);
                        preloadImage(data);
                        if (mListener != null) {
                            mListener.onAdLoad(data);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, @Nullable String message, @Nullable Throwable throwable) {
                        super.onFailure(errorCode, message, throwable);
                        if (mListener != null) {
                            // Failure is reported as a null ad, so the listener must handle null
                            // as "no ad".
                            mListener.onAdLoad(null);
                        }
                    }
                });
    }

    public void setOnAdLoaderListener(AdLoader.OnAdLoaderListener listener) {
        mListener = listener;
    }

    public interface OnAdLoaderListener {
        public void onAdLoad(AdItem ad);
    }
}
