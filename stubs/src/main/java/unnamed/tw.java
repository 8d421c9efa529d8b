// Stand-in for the crash-report SDK the release build starts as tw.a(context, appId, channel,
// 1, null) (an obfuscated name; no served library matches its call). A crash-report service is
// not rebuilt here: this keeps what it was started with and reports nothing.
package unnamed;

import android.content.Context;

public class tw {
    private static String sAppId;
    private static String sChannel;

    public static void a(Context context, String appId, String channel, int deviceType, Object listener) {
        sAppId = appId;
        sChannel = channel;
    }
}
