package com.eltator.ui.home.tabs.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.eltator.model.timeline.FeedDTO;
import com.eltator.model.timeline.HomeBannerDTO;
import com.eltator.model.timeline.dynamictype.H5Banners;
import com.eltator.model.timeline.dynamictype.TemplateBanners;
import com.eltator.model.timeline.dynamictype.VipSubscriptionBanners;
import com.eltator.push.PageDispatcher;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.template.TemplateLoadingActivity;

import unnamed.UrlRouter;

/**
 * What a banner click opens: an h5 banner its address (a web page, a React Native page or an
 * in-app link), a template banner that template, a subscription banner the Pro page.
 */
public class BannerHelper {

    private static final BannerHelper INSTANCE = new BannerHelper();

    public static BannerHelper getInstance() {
        return INSTANCE;
    }

    public void handleBannerClick(Context context, FeedDTO feed, View view) {
        HomeBannerDTO banner = feed == null ? null : feed.getBanner();
        if (banner == null || banner.getData() == null || banner.getData().isEmpty()) {
            return;
        }
        Object data = banner.getData();
        if (data instanceof H5Banners) {
            handleUrl(context, ((H5Banners) data).get(0).getUrl());
        } else if (data instanceof TemplateBanners) {
            TemplateBanners.Item item = ((TemplateBanners) data).get(0);
            if (!TextUtils.isEmpty(item.templateSchema)) {
                TemplateLoadingActivity.Companion.startActivity(context, item.templateSchema);
            }
        } else if (data instanceof VipSubscriptionBanners && context instanceof Activity) {
            ProActivity.enter((Activity) context, "Banner", ProSource.Companion.getDefault());
        }
    }

    /** A web or React Native address opens its page; anything else goes to the in-app router. */
    public void handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!UrlRouter.openUrl(context, "", url, true) && context instanceof Activity) {
            new PageDispatcher((Activity) context).dispatchHomeIntent(url);
        }
    }
}
