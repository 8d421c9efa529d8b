/*
 * Gathers eight name/value pairs for React Native pages from the member, the stored install id,
 * build constants and the device locale, in a fixed order.
 */
package com.telmetor.baseframework.net;

import android.content.Context;

import com.telmetor.baseframework.function.Pair;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class ParamParser {

    /**
     * The member and device facts handed to React Native pages, as name/value pairs; a missing
     * value is "".
     */
    public static List<Pair<String, String>> getRNparams() {
        // AppUtil.context must already be set before the first call, because the device id and
        // locale lookups read through it.
        Context context = AppUtil.context;
        List<Pair<String, String>> params = new ArrayList<>();
        add(params, "uid", UserUtil.getMemberId());
        // The first call on an install may create and store the device id.
        add(params, "deviceId", AppUtil.getStoredDeviceId(context));
        add(params, "appVersion", Constant.APP_VERSION);
        add(params, "mobileType", Constant.APP_MOBILETYPE);
        add(params, "osVersion", Constant.APP_OSVERSION);
        add(params, "clientType", Constant.APP_CLIENTTYPE);
        add(params, "language", LanguageUtils.getLanguage(context));
        add(params, "countryCode", LanguageUtils.getCountryCode(context));
        return params;
    }

    private static void add(List<Pair<String, String>> params, String name, String value) {
        // A null member id gives the pair ("uid", ""), so React Native never receives a null
        // value.
        params.add(new Pair<>(name, value == null ? "" : value));
    }
}
