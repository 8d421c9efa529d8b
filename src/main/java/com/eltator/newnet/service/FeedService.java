package com.eltator.newnet.service;

import com.eltator.model.feed.TabModel;
import com.eltator.model.feed.TabsModel;
import com.eltator.model.feed.TopBannerModel;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The home feed: its tabs, a tab's entries (at the address the tab names) and the banner over
 * them.
 */
public interface FeedService {

    @GET("feed/tabs")
    Observable<TabsModel> getTabList();

    @GET
    Observable<TabModel> getSingleTab(@Url String requestUri, @QueryMap Map<String, String> query);

    @GET("feed/topBanner")
    Observable<TopBannerModel> getTopBanner();
}
