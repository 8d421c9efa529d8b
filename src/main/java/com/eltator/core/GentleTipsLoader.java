package com.eltator.core;

import android.content.Context;

import com.eltator.model.GentleTips;
import com.eltator.model.GentleTipsModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import java.util.List;
import java.util.Random;

/**
 * The friendly texts the server sends, in groups by type (waiting tips, list tips, ...). They are
 * kept in the preferences, so the last ones loaded serve until the next load.
 */
public class GentleTipsLoader {
    private static final String PKEY_GENTLE_TIPS = "PKEY_GENTLE_TIPS";
    private static GentleTipsLoader sInstance;

    private final Context mContext;
    private final Random mRandom = new Random();

    private GentleTipsLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GentleTipsLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GentleTipsLoader(context);
        }
        return sInstance;
    }

    public void loadTips() {
        RetrofitInstance.getInstance().baseService.getGentleTips()
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriber<GentleTipsModel>() {
                    @Override
                    public void onSuccess(GentleTipsModel model) {
                        if (model.result != null) {
                            SharedPrefUtil.getInstance(mContext).setDataList(PKEY_GENTLE_TIPS, model.result);
                        }
                    }

                    @Override
                    public void onFailure(String msg, String code, Throwable e) {
                    }
                });
    }

    /**
     * One text of the group of that type, picked at random; "" when there is none.
     */
    public String getTips(int type) {
        List<GentleTips> groups = SharedPrefUtil.getInstance(mContext).getDataList(PKEY_GENTLE_TIPS, GentleTips.class);
        for (GentleTips group : groups) {
            if (group.type == type && group.size() > 0) {
                return group.textList.get(mRandom.nextInt(group.size()));
            }
        }
        return "";
    }

    /**
     * All texts of the group of that type (a copy the caller may change); empty when there is none.
     */
    public List<String> getListTips(int type) {
        List<GentleTips> groups = SharedPrefUtil.getInstance(mContext).getDataList(PKEY_GENTLE_TIPS, GentleTips.class);
        for (GentleTips group : groups) {
            if (group.type == type && group.size() > 0) {
                return new java.util.ArrayList<>(group.textList);
            }
        }
        return new java.util.ArrayList<>();
    }

    /** The "recommend to friends" line of the settings (type 4); "" when there is none. */
    public String getRecommandText() {
        return getTips(4);
    }

    /** The line beside the login's agreement box (type 2); "" when there is none. */
    public String getCheckLegalProxy(Context context) {
        return getTips(2);
    }

    /** A line that invites to sign in daily (type 5), or the app's own when the server gave none. */
    public String getPersonSignTip(Context context) {
        String tip = getTips(5);
        return tip.isEmpty() ? context.getString(com.eltator.R.string.no_sign_hint) : tip;
    }
}
