package com.telmetor.baseframework.share;

import android.content.Context;

import com.telmetor.baseframework.utils.Constant;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniApp {

    /**
     * Opens a WeChat mini program.
     *
     * @param miniProgramType "0" release, "1" test, "2" preview; anything else opens the release
     * @return false when WeChat did not take the request (for example, it is not installed)
     */
    public static boolean openMini(Context context, String userName, String path, String miniProgramType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = parseType(miniProgramType);
        return api.sendReq(req);
    }

    private static int parseType(String type) {
        if ("1".equals(type)) {
            return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        } else if ("2".equals(type)) {
            return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        return WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
    }
}
