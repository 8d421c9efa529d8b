/*
 * Compares the language tag from LanguageUtils with fixed tags, ignoring case. It reads the
 * selected region cached in ACache under "PKEY_SELECT_REGION_NEW". It decides whether the app that
 * handles quick login is installed, using the toolbox config or, without one, the region.
 */
package com.eltator.util;

import android.content.Context;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.eltator.R;
import com.eltator.model.QuickLoginModel;
import com.eltator.model.RegionModel;
import com.eltator.ui.workspce.ToolsConfigManager;

public class InternationalUtils {

  /**
   * 是否英文
   */
  public static boolean isEnglish(Context context) {
    // Matches only the exact tag "en". For example, "EN" matches but "en-us" does not.
    if ("en".equalsIgnoreCase(LanguageUtils.getLanguage(context))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 是否简体中文
   */
  public static boolean isChina(Context context) {
    // Matches "zh-cn" in any case, such as "ZH-CN", but not a bare "zh".
    if ("zh-cn".equalsIgnoreCase(LanguageUtils.getLanguage(context))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 是否繁体中文
   */
  public static boolean isTWChina(Context context) {
    if ("zh-tw".equalsIgnoreCase(LanguageUtils.getLanguage(context))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 是否日本话
   */
  public static boolean isJanpanese(Context context) {
    if ("ja".equalsIgnoreCase(LanguageUtils.getLanguage(context))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 是否国际版
   */
  public static boolean isInternational(Context context) {
    // Defaults to international. Only a cached region whose countryCode equals "CN", ignoring
    // case, gives false. No cached region gives true.
    boolean result = true;
    ACache mCache = ACache.get(context);
    RegionModel.Reg mReg = null;
    ACache.CacheFeed feed = mCache.getAsObject("PKEY_SELECT_REGION_NEW");
    if (null != feed && null != feed.object) {
      mReg = (RegionModel.Reg) feed.object;
      if (null != mReg) {
        if ("CN".equalsIgnoreCase(mReg.countryCode)) {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * 取获取默认的国家
   */
  public static RegionModel.Reg getSelectByDefaultRegion(Context mContext) {
    // When nothing is cached, returns a new default US region with a localized name, built on
    // every call.
    RegionModel.Reg result = null;
    ACache mCacheHelp = ACache.get(mContext);
    Object mObject = mCacheHelp.getAsObject("PKEY_SELECT_REGION_NEW");
    if (null != mObject) {
      result = (RegionModel.Reg) (mCacheHelp.getAsObject("PKEY_SELECT_REGION_NEW").object);
    }

    if (null == result) {
      result = new RegionModel.Reg();
      result.countryCode = "US";
      result.isoCode = "1";
      result.countryName = mContext.getResources().getString(R.string.america);
      result.sortLetters = "A";
      result.pinyinName = "MeiGuo";
    }
    return result;
  }

  /**
   * 是否安装了快捷登录的应用
   */
  public static boolean isInstallQuickApp(Context context) {
    // With a quick-login config, the package comes from KeyList.mPackageMap by the detail type.
    // Any exception gives false, and a null detail also gives false. Without a config, one of two
    // hard-coded packages is chosen by isInternational.
    QuickLoginModel.Res mRes = ToolsConfigManager.getInstance().getQuickLoginModel(context);
    if (null != mRes) {
      QuickLoginModel.Detail mDetail = mRes.getDetail(context);
      if (null != mDetail) {
        try {
          return AppUtil.isAppInstalled(context, KeyList.mPackageMap.get(mDetail.type));
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        }
      }
    } else {
      if (isInternational(context)) {
        return AppUtil.isAppInstalled(context, "com.facebook.katana");
      } else {
        return AppUtil.isAppInstalled(context, "com.tencent.mobileqq");
      }
    }
    return false;
  }

}
