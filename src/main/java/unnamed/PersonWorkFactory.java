/*
 * Picks the IPersonWork strategy a PersonalWorkListActivity uses to load and page its list.
 * UserWorks fetches a user's works or likes through UserRequest; FeedWorks fetches a feed tab
 * through the Retrofit feed service and keeps only its works entries. Both extend Base, which
 * builds paging params from the activity's mLoadMoreKey and reports results with onRequestSuccess,
 * then onRequestEnd. On failure only onRequestEnd is called, so the activity hears that the
 * request ended but gets no data.
 */
package unnamed;

import com.eltator.model.feed.TabModel;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.model.timeline.PersonWorksListResponse;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.home.PersonalWorkListActivity;
import com.eltator.ui.home.part.IPersonWork;
import com.eltator.ui.mine.UserRequest;
import com.eltator.util.GlobalWorksList;
import com.telmetor.baseframework.net.SimpleResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list a PersonalWorkListActivity shows, by the type of its GlobalWorksList: 0 a user's works,
 * 1 a user's likes, any other a home feed tab (its works only). Only the user's own works can be
 * deleted and downloaded.
 */
public class PersonWorkFactory {

    public static final int TYPE_WORKS = 0;
    public static final int TYPE_LIKES = 1;

    public static IPersonWork create(PersonalWorkListActivity activity, GlobalWorksList home) {
        // Any type other than 0 or 1 falls to the feed tab strategy, which does not use the
        // GlobalWorksList.
        if (home.type == TYPE_WORKS || home.type == TYPE_LIKES) {
            return new UserWorks(activity, home);
        }
        return new FeedWorks(activity);
    }

    /**
     * Shared by both strategies; holds the activity whose mLoadMoreKey, tabUrl and callbacks they
     * use.
     */
    private abstract static class Base implements IPersonWork {
        final PersonalWorkListActivity activity;

        Base(PersonalWorkListActivity activity) {
            this.activity = activity;
        }

        /**
         * Nothing to set up on creation.
         */
        @Override
        public void onCreateProxy() {
        }

        @Override
        public String getFromTag() {
            return "PersonalWorkListActivity";
        }

        @Override
        public String getPageTag() {
            return "PersonalWorkListActivity";
        }

        /**
         * A refresh starts from the first page with empty params; otherwise the key the previous
         * page returned is copied in. A new map is made on each call, so callers can add their own
         * entries.
         */
        Map<String, String> nextPage(boolean refresh) {
            Map<String, String> params = new HashMap<>();
            if (!refresh && activity.mLoadMoreKey != null) {
                params.putAll(activity.mLoadMoreKey);
            }
            return params;
        }

        /**
         * A null list becomes an empty one, so the activity always receives a list, and
         * onRequestEnd follows onRequestSuccess on every success.
         */
        void answer(List<PersonWorksDetailDTO> works, Map<String, String> loadMoreKey, boolean refresh) {
            activity.onRequestSuccess(works == null ? new ArrayList<>() : works, loadMoreKey, refresh);
            activity.onRequestEnd(refresh);
        }
    }

    private static class UserWorks extends Base {
        private final GlobalWorksList home;

        UserWorks(PersonalWorkListActivity activity, GlobalWorksList home) {
            super(activity);
            this.home = home;
        }

        @Override
        public void requestListInternal(final boolean refresh) {
            // One listener serves both requests; refresh is captured so the reply goes out in the
            // same mode it was asked in.
            SimpleResponseListener<PersonWorksListResponse> listener = new SimpleResponseListener<PersonWorksListResponse>() {
                @Override
                public void onResponse(PersonWorksListResponse response) {
                    answer(response.getResult(), response.getLoadMoreKey(), refresh);
                }

                @Override
                public void onErrorResponse(String error, Throwable throwable) {
                    // On error no onRequestSuccess is made, only the end of the request is
                    // reported.
                    activity.onRequestEnd(refresh);
                }
            };
            UserRequest request = new UserRequest(activity, activity);
            // The two UserRequest methods take uid and params in opposite order.
            if (home.type == TYPE_LIKES) {
                request.requestWorksListLikeList(nextPage(refresh), home.uid, PersonWorksListResponse.class, listener);
            } else {
                request.requestPersonWorksList(home.uid, nextPage(refresh), PersonWorksListResponse.class, listener);
            }
        }

        @Override
        public boolean isHolderShowDelete() {
            // Delete only when home.isSelf and the list is works, not likes.
            return home.isSelf && home.type == TYPE_WORKS;
        }

        @Override
        public boolean isHolderShowDownload() {
            return home.isSelf && home.type == TYPE_WORKS;
        }
    }

    private static class FeedWorks extends Base {

        FeedWorks(PersonalWorkListActivity activity) {
            super(activity);
        }

        @Override
        public void requestListInternal(final boolean refresh) {
            Map<String, String> params = nextPage(refresh);
            // from is always 1; action tells which way to page: down on refresh, up when loading
            // more.
            params.put("from", "1");
            params.put("action", refresh ? "down" : "up");
            // Results arrive on the scheduler applyScheduler sets, and the subscription is bound
            // to the activity's lifecycle.
            RetrofitInstance.getInstance().feedService.getSingleTab(activity.tabUrl, params)
                    .compose(RxUtil.applyScheduler())
                    .compose(RxLive.bindLifeCycle(activity))
                    .subscribe(new VersaSubscriber<TabModel>() {
                        @Override
                        public void onSuccess(TabModel model) {
                            List<PersonWorksDetailDTO> works = new ArrayList<>();
                            if (model.getResult() != null) {
                                for (FeedDTO feed : model.getResult()) {
                                    // Entries of other feed types, and works entries with no
                                    // works, are dropped; e.g. a page of 10 items with 3 non-works
                                    // yields 7 works, while the load-more key still comes from the
                                    // whole page.
                                    if ("works".equals(feed.getFeedType()) && feed.getWorks() != null) {
                                        works.add(feed.getWorks());
                                    }
                                }
                            }
                            answer(works, model.getLoadMoreKey(), refresh);
                        }

                        @Override
                        public void onFailure(String msg, String code, Throwable e) {
                            // On failure only onRequestEnd is called.
                            activity.onRequestEnd(refresh);
                        }
                    });
        }

        @Override
        public boolean isHolderShowDelete() {
            // Feed tabs never allow delete or download.
            return false;
        }

        @Override
        public boolean isHolderShowDownload() {
            return false;
        }
    }
}
