// Stand-in for JiGuang's one-click phone verification SDK (cn.jiguang.sdk:jverification, not
// served). It answers as a phone where the SDK cannot get the number from the carrier: pre-login
// fails, and so does every one-click login, so the app keeps to its normal login page.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** The SDK's pre-login failure code. */
    public static final int PRE_LOGIN_FAILED = 7001;
    /** The SDK's one-click login failure code. */
    public static final int LOGIN_FAILED = 6001;

    private static boolean sInited;
    private static JVerifyUIConfig sUIConfig;

    public static void init(Context context) {
        sInited = true;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(PRE_LOGIN_FAILED, sInited ? "no carrier network for verification" : "not init");
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        sUIConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        listener.onResult(LOGIN_FAILED, "no carrier network for verification", "");
    }

    public static void dismissLoginAuthActivity() {
    }
}
