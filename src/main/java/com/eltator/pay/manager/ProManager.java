package com.eltator.pay.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.pay.note.LocalOrderNote;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.pro.model.VipModel;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Pro (VIP) state of this install, as the server confirms it: the signed-in account's, and the
 * orders paid on this device while signed out and not bound to an account yet. Whether Pro is on
 * sale here at all (isProEnable) comes with the same answer.
 */
public class ProManager {
    private static final String PKEY_PRO_ENABLE = "PKEY_PRO_ENABLE";
    private static final ProManager INSTANCE = new ProManager();

    private final BasePolicy mPolicy = new BasePolicy();

    public static ProManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the Pro state again. What is saved answers at once (the signed-in user's flag and
     * expiry; nothing for a guest), the server's answer follows, and a BasePolicy.VipNotify tells
     * that the refresh ended.
     */
    public void refreshVip() {
        Context context = AppUtil.context;
        boolean login = LoginState.isLogin(context);
        UserInfo.Result user = login ? LoginState.getUserResultInfo(context) : null;
        mPolicy.set(user != null && user.isPro(), user == null ? 0 : user.getVipExpireDate());
        RetrofitInstance.getInstance().baseService
                .getVipState(login ? LoginState.getUid(context) : null, TextUtils.join(",", LocalOrderNote.getUnbindOrderIds(context)))
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<VipModel>() {
                    @Override
                    public void onSuccess(VipModel model) {
                        if (model.result != null) {
                            mPolicy.set(model.result.isVip == 1, model.result.vipExpireDate);
                            SharedPrefUtil.getInstance(context).putBool(PKEY_PRO_ENABLE, model.result.proEnable);
                            saveUserVip(context, model.result);
                        }
                        EventBus.getDefault().post(new BasePolicy.VipNotify());
                    }

                    @Override
                    public void onFailure(String msg, @Nullable String code, @Nullable Throwable e) {
                        EventBus.getDefault().post(new BasePolicy.VipNotify());
                    }
                });
    }

    /** The signed-in user's saved Pro flag follows the answer, so every Pro mark agrees. */
    private static void saveUserVip(Context context, VipModel.Result vip) {
        UserInfo userInfo = LoginState.getUserInfo(context);
        if (LoginState.isLogin(context) && userInfo.result != null) {
            userInfo.result.setIsVip(vip.isVip);
            userInfo.result.setVipExpireDate(vip.vipExpireDate);
            LoginState.saveUserInfo(context, userInfo);
        }
    }

    /** Pro holds now: the last answer said so and its expiry has not passed. */
    public boolean isVip() {
        return mPolicy.isVip();
    }

    /** Pro is on sale here, so Pro items are offered (locked for others) rather than left out. */
    public boolean isProEnable() {
        return SharedPrefUtil.getInstance(AppUtil.context).getBool(PKEY_PRO_ENABLE, true);
    }

    /** When Pro ends (epoch milliseconds), 0 without Pro. */
    public long getExpireDate() {
        return mPolicy.getExpireDate();
    }

    public String getExpireDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(getExpireDate()));
    }
}
