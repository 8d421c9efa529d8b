package com.telmetor.baseframework.httpdns;

import android.content.Context;

/**
 * The app's handle on an HTTP DNS service, set up once at start. The service's SDK is outside
 * code that no registry serves and is not part of this build, so init prepares nothing and host
 * names stay with the system resolver.
 */
public class HttpDnsInstance {

    private static final HttpDnsInstance INSTANCE = new HttpDnsInstance();

    public static HttpDnsInstance getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
