package com.eltator.newnet.service;

import com.eltator.model.feed.TabsModel;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The home feed: its tabs.
 */
public interface FeedService {

    @GET("feed/tabs")
    Observable<TabsModel> getTabList();
}
