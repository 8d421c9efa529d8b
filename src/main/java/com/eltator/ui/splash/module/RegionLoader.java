/*
 * Sets whether the app runs in community mode (flavor 1) or not (flavor 2) from the user's region.
 * load takes one of two paths by what InternationalHelper.init returns. When it returns false,
 * load asks the server for the location, sets the flavor and caches the region, then notifies the
 * listener with true. When it returns true, load notifies with false at once. Both paths refresh
 * the cached country list, and on the second path that list decides the flavor again from the
 * device country code.
 */
package com.eltator.ui.splash.module;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.model.DefaultRegionModel;
import com.eltator.model.RegionModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.InternationalHelper;
import com.eltator.util.InternationalUtils;

import androidx.lifecycle.LifecycleOwner;

public class RegionLoader {

    private Activity mActivity;

    public interface AfterRegionListener{
        void afterRegion(boolean isRegion);
    }

    public RegionLoader(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void load(AfterRegionListener listener){

        if (!InternationalHelper.init()) {
            // isFirst true only refreshes the cached list here; the location response below sets
            // the flavor.
            getCountryList(true);

            RetrofitInstance.getInstance().baseService.getLocation().compose(RxUtil.applyScheduler())
                    .subscribe(new VersaSubscriber<DefaultRegionModel>() {
                        @Override
                        public void onEnd() {
                            super.onEnd();
                            // The listener is called from onEnd rather than from onSuccess or
                            // onFailure, with true to mark the network path.
                            if (listener != null) listener.afterRegion(true);
                        }

                        @Override
                        public void onSuccess(DefaultRegionModel model) {
                            if (model!=null && model.result!=null) {
                                boolean isCommunity = model.result.isCommunity();
                                if ("JP".equals(model.result.countryCode)) {
                                    int state = SharedPrefUtil.getInstance(mActivity).getInt("KEY_FORCE_JP_COMMUNITY_CLOSE", 0);
                                    // For Japan a stored state overrides the server: -1 forces
                                    // community off, 1 forces it on, and any other value keeps the
                                    // server value. For example, server false with state 1 gives
                                    // true, and server true with state -1 gives false.
                                    isCommunity = state != -1 && (isCommunity || state == 1);
                                }
                                int flavor = isCommunity ? 1 : 2;
                                InternationalHelper.setUtilFlavor(flavor);

                                SharedPrefUtil.getInstance(mActivity).putString("PKEY_REGION_COUNTRYCODE_NEW", model.result.countryCode);
                                ACache.get(mActivity).put("PKEY_SELECT_REGION_NEW", model.result);
                            }
                        }

                        @Override
                        public void onFailure(String s, @Nullable String s1, @Nullable Throwable e) {
                            // On failure, community mode is assumed and the default region is
                            // cached instead.
                            InternationalHelper.setUtilFlavor(1);

                            ACache.get(mActivity).put("PKEY_SELECT_REGION_NEW", InternationalUtils.getSelectByDefaultRegion(mActivity));
                        }
            });
        } else {
            getCountryList(false);
            // The listener does not wait for the network here, and the flavor may change
            // afterwards when the country list arrives.
            if (listener != null) listener.afterRegion(false);
        }
    }

    private void getCountryList(final boolean isFirst){
        ACache.CacheFeed cacheFeed = ACache.get(mActivity).getAsObject("PKEY_REGION_DATA_V2");

        // The cached list is applied first so the flavor is set without waiting; the fresh list
        // applied in onSuccess can then change it.
        if (!isFirst && cacheFeed != null && cacheFeed.object != null) {
            isCurrentCountyIsCommunity((RegionModel)cacheFeed.object);
        }

        // Binding to the lifecycle requires the activity to be a LifecycleOwner, or the cast
        // throws.
        RetrofitInstance.getInstance().baseService.getCountryList()
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle((LifecycleOwner)mActivity))
                .subscribe(new VersaSubscriber<RegionModel>() {
                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }

                    @Override
                    public void onSuccess(RegionModel regionModel) {
                        ACache.get(mActivity).put("PKEY_REGION_DATA_V2", regionModel);

                        if (!isFirst) {
                            isCurrentCountyIsCommunity(regionModel);
                        }
                    }

                    // A failed fetch is ignored, and any earlier cached list stays in place.
                    @Override
                    public void onFailure(String s, @Nullable String s1, @Nullable Throwable e) {

                    }
                });
    }

    private void isCurrentCountyIsCommunity(RegionModel regionModel){
        String countryCode = LanguageUtils.getCountryCode(mActivity);

        if (regionModel != null && regionModel.result != null && regionModel.result.countryInfoList != null) {
            // Japan's stored override wins over the list: -1 gives flavor 2 and 1 gives flavor 1.
            // A state of 0 or any other value falls through to the list lookup.
            if ("JP".equals(countryCode)) {
                int state = SharedPrefUtil.getInstance(mActivity).getInt("KEY_FORCE_JP_COMMUNITY_CLOSE", 0);
                if (state == -1) {
                    if (InternationalHelper.isCommunity()) {
                        LoginState.loginOut(mActivity);
                    }
                    InternationalHelper.setUtilFlavor(2);
                    return;
                } else if (state == 1) {
                    InternationalHelper.setUtilFlavor(1);
                    return;
                }
            }

            // An empty list, or a country code not found in it, leaves the flavor unchanged.
            if(regionModel.result.countryInfoList.isEmpty()) return;

            for (RegionModel.Reg reg : regionModel.result.countryInfoList) {
                // The first entry matching the device country code decides. Logout happens only
                // when InternationalHelper reported community mode before the switch to flavor 2.
                if (reg.countryCode.equals(countryCode)) {
                    if (reg.isCommunity()) {
                        InternationalHelper.setUtilFlavor(1);
                    } else {
                        if (InternationalHelper.isCommunity()) {
                            LoginState.loginOut(mActivity);
                        }
                        InternationalHelper.setUtilFlavor(2);
                    }
                    return;
                }
            }
        }
    }
}
