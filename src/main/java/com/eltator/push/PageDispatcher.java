/*
 * Turns a JSON page-jump string into a screen launch: PageIndex.getPageIndex maps the "type" key
 * to an index, and a switch picks the target. dispatch serves in-app links; dispatchPush serves
 * push payloads and finishes the hosting activity on every normal return; dispatchHomeIntent runs
 * dispatch in a mode that never sends the user to login. The login-gated targets (messages,
 * favors, and web with login) return true only when they started the login screen, carrying the
 * same JSON so the jump can resume afterwards. For a push, these targets open nothing themselves
 * when the user is logged in, so dispatchPush opens home with the payload instead.
 */
package com.eltator.push;

import android.app.Activity;
import android.content.Intent;

import com.telmetor.baseframework.utils.StringUtils;
import com.eltator.ui.SplashActivity;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.home.PersonalWorkDetailActivity;
import com.eltator.ui.home.WorkListNewActivity;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.MessageActivity;
import com.eltator.ui.mine.PersonalActivity;
import com.eltator.ui.overseas.OverseasHomeActivity;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.template.TemplateLoadingActivity;
import com.eltator.util.InitializeUtil;
import com.eltator.util.InternationalHelper;
import com.eltator.util.PageUtils;

import org.json.JSONObject;

import unnamed.UrlRouter;

/**
 * 分发页面跳转的json值
 */

public class PageDispatcher {

    //是否是push拉起，默认为否
    private boolean mFromPush = false;

    /**
     * Set by dispatchHomeIntent and never cleared, so an instance used that way never starts login
     * on any later call.
     */
    private boolean mDispatchHomeIntent = false;

    private Activity mActivity;

    /** Whether the app's init had started before the dispatching screen was created (its creation starts it). */
    boolean mAppInitStarted = InitializeUtil.appInitStarted;

    /**
     * Leaves mFromPush false, so login-gated targets open directly once the user is logged in.
     */
    public PageDispatcher(Activity activity){
        this.mActivity = activity;
    }

    public PageDispatcher(Activity activity, boolean fromPush) {
        mActivity = activity;
        mFromPush = fromPush;
    }

    private boolean isLogin(){
        return LoginState.isLogin(mActivity);
    }

