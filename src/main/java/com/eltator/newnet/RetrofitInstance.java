/*
 * Caches one OkHttpClient, Retrofit and pair of services built for a single router address.
 * getInstance rebuilds all of them when OpenApi's router differs from the cached one, so callers
 * that kept an older instance still reach the old address. The client's interceptor adds the
 * common headers to every request it sends, including FileDownloadUtil downloads.
 */
package com.eltator.newnet;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.model.template.GsonInstance;
import com.eltator.newnet.service.BaseService;
import com.eltator.newnet.service.FeedService;
import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.AppUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit services on the API address (OpenApi's router). Every request carries the
 * user token, the device id, the app version and the device language and country as headers. A new router
 * (a debug build's stored one, or a test's) takes effect at the next getInstance().
 */
public class RetrofitInstance {

    private static RetrofitInstance sInstance;

    public final OkHttpClient client;
    public final BaseService baseService;
    public final FeedService feedService;
    /**
     * The router this instance was built for; getInstance compares it with the current one to
     * detect a change.
     */
    private final String mRouter;

    private RetrofitInstance(String router) {
        mRouter = router;
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(withCommonHeaders(chain.request())))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(router)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonInstance.INSTANCE.getRetrofitGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        baseService = retrofit.create(BaseService.class);
        feedService = retrofit.create(FeedService.class);
    }

    /**
     * Synchronized so that concurrent callers cannot build two instances for the same router.
     */
    public static synchronized RetrofitInstance getInstance() {
        String router = OpenApi.getRouter();
        if (sInstance == null || !sInstance.mRouter.equals(router)) {
            sInstance = new RetrofitInstance(router);
        }
        return sInstance;
    }

    /**
     * header() replaces any same-named header the request already has. Language and country are
     * read for each request, so a locale change applies at once.
     */
    private static Request withCommonHeaders(Request request) {
        Request.Builder builder = request.newBuilder()
                .header("language", Locale.getDefault().getLanguage())
                .header("country", Locale.getDefault().getCountry());
        Context context = AppUtil.context;
        // Without an app context, only language and country are sent.
        if (context != null) {
            String token = LoginState.getUserToken(context);
            // An empty or null token adds no header, so a logged-out request carries none.
            if (!TextUtils.isEmpty(token)) {
                builder.header("token", token);
            }
            String deviceId = AppUtil.getStoredDeviceId(context);
            if (deviceId != null) {
                builder.header("deviceId", deviceId);
            }
            String version = AppUtil.getAPPVersion(context);
            if (version != null) {
                builder.header("version", version);
            }
        }
        return builder.build();
    }
}
