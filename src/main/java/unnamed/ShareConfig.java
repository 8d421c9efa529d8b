package unnamed;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.share.WeiboConstants;
import com.telmetor.baseframework.utils.Constant;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's ids for each share channel, and the FileProvider authority files are shared through.
 */
public class ShareConfig {

    /**
     * The mini program that WeChat mini program shares open (placeholder, as in ShareUtil).
     */
    public static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    private final Context context;
    private WxApiHolder weChat;
    private final AuthInfo weiboConfig;
    private final String qqConfig;
    private final String channelConfig;

    public ShareConfig(Context context) {
        this.context = context.getApplicationContext();
        weiboConfig = new AuthInfo(context, WeiboConstants.APP_KEY, WeiboConstants.REDIRECT_URL, WeiboConstants.SCOPE);
        qqConfig = ShareUtil.QQ_APP_ID;
        channelConfig = context.getPackageName() + ".fileprovider";
    }

    /**
     * The WeChat API is made on first use, when a share goes to WeChat.
     */
    public WxApiHolder getWeChat() {
        if (weChat == null) {
            weChat = new WxApiHolder(WXAPIFactory.createWXAPI(context, Constant.APP_ID, false), MINI_PROGRAM_ID, false);
        }
        return weChat;
    }

    public AuthInfo getWeiboConfig() {
        return weiboConfig;
    }

    /**
     * The QQ app id.
     */
    public String getQqConfig() {
        return qqConfig;
    }

    /**
     * The FileProvider authority for Messenger, Discord and Instagram shares.
     */
    public String getChannelConfig() {
        return channelConfig;
    }
}
