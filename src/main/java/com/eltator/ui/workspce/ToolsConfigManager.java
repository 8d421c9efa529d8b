/*
 * Keeps app-wide settings in one lazily created instance. It holds feature flags, a media check
 * timeout, share bonus amounts, the sticker config and several model objects. init starts a config
 * request through RequestHelper, and the setters turn raw string values into the stored fields.
 * Most getters return a default when nothing is stored yet, so callers can read values before any
 * config arrives. saveConfig keeps only the static sticker entry, which getStickerItem later
 * copies and marks as a local sticker ready to render. Only getInstance is synchronized, and the
 * fields themselves are plain.
 */
package com.eltator.ui.workspce;

import android.content.Context;

import com.eltator.model.ProActivityModel;
import com.eltator.model.QuickLoginModel;
import com.eltator.model.ShareConfigItem;
import com.eltator.model.SplashVideoModel;
import com.eltator.model.StickerItem;
import com.eltator.model.StickerPosition;
import com.eltator.model.StickerWidgetPosition;
import com.eltator.model.ToolsConfig;
import com.eltator.statistics.GsonUtils;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.util.InternationalUtils;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ToolsConfigManager {
    private boolean isMediaCheckOpen = true;
    /**
     * Stays 10 until setTypeMediaCheckTime parses a valid integer.
     */
    private int mediaCheckTime = 10;
    private boolean isReconmendGuideOpen = false; // 是否弹出新首页引导
    private boolean mThirdAdOpen = true;  //第三方广告开关默认为开启
    public static final String TYPE_QUICK_LOGIN = "quick.login.android";
    public static final String TYPE_STICKER = "sticker.static.person";
    public static final String TYPE_DYNAMIC = "sticker.dynamic.person";

    public static final String TYPE_CHALLENGE = "user.challenge.master.switch";  //挑战赛Key

    public static final String TYPE_SHARE_INFO = "share.reward.info";  //分享奖励信息
    public static final String TYPE_MEDIA_CHECK_IS_OPEN = "media.check.status";  // 检测开关key
    public static final String TYPE_MEDIA_CHECK_TIME = "media.check.response.time";  // 检测超时时间key
    public static final String TYPE_PRO_ACTIVITY = "subscribe.page";
    public static final String TYPE_SPLASH_VIDEO = "boot.animation.video";   //开场视频
    public static final String TYPE_ACTIVITY_URL = "activity.url";
    public static final String TYPE_RECOMMEND_GUID_ABTEST = "abtest.app.user.guide.status";

    public static final String TYPE_PANGOLIN_IS_OPEN = "ad.oceanengine.switch"; //巨量引擎广告开关

    public static final String DEFAULT_REGISTE_MONEY = "2";  //默认注册邀请人获得滴滴擦个数
    public static final String DEFAULT_SHARE_MONEY = "10";  //默认的分享获得滴滴擦个数
    private ShareConfigItem mShareConfigItem;
    private QuickLoginModel mQuickLoginModel;
    private ProActivityModel mProActivityModel;
    /**
     * volatile, so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile ToolsConfigManager mInstance;
    /**
     * saveConfig filters by key, so this map only ever holds the static sticker entry.
     */
    private HashMap<String, StickerItem> mStickersMap = new HashMap<>();
    private SplashVideoModel mSplashVideoModel;
    private String rcomFriendWapUrl;  //好友扫码下载链接
    public static final String SECRET_SIGNAL = "secretsignal";
    private String secretSignal;  //后台发送过来的密钥

    private ToolsConfigManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static ToolsConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ToolsConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ToolsConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The match ignores case, so "STICKER.STATIC.PERSON" counts as well.
     */
    private boolean isStickerForSwitchBg(String key) {

        return TYPE_STICKER.equalsIgnoreCase(key);
    }

    /**
     * Returns null, not an empty list, when no splash model is stored.
     */
    public List<String> getAllSplashVidepUrl(){
        if (null == mSplashVideoModel ) {
            return null;
        }
        return mSplashVideoModel.getAllUrls();
    }

    /**
     * On first use without a stored model, it creates and keeps one built from two empty strings,
     * so the result is never null.
     */
    @NotNull
    public ProActivityModel getProActivityModel() {
        if (null == mProActivityModel) {
            mProActivityModel = new ProActivityModel("", "");
        }
        return mProActivityModel;
    }

    /**
     * Returns null when nothing is stored. Otherwise international contexts get OTHER and all
     * others get CN.
     */
    public QuickLoginModel.Res getQuickLoginModel(Context context) {
        if (null == mQuickLoginModel) {
            return null;
        }
        if (InternationalUtils.isInternational(context)) {
            return mQuickLoginModel.OTHER;
        } else {
            return mQuickLoginModel.CN;
        }
    }

    public String getRcomFriendWapUrl() {
        return rcomFriendWapUrl;
    }

    public String getSecretSignal() {
        return secretSignal;
    }

    public String getShareConfigRegMoney() {
        if (null == mShareConfigItem) {
            return DEFAULT_REGISTE_MONEY;
        }
        return mShareConfigItem.getReg_eraser_bonus();
    }

    /**
     * Defaults to 10, the same as DEFAULT_SHARE_MONEY. Otherwise it parses the stored bonus, so
     * "15" gives 15 and a non-numeric value throws NumberFormatException.
     */
    public int getShareConfigShareEraserCount() {
        if (null == mShareConfigItem) {
            return 10;
        }
        return Integer.parseInt(mShareConfigItem.getShare_eraser_bonus());
    }

    public String getShareConfigShareMoney() {
        if (null == mShareConfigItem) {
            return DEFAULT_SHARE_MONEY;
        }
        return mShareConfigItem.getShare_eraser_bonus();
    }

    /**
     * Returns an empty string when no model is stored, unlike getAllSplashVidepUrl, which returns
     * null.
     */
    public String getSplahVideoUrl(Context context) {
        if (null == mSplashVideoModel) {
            return "";
        }
        return mSplashVideoModel.getUrl(context);
    }

    public StickerItem getStickerItem(String stickerPath) {
        // Lookup always uses TYPE_STICKER. stickerPath only ends up as the url. The stored item is
        // copied, so each caller gets its own and the server's values stay as they came.
        StickerItem item = GsonUtils.copy(mStickersMap.get(TYPE_STICKER), StickerItem.class);
        // Default when no sticker was saved: relative position 1 and scale 1, limited to 0.1
        // through 2, click-through on, and basic button info.
        if (item == null) {
            item = new StickerItem();
            item.isDefault = 0;
            StickerPosition position = new StickerPosition();
            item.position = position;
            position.relativePosition = 1;
            position.defaultScale = "1";
            position.minScale = "0.1";
            position.maxScale = "2";
            item.isRender = 0;
            item.clickThrough = 1;
            item.buttonInfo = StickerWidgetPosition.newBasicObject();
        }
        // These five fields are overwritten whatever the source, so the 0 values for isDefault and
        // isRender set above always end up as 1.
        item.isDefault = 1;
        item.isRender = 1;
        item.isLocal = true;
        item.type = 2;
        item.url = stickerPath;
        return item;
    }

    public int getTypeMediaCheckTime() {
        return mediaCheckTime;
    }

    public ShareConfigItem getmShareConfigItem() {
        return mShareConfigItem;
    }

    // 此处获取参数值
    public void init(Context context) {
        RequestHelper.requestConfig(context);
    }

    public boolean isMediaCheckOpen() {
        return isMediaCheckOpen;
    }

    // 服务器控制是否弹出新首页引导，默认不弹出
    public boolean isReconmendGuideOpen() {
        return isReconmendGuideOpen;
    }

    public boolean isThirdAdOpen() {
        return mThirdAdOpen;
    }

    /**
     * A null list is ignored. Entries with other keys are dropped, and a later sticker entry
     * replaces an earlier one. The map is never cleared, so a list with no sticker keeps the old
     * one.
     */
    public void saveConfig(List<ToolsConfig> list) {
        if (null == list) {
            return;
        }
        for (ToolsConfig config : list) {
            if (isStickerForSwitchBg(config.appKey)) {
                mStickersMap.put(config.appKey, config.appValue);
            }
        }
    }

    public void setProActivityModel(ProActivityModel proActivityModel) {
        mProActivityModel = proActivityModel;
    }

    public void setQuickLoginModel(QuickLoginModel quickLoginModel) {
        mQuickLoginModel = quickLoginModel;
    }

    public void setRcomFriendWapUrl(String rcomFriendWapUrl) {
        this.rcomFriendWapUrl = rcomFriendWapUrl;
    }

    public void setReconmendGuideOpen(String value) {
        // Only the exact, case-sensitive string "on" enables the guide. value must not be null.
        isReconmendGuideOpen = value.equals("on");
    }

    public void setSecretSignal(String secretSignal) {
        this.secretSignal = secretSignal;
    }

    public void setThirdAdOpen(String value) {
        // Only "0" turns ads off, and any other string, even an empty one, keeps them on.
        mThirdAdOpen = !value.equals("0");
    }

    public void setTypeMediaCheckIsOpen(String value) {
        // Same rule as the guide flag: only an exact "on" enables it.
        isMediaCheckOpen = value.equals("on");
    }

    public void setTypeMediaCheckTime(String value) {
        // An unparsable value keeps the previous time, so "abc" leaves 10 while "15" sets 15.
        // Negative numbers are accepted as they are.
        try {
            int t = Integer.parseInt(value);
            mediaCheckTime = t;
        } catch (Exception e) {
        }
    }

    public void setmShareConfigItem(ShareConfigItem mShareConfigItem) {
        this.mShareConfigItem = mShareConfigItem;
    }

    public void setmSplashVideoModel(SplashVideoModel splashVideoModel) {
        mSplashVideoModel = splashVideoModel;
    }
}
