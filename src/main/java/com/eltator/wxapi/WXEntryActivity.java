/*
 * Receives callbacks from the WeChat open SDK for share and login requests and turns each result
 * into local broadcasts and toasts. onCreate builds the API object and hands it the launching
 * intent. onNewIntent reuses that object for later intents, and the SDK then calls onReq or onResp
 * on this activity. Every callback path ends by finishing the activity.
 */
package com.eltator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.SoftInputUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.eltator.R;
import com.eltator.util.LoginUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    public static final String ACTION_SHARE_SUCCESS = "ACTION_SHARE_SUCCESS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
        // handleIntent parses the intent and dispatches the result to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored with setIntent so that getIntent returns the newest intent. api was created in
        // onCreate, which always runs before this method.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            finish();
            return;
        }
        if (baseResp instanceof SendMessageToWX.Resp) {
            String result;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = getString(R.string.share_success);
                    // A successful share sends two broadcasts: the plain ACTION_SHARE_SUCCESS and
                    // SHARE_RESULT_SUCCESS, which carries the channel name.
                    sendBroadcast(new Intent(ACTION_SHARE_SUCCESS));
                    //分享成功的广播
                    Intent successIntent = new Intent("SHARE_RESULT_SUCCESS");
                    successIntent.putExtra("share_channel", "weixin");
                    sendBroadcast(successIntent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = getString(R.string.share_cancel);
                    break;
                default:
                    result = getString(R.string.share_fail);
                    break;
            }
            Utils.Log(Utils.LogType.ERROR, "*****************onResp:" + baseResp.errCode + "/" + result);
            // Only success is shown to the user; cancel and failure texts are only logged.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Utils.showToast(this, result);
            }

        } else if (baseResp instanceof SendAuth.Resp) {
            String result = "";
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    Utils.Log("weixin login : " + resp.toString());
                    Intent authSuccessIntent = new Intent("AUTH_SUCCESS_FROM_WX");
                    // Restricted to this app's package. It is the only auth broadcast that carries
                    // the AUTH_CODE, AUTH_URL and AUTH_STATE extras.
                    authSuccessIntent.setPackage(getPackageName());
                    authSuccessIntent.putExtra("AUTH_CODE", resp.code);
                    authSuccessIntent.putExtra("AUTH_URL", resp.url);
                    authSuccessIntent.putExtra("AUTH_STATE", resp.state);
                    sendBroadcast(authSuccessIntent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // During quick login, showOrHide is called on the open soft keyboard when the
                    // user cancels.
                    if (LoginUtils.isQuickLogin && SoftInputUtil.isOpen(this)) SoftInputUtil.showOrHide(this);
                    result = getString(R.string.cancel_login);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = getString(R.string.oauth_fail);
                    break;
                default:
                    result = getString(R.string.unknow);
                    break;
            }
            if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                // Failures reuse the success action but carry no extras. For example,
                // ERR_AUTH_DENIED sends this broadcast and then shows the oauth_fail text.
                sendBroadcast(new Intent("AUTH_SUCCESS_FROM_WX"));
            }
            // result stays empty on ERR_OK, so a successful login shows no toast.
            if (StringUtils.isNotBlank(result)) Utils.showToast(this, result);
        }
        finish();
    }

}
