/*
 * Loads a user's fans or followed users into a RecyclerView, one page per server call. newInstance
 * puts the uid and type into the arguments, onCreate reads them back, and onCreateViewProxy builds
 * the list and starts the first refresh. requestRefresh and requestLoadMore both go through
 * request, which lets only one call run at a time and sends the paging key from the last response
 * with the next call. A refresh replaces the contents of mList, while a load-more passes only the
 * new page to the adapter.
 */
package com.eltator.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.Author;
import com.eltator.model.FollowResponse;
import com.telmetor.baseframework.net.SimpleResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A profile tab listing a user's fans (type 0) or the users they follow (type 1), a page at a
 * time from the server; a follow toggled in a row is counted by the profile.
 */
public class FollowFragment extends TabBottomMineFragment {

    /**
     * The user whose list is shown. It is compared with the signed-in uid to choose the pager
     * slot.
     */
    private String uid;
    /**
     * 0 lists fans; any other value lists followed users, both for the request and for the
     * adapter's resource string.
     */
    private int type;
    private RecyclerView mRecyclerView;
    private View mNoData;
    private FollowAdapter mAdapter;
    private UserRequest mUserRequest;
    /**
     * Paging key from the last successful response. A refresh sets it to null so the first page is
     * asked for; requestLoadMore does nothing while it is null.
     */
    private Map<String, String> mLoadMoreKey;
    /**
     * True while a call is in flight; both the response and the error callbacks clear it.
     */
    private boolean mRequesting;
    /**
     * The list passed to the adapter when the adapter is built; a refresh clears it and refills
     * it.
     */
    private final List<Author> mList = new ArrayList<>();

    public static FollowFragment newInstance(String uid, int type) {
        FollowFragment fragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FKEY_USER_ID", uid);
        bundle.putInt("IKEY_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance; the keys here must match the keys set there.
        uid = getArguments().getString("FKEY_USER_ID");
        type = getArguments().getInt("IKEY_TYPE");
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedAddToolView = false;
        setContentView(R.layout.fragment_follow);
        mRecyclerView = getView(R.id.list);
        mNoData = getView(R.id.tv_no_data);
        mUserRequest = new UserRequest(context, this);
        mAdapter = new FollowAdapter(context, true, mList);
        mAdapter.setResource(type == 0 ? "fans" : "follows");
        mAdapter.setOnItemClick((follow, id) -> {
            if (mFollowAdapterImpl != null) {
                mFollowAdapterImpl.onFollow(follow, id);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        // Slot choice: type 0 on the signed-in user's own profile gives TYPE_FANS, type 0 on
        // another user's profile gives 1, and any other type gives TYPE_FOLLOW. A null uid counts
        // as another user.
        if (mViewPager != null) {
            boolean self = uid != null && uid.equals(LoginState.getUid(context));
            mViewPager.setObjectForPosition(mContentView, type == 0 ? (self ? PersonalFragment.TYPE_FANS : 1) : PersonalFragment.TYPE_FOLLOW);
        }
        requestRefresh(true);
    }

    @Override
    public void requestRefresh(boolean isRefresh) {
        if (isRefresh) {
            // Without the old key, the refresh starts over from the first page.
            mLoadMoreKey = null;
        }
        request(isRefresh);
    }

    @Override
    public void requestLoadMore() {
        if (mLoadMoreKey != null) {
            request(false);
        }
    }

    private void request(final boolean refresh) {
        // Drops the call while another is running, or before onCreateViewProxy has created
        // mUserRequest.
        if (mUserRequest == null || mRequesting) {
            return;
        }
        mRequesting = true;
        SimpleResponseListener<FollowResponse> listener = new SimpleResponseListener<FollowResponse>() {
            @Override
            public void onResponse(FollowResponse response) {
                mRequesting = false;
                // mRequesting is already cleared, so an ignored failure does not block later
                // requests.
                if (mRecyclerView == null || !response.success()) {
                    return;
                }
                // A successful response without a key leaves it null, which ends load-more.
                mLoadMoreKey = response.getLoadMoreKey();
                // A null result counts as an empty page, so a refresh with a null result empties
                // the list and shows the no-data view.
                List<Author> page = response.getResult() == null ? new ArrayList<>() : response.getResult();
                if (refresh) {
                    mList.clear();
                    mList.addAll(page);
                    mAdapter.appendByRefresh(mList);
                } else {
                    mAdapter.append(page);
                }
                mNoData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onErrorResponse(String error, Throwable throwable) {
                mRequesting = false;
            }
        };
        // Both calls use the same paging key and listener; only the followed-users call passes the
        // extra "10" argument.
        if (type == 0) {
            mUserRequest.requestPersonBeAttentionList(uid, mLoadMoreKey, FollowResponse.class, listener);
        } else {
            mUserRequest.requestPersonAttentionList(uid, mLoadMoreKey, "10", FollowResponse.class, listener);
        }
    }
}
