package com.eltator.oss;

import android.content.Context;

import com.eltator.model.AliyunModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;

/**
 * The OSS upload credentials (short-lived STS keys, bucket, endpoint) the app server hands out.
 * initAuth fetches them; uploads check isOssValid first.
 */
public class OssInstance {
    private static OssInstance sInstance;

    private AliyunModel mAuth;

    private OssInstance() {
    }

    public static synchronized OssInstance getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OssInstance();
        }
        return sInstance;
    }

    /**
     * Fetches new credentials; the listener, when given, is told once they are in. A failed fetch
     * keeps the old ones and tells no one.
     */
    public void initAuth(OnOssStateListener listener) {
        RetrofitInstance.getInstance().baseService.getOssAuth()
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriber<AliyunModel>() {
                    @Override
                    public void onSuccess(AliyunModel model) {
                        if (model.result == null) {
                            return;
                        }
                        mAuth = model;
                        if (listener != null) {
                            listener.onOssReady();
                        }
                    }

                    @Override
                    public void onFailure(String msg, String code, Throwable e) {
                    }
                });
    }

    /**
     * Credentials are there and not expired.
     */
    public boolean isOssValid() {
        return mAuth != null && mAuth.result != null && !mAuth.result.isExpired();
    }

    public AliyunModel getAuth() {
        return mAuth;
    }
}
