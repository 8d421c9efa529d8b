package com.telmetor.baseframework.net;

/**
 * Addresses of the app server. The router is the API address every Retrofit call and the RN
 * bridge's fetchData go to; it is a setting (debug builds restore a stored one at start, tests
 * and the start command point it at the server stand-in). The web pages live under its "wap/".
 */
public class OpenApi {

    private static String sRouter = "http://127.0.0.1:8000/";

    public static String getRouter() {
        return sRouter;
    }

    /**
     * A router without the closing slash gets one, so relative paths can be appended to it.
     */
    public static void setRouter(String router) {
        sRouter = router.endsWith("/") ? router : router + "/";
    }

    public static String getWapRouter() {
        return sRouter + "wap/";
    }

    public static String getTutorialWapUrl() {
        return getWapRouter() + "tutorial";
    }

    public static String getSignWapUrl() {
        return getWapRouter() + "sign";
    }
}
