/*
 * Keeps the app flavor, COMMUNITY or UTIL, in a static field and mirrors it as a boolean
 * preference. This lets the flavor be restored after the process is recreated. init restores it
 * only when a country code is stored. The getters restore it lazily whenever the field is still 0.
 */
package com.eltator.util;

import androidx.annotation.IntDef;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InternationalHelper {
  public static final boolean isMainland = false;

  /**
   * 0 means the flavor hasn't been loaded. Restoring maps the stored boolean to 1 or 2.
   */
  private static int sUtilFlavor;
  public static final int COMMUNITY = 1;
  public static final int UTIL = 2;

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({COMMUNITY, UTIL})
  public @interface UtilFlavor {
  }

  public static void setUtilFlavor(@UtilFlavor int flavor) {
    sUtilFlavor = flavor;
    SharedPrefUtil.getInstance(AppUtil.context).putBool("PKEY_REGION_COMMUNITY", flavor == COMMUNITY);
  }

  /**
   * Returns false when no country code is stored, and leaves the flavor untouched in that case.
   */
  public static boolean init() {
    String countryCode = SharedPrefUtil.getInstance(AppUtil.context).getString("PKEY_REGION_COUNTRYCODE_NEW", null);
    if (countryCode != null) {
      sUtilFlavor = SharedPrefUtil.getInstance(AppUtil.context).getBool("PKEY_REGION_COMMUNITY") ? COMMUNITY : UTIL;
    }
    return countryCode != null;
  }

  private static void reinitIfDestroyed() {
    // After this step the field is COMMUNITY if the stored boolean is true, and UTIL otherwise, so
    // it is no longer 0.
    if (sUtilFlavor == 0) {
      sUtilFlavor = SharedPrefUtil.getInstance(AppUtil.context).getBool("PKEY_REGION_COMMUNITY") ? COMMUNITY : UTIL;
    }
  }

  public static final String JAPAN_COUNTRY_CODE = "JP";

  public static boolean isCommunity() {
    reinitIfDestroyed();
    return sUtilFlavor == COMMUNITY;
  }

  public static boolean isUtil() {
    reinitIfDestroyed();
    return sUtilFlavor == UTIL;
  }

  public static void setPrivacyAgree(boolean agree) {
    SharedPrefUtil.getInstance(AppUtil.context).putBool("PRIVACY_AGREE", agree);
  }

  /**
   * Returns true no matter what setPrivacyAgree stored.
   */
  public static boolean notMainlandOrAgreePrivacy() {
    return true;
  }

}
