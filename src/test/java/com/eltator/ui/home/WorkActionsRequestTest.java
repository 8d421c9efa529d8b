/*
 * Calls RequestHelper's delete, recommend and report actions against AppServerRule's server and
 * checks the outcome through RetrofitInstance's blocking calls. RequestHelper's calls return
 * before the server has answered, so each result is polled with AppServerRule.await until the
 * server state changes.
 */
package com.eltator.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.eltator.model.feed.TabModel;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.model.LoginByWechatReq;
import com.eltator.newnet.model.RecommendWorkReq;
import com.eltator.newnet.model.ReportCommunityReq;
import com.eltator.server.AppServerRule;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.util.KeyList;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share sheet's work actions as RequestHelper sends them: delete, recommend, report. */
@RunWith(RobolectricTestRunner.class)
public class WorkActionsRequestTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fetches the recommend tab and returns its entry ids in feed order. A works entry gives its
     * work id, and any other feed type gives its banner id.
     */
    private List<String> feed() {
        TabModel tab = RetrofitInstance.getInstance().feedService.getSingleTab("feed/tab/recommend", new HashMap<>()).blockingFirst();
        List<String> ids = new ArrayList<>();
        for (FeedDTO dto : tab.getResult()) {
            ids.add("works".equals(dto.getFeedType()) ? dto.getWorks().getWorksId() : dto.getBanner().getBannerId());
        }
        return ids;
    }

    @Test
    public void onlyTheAuthorDeletesAWork() throws Exception {
        // Ava (WeChat "wx-ava") wrote w3; w2 is Leo's
        String token = RetrofitInstance.getInstance().baseService.logInByWechat(new LoginByWechatReq("wx-ava")).blockingFirst().result.userToken;
        // Stores Ava's token under PKEY_USER_TOKEN, so the requests RequestHelper sends next are
        // made as her.
        SharedPrefUtil.getInstance(app).putString(KeyList.PKEY_USER_TOKEN, token);
        // w2 is Leo's, so this delete must leave it in place; the final list checks that.
        RequestHelper.requestDeleteWork(app, "w2");
        RequestHelper.requestDeleteWork(app, "w3");
        // Polls until w3 is gone from the feed, since the delete returns before it reaches the
        // server.
        AppServerRule.await(() -> !feed().contains("w3"));
        // the head banner first, the most liked work next (then newest), the other banner after two works
        assertEquals(List.of("b-head", "w2", "w4", "b-h5", "w1", "w5"), feed());
    }

    @Test
    public void aWorkIsRecommendedOnceAndReportedOncePerDevice() throws Exception {
        RequestHelper.requestWorkRecommend(app, "w3");
        // Waits until the server marks w3 as recommended. After that, a second recommend of w3
        // from this device must be refused.
        AppServerRule.await(() -> RetrofitInstance.getInstance().baseService.getWork("w3").blockingFirst().getWorks().isRequestRecommend());
        assertFalse(RetrofitInstance.getInstance().baseService.recommendWork(new RecommendWorkReq("w3")).blockingFirst().success());
        // After this report, a repeat with the same id and reason is polled until the server
        // refuses it, because the first report may not have arrived yet.
        RequestHelper.requestReport(app, "w3", "spam");
        ReportCommunityReq again = new ReportCommunityReq();
        again.setRelatedId("w3");
        again.setReason("spam");
        AppServerRule.await(() -> !RetrofitInstance.getInstance().baseService.reportCommunity(again).blockingFirst().success());
    }
}