    /**
     * Any parse failure is caught and turned into null, which callers treat as nothing to
     * dispatch.
     */
    private JSONObject parseJsonObject(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
        }catch (Exception e){
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    private void startActivity(Intent intent){
        mActivity.startActivity(intent);
    }

    /**
     * Sends the whole JSON along so the login flow can resume the jump; mFromPush records whether
     * it came from a push.
     */
    private void startLoginActivity(String json){
        PageIntent pageIntent = new PageIntent(json,mFromPush);
        PageUtils.startLoginActivity(mActivity,pageIntent,null);
    }

    /**
     * Returns true only when it started login. If logged in, it opens the follow list unless this
     * is a push, and returns false either way. If not logged in while in home-intent mode, it
     * returns false without opening anything.
     */
    private boolean toFavors(String json){
        if (isLogin()){
            if(!this.mFromPush) {
                WorkListNewActivity.startWorkListActivity(mActivity, "FollowUpdateActivity");
            }
            return false;
        }else {
            if(mDispatchHomeIntent){
                return false;
            }

            startLoginActivity(json);
            return true;
        }
    }

    /**
     * isToUser goes to the home screen as INTENT_TO_USERCENTER; pageIntent is attached only when
     * non-null.
     */
    private void toHome(boolean isToUser, PageIntent pageIntent) {
        Intent intent = new Intent(mActivity, VersaHomeActivity.class);
        intent.putExtra("INTENT_TO_USERCENTER", isToUser);
        if(null != pageIntent) {
            intent.putExtra(PageIntent.PAGE_INTENT, pageIntent);
        }
        startActivity(intent);
    }

    /**
     * Same contract as toFavors, with the message screen as the target.
     */
    private boolean toMessages(String json){
        if (isLogin()){
            if(!this.mFromPush) {
                Intent intent = new Intent(mActivity, MessageActivity.class);
                startActivity(intent);
            }
            return false;
        }else {
            if(mDispatchHomeIntent){
                return false;
            }

            startLoginActivity(json);
            return true;
        }
    }

    /**
     * fromSpread is passed through to the detail screen; dispatch sets it when detailFlag is "1".
     */
    private void toPic(boolean fromSpread,String workId){
        PersonalWorkDetailActivity.enter(mActivity,workId, fromSpread);
    }

    private void toProSubscription() {
        ProActivity.enter(mActivity, "Push", ProSource.Companion.getDefault());
    }

    private void toSelectPhoto(PageIntent pageIntent) {
        Intent intent = new Intent(mActivity, OverseasHomeActivity.class);
        if(null != pageIntent) {
            intent.putExtra(PageIntent.PAGE_INTENT, pageIntent);
        }
        startActivity(intent);
    }

    private void toUser(String uid){
        Intent intent = new Intent(mActivity, PersonalActivity.class);
        intent.putExtra("FKEY_USER_ID",uid);
        startActivity(intent);
    }

    /**
     * Login is checked only when needLogin is set. Otherwise the url is opened unless this is a
     * push, and false is returned. Example: with login true and the user logged out, normal mode
     * starts login and returns true.
     */
    private boolean toWeb(String json, String url, String title, boolean needLogin){
        if (needLogin && !isLogin()){
            if(mDispatchHomeIntent){
                return false;
            }

            startLoginActivity(json);
            return true;
        }else {
            if(!this.mFromPush) {
                UrlRouter.openUrl(mActivity, title, url, true);
            }
            return false;
        }
    }

    public void dispatch(String arg) {
        JSONObject json = parseJsonObject(arg);
        // Unparseable input launches nothing.
        if (json == null) {

            return;
        }

        try {
            // A missing or unknown "type" maps to -1 and falls to the default branch, which
            // launches nothing.
            String jsonLink = json.optString(PageIndex.INTENT_TYPE);
            switch (PageIndex.getPageIndex(jsonLink)) {
                case PageIndex.INDEX_MAIN:
                    toHome(false, null);
                    break;
                case PageIndex.INDEX_USER: {
                    // Without a uid, home is opened with INTENT_TO_USERCENTER set to true instead.
                    String uid = json.optString("uid");
                    if (StringUtils.isNotBlank(uid)) {
                        toUser(uid);
                    } else {
                        toHome(true, null);
                    }
                    break;
                }
                case PageIndex.INDEX_MESSAGE: {
                    toMessages(arg);
                    break;
                }
                case PageIndex.INDEX_PIC_DETAIL: {
                    String workId = json.optString("workId");
                    String spreadStr = json.optString("detailFlag");
                    if (StringUtils.isNotBlank(workId)) {
                        // A detailFlag of "1" selects fromSpread; any other value or a missing key
                        // gives false. A blank workId opens nothing.
                        toPic("1".equalsIgnoreCase(spreadStr), workId);
                    }
                    break;
                }
                case PageIndex.INDEX_FAVORS:
                    toFavors(arg);
                    break;
                case PageIndex.INDEX_WEB: {
                    String url = json.optString("url");
                    String title = json.optString("title");
                    // optBoolean yields false when "login" is absent, so the page opens without a
                    // login check.
                    boolean needLogin = json.optBoolean("login");
                    if (StringUtils.isNotBlank(url))  {
                        toWeb(arg, url, title, needLogin);
                    }
                    break;
                }

                case PageIndex.INDEX_VIP_SUBSCRIPTION: {
                    toProSubscription();
                    break;
                }

                default :
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchHomeIntent(String arg) {
        // Sets the flag before dispatching so that login-gated targets return false instead of
        // starting login.
        mDispatchHomeIntent = true;
        dispatch(arg);
    }

    public void dispatchPush(String arg) {

        // In this branch only the select-photo type is routed, and every outcome ends by finishing
        // the activity.
        if (InternationalHelper.isUtil()) {
            // If init had not started before the hosting screen was created, the splash screen is
            // started before any target.
            if (!mAppInitStarted) {
                Intent intent = new Intent(mActivity, SplashActivity.class);
                startActivity(intent);
            }

            JSONObject json = parseJsonObject(arg);
            if (json == null) {
                mActivity.finish();
                return;
            }
            try {
                String jsonLink = json.optString(PageIndex.INTENT_TYPE);
                switch (PageIndex.getPageIndex(jsonLink)) {
                    case PageIndex.INDEX_SELECT_PHOTO: {
                        toSelectPhoto(null);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mActivity.finish();
            return;
        }



        JSONObject json = parseJsonObject(arg);
        if (json == null) {
            mActivity.finish();
            return;
        }

        try {
            String jsonLink = json.optString(PageIndex.INTENT_TYPE);
            switch (PageIndex.getPageIndex(jsonLink)) {
                // These five types open their target at once and finish, with no login check.
                case PageIndex.INDEX_SELECT_PHOTO: {
                    toSelectPhoto(null);
                    mActivity.finish();
                    return;
                }
                case PageIndex.INDEX_MAIN: {
                    toHome(false, null);
                    mActivity.finish();
                    return;
                }
                case PageIndex.INDEX_VIP_SUBSCRIPTION: {
                    toProSubscription();
                    mActivity.finish();
                    return;
                }
                case PageIndex.INDEX_INVITE: {
                    // The invite payload goes to home with fromPush set to false.
                    toHome(false, new PageIntent(arg, false));
                    mActivity.finish();
                    return;
                }
                case PageIndex.INDEX_TEMPLATE: {
                    // The schema value is handed to the template loader as is.
                    String schema = json.optString("schema");
                    TemplateLoadingActivity.Companion.startActivity(mActivity, schema);
                    mActivity.finish();
                    return;
                }
                case PageIndex.INDEX_MESSAGE: {
                    // Finish early only when login was started; otherwise fall through to the home
                    // jump below.
                    if(toMessages(arg)){
                        mActivity.finish();
                        return;
                    }
                    break;
                }
                case PageIndex.INDEX_FAVORS:
                    if(toFavors(arg)){
                        mActivity.finish();
                        return;
                    };
                    break;
                case PageIndex.INDEX_WEB: {
                    String url = json.optString("url");
                    String title = json.optString("title");
                    boolean needLogin = json.optBoolean("login");
                    // A blank url skips toWeb and falls through to the home jump.
                    if (StringUtils.isNotBlank(url))  {
                        if(toWeb(arg, url, title, needLogin)){
                            mActivity.finish();
                            return;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached by types not handled above, by login-gated targets that opened nothing, and
        // after an exception in the switch. Home receives the payload flagged as a push. Example:
        // type "attention" with a logged-in user makes toFavors return false, so home opens with
        // PageIntent(arg, true).
        toHome(false, new PageIntent(arg, true));
        mActivity.finish();
    }
}
