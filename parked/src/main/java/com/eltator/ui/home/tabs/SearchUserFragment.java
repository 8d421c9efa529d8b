/*
 * Shows a full-screen user search panel over the host activity. It is added to
 * android.R.id.content with a slide-in animation and a back-stack entry, and removed by popping
 * that entry. Typing schedules a debounced request through mHandler, while pressing Enter searches
 * at once and saves the term in a three-item history kept as JSON in shared preferences. Search
 * results load 20 rows at a time into mSearchResult, and page and total decide whether scrolling
 * loads more. A separate request fills the recommended-users list, and both requests share
 * mDisposable, so starting a new search cancels any search still in flight.
 */
package com.eltator.ui.home.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.SoftInputUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.BaseFragment;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.SearchUserResponse;
import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.adapter.CommonBaseAdapter;
import com.eltator.ui.adapter.ViewHolder;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.util.AnimatorBuilder;
import com.eltator.util.FontUtils;
import com.eltator.util.InternationalUtils;
import com.eltator.util.KeyList;
import com.eltator.util.PageUtils;
import com.eltator.util.StrUtils;
import com.eltator.view.ClearEditText;
import com.eltator.view.LinearLayoutForListView;
import com.eltator.view.LoadListView;
import com.eltator.view.LoadingDialog;
import com.eltator.view.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SearchUserFragment extends BaseFragment {

    @BindView(R.id.list_result)
    public LoadListView list_result;
    @BindView(R.id.fl_list)
    public View fl_list;
    @BindView(R.id.ll_content)
    public View ll_content;
    @BindView(R.id.line)
    public View line;
    @BindView(R.id.ll_group)
    public View ll_group;
    @BindView(R.id.sv_default)
    public View sv_default;
    @BindView(R.id.edit_search)
    public ClearEditText mEditSearch;
    @BindView(R.id.toolbar_status)
    public View mStatus;
    @BindView(R.id.list_recommend)
    public LinearLayoutForListView list_recommend;
    @BindView(R.id.tv_recommend)
    public View tv_recommend;
    @BindView(R.id.list_history)
    public LinearLayoutForListView list_history;
    @BindView(R.id.tv_history)
    public View tv_history;
    @BindView(R.id.tv_big_title)
    public TextView tv_big_title;
    @BindView(R.id.blurring)
    public RealtimeBlurView mBlurringView;


    /**
     * Length of the blur-overlay fade-in started in onCreateViewProxy.
     */
    public static final int ANIM_DURATION = 300;
    private CommonBaseAdapterIml mCommonBaseAdapterIml;

    /**
     * Rows shown by mCommonBaseAdapterIml. It is cleared on page 1 and appended to on later pages,
     * and item clicks index into it by position.
     */
    private List<UserInfo.Result> mSearchResult = new ArrayList<>();

    /**
     * Trimmed search text, set by both the text watcher and the Enter handler. It is sent as the
     * query and passed to the result adapter with each nickname.
     */
    private String mSearchKey;

    /**
     * page is the next page to request: callers reset it to 1 for a new query, and each successful
     * response advances it. total is the row count of the last response, compared with the page
     * size of 20 to decide whether more rows can load.
     */
    private int page, total;
    private LoadingDialog mLoadingDialog;
    private static final String requestTag = "search";

    /**
     * Holds the subscriptions made by both requests. clear() cancels in-flight ones before a fresh
     * search, and dispose() in onDestroy ends them for good.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Debounce for typing: each text change removes any pending what=1 message and posts a new one
     * 200 ms later, so only a pause in typing reaches handleMessage, which cancels earlier
     * requests and searches from page 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDisposable.clear();
            page = 1;
            requestSearchUser();
        }
    };

    private Gson mGson = new Gson();
    /**
     * Search history, oldest first, with at most three entries after saveSearchKey runs. The
     * history adapter is built on this same list, so edits made by saveSearchKey appear after
     * notifyDataSetChanged.
     */
    private List<String> mSearchKeyResult;

    /**
     * Reads the stored history JSON and parses it as a list of strings. An empty preference or a
     * null parse result yields a new empty list, so the caller never gets null.
     */
    private List<String> getSearchKey() {
        String json = SharedPrefUtil.getInstance(context).getString("PKEY_SEARCH_KEY");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<String> dataList = mGson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        if (dataList == null) {
            return new ArrayList<>();
        }
        return dataList;
    }

    public static SearchUserFragment newInstance() {
        SearchUserFragment fragment = new SearchUserFragment();
        return fragment;
    }

    public FragmentManager fragmentManager;

    /**
     * Adds this fragment over the activity content and records it on the back stack. The fourth
     * animation runs when the entry is popped, so popBackStack in hideFragment slides the panel
     * out.
     */
    public void showFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_bottom_in, 0, 0, R.anim.push_bottom_out);
        transaction.add(android.R.id.content, this, "SearchUserFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Clears the open flag, closes the keyboard if it is up, and pops the back-stack entry pushed
     * by showFragment. getActivity() is dereferenced, so the fragment must still be attached when
     * this runs.
     */
    public void hideFragment() {
        KeyList.mShowSearch = false;
        if (SoftInputUtil.isOpen(context)) {
            SoftInputUtil.hideSoftInput(context);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * Logs a warning and returns null when the context is not a FragmentActivity; otherwise it
     * delegates to the FragmentManager overload.
     */
    public static SearchUserFragment showShineView(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            return showShineView(fragmentManager);
        }
        Utils.LogW("context is not FragmentActivity");
        return null;
    }

    /**
     * Creates and shows a new instance and returns it, or returns null when no manager is given.
     */
    public static SearchUserFragment showShineView(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            Utils.LogW("fragmentManager is null");
            return null;
        }
        SearchUserFragment fragment = newInstance();
        fragment.showFragment(fragmentManager);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_search_user;
    }

    /**
     * Sets the layout, starts the recommendation request and the blur fade, wires the search box,
     * result list, history list and background taps, and registers the close broadcast.
     */
    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(getLayoutId());
        // Set to true here and back to false in hideFragment and in the close broadcast receiver.
        KeyList.mShowSearch = true;

        ImmersionManager.statusBar(mStatus);
        FontUtils.setTitleFontTextStyle(tv_big_title);

        mSearchKey = "";

        // Recommendations are requested once, here, each time the view is created.
        requestRecommendUsers();

        // Fades the blur overlay from alpha 0 to 1. The start callback initialises its canvas and
        // makes it visible just before the first frame.
        AnimatorBuilder.startObjectFloatAnimator(mBlurringView, "alpha", new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBlurringView.setCanvasInit(true);
                mBlurringView.invalidate();
                mBlurringView.setVisibility(View.VISIBLE);
            }
        }, ANIM_DURATION, 0f, 1f);

        mEditSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter starts a search, so the key's up event does not
                // search a second time, and a blank trimmed query does nothing. The listener
                // returns false in every case, so the key event is never consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mSearchKey = mEditSearch.getText().toString();
                        mSearchKey = mSearchKey.trim();
                        if (mSearchKey.isEmpty()) {
                            return false;
                        }
                        // The term is saved to history before the search starts. The history list
                        // is then refreshed, because its adapter shares mSearchKeyResult.
                        saveSearchKey(mSearchKey);
                        list_history.notifyDataSetChanged();

                        // A new query restarts at page 1 and cancels outstanding requests, so a
                        // late response for an older term cannot be appended to the list.
                        page = 1;
                        mDisposable.clear();
                        requestSearchUser();

                        SoftInputUtil.hideSoftInput(context);
                    }
                }
                return false;
            }
        });

        mEditSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches between the default panel (empty query) and the result list, then
                // restarts the 200 ms debounce, which fires even for an empty query. For example,
                // typing "ab" quickly posts twice, but the first message is removed, so one search
                // runs, for "ab".
                mSearchKey = mEditSearch.getText().toString();
                mSearchKey = mSearchKey.trim();
                if (mSearchKey.isEmpty()) {
                    sv_default.setVisibility(View.VISIBLE);
                    list_result.setVisibility(View.GONE);
                } else {
                    sv_default.setVisibility(View.GONE);
                    list_result.setVisibility(View.VISIBLE);
                }
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 200);
            }
        });

        list_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mSearchResult directly, because each row maps to one list entry
                // and the no-more footer is drawn inside the last row rather than as an extra row.
                onResultItemClick(position, mSearchResult.get(position));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Loading continues while the latest page came back full (20 rows). For example, after
        // page 1 returns 20 rows, page is 2 and total is 20, so the next load requests page 2.
        // Otherwise loading stops, and the "no more" footer shows only past the first page.
        list_result.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void loadData() {
                if (total >= 20) {
                    requestSearchUser();
                } else {
                    list_result.onLoadComplete();
                    if (page != 1) {
                        mCommonBaseAdapterIml.setShowNoMore(true);
                    }
                }
            }
        });

        // Built on mSearchResult, which the search request then modifies before calling
        // notifyDataSetChanged.
        mCommonBaseAdapterIml = new CommonBaseAdapterIml(context, mSearchResult);
        list_result.setAdapter(mCommonBaseAdapterIml);

        mLoadingDialog = new LoadingDialog(context);

        // A broadcast with the AKEY_HIDDEN_SEARCH action closes the panel through the receiver
        // field; onDestroy unregisters it.
        context.registerReceiver(receiver, new IntentFilter("AKEY_HIDDEN_SEARCH"));

        // Loaded before the history adapter is built, because the adapter is given this list.
        mSearchKeyResult = getSearchKey();

        list_history.setAdapter(new CommonBaseAdapter<String>(context, mSearchKeyResult) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.list_item_text);
                viewHolder.setTextForTextView(R.id.tv_content, list.get(position));
                return viewHolder.getConvertView();
            }
        });
        // The history rows and their title stay hidden while nothing is stored; saveSearchKey
        // shows them once a term is saved.
        if (mSearchKeyResult.isEmpty()) {
            tv_history.setVisibility(View.GONE);
            list_history.setVisibility(View.GONE);
        } else {
            tv_history.setVisibility(View.VISIBLE);
            list_history.setVisibility(View.VISIBLE);
        }
        list_history.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, Object data, int position) {
                // Picking a history term fills the box and moves the cursor to its end. setText
                // fires the text watcher, so the debounced search runs for that term.
                String content = mSearchKeyResult.get(position);
                mEditSearch.setText(content);
                mEditSearch.setSelection(content.length());
                SoftInputUtil.hideSoftInput(context);
            }
        });

        // Taps on these background areas close the keyboard.
        ll_group.setOnClickListener(hideSoftListener);
        line.setOnClickListener(hideSoftListener);
        ll_content.setOnClickListener(hideSoftListener);
        fl_list.setOnClickListener(hideSoftListener);
    }

    /**
     * Called when the background is tapped while search results are not visible. It does nothing
     * here, and subclasses can override it.
     */
    public void onHideSoftListener() {

    }

    public View.OnClickListener hideSoftListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            SoftInputUtil.hideSoftInput(context);
            if (list_result.getVisibility() != View.VISIBLE) {
                onHideSoftListener();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Closes the panel on the AKEY_HIDDEN_SEARCH broadcast registered in onCreateViewProxy.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyList.mShowSearch = false;
            hideFragment();
        }
    };

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so the
     * call is guarded. Disposing mDisposable stops both requests from delivering results later,
     * and removing the handler's messages drops any pending debounced search.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDisposable.dispose();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches recommended users and builds list_recommend from the response. The list is not kept
     * in a field, so the item-click listener captures the response list itself.
     */
    private void requestRecommendUsers() {
        Utils.Log("page : " + page);

        if (page == 1) {
            mCommonBaseAdapterIml.setShowNoMore(false);
        }

        if (!NetStateHelper.checkNetAndToast(context)) {
            list_result.onLoadComplete();
            return;
        }

        RetrofitInstance.getInstance().baseService.getRecommendUsers()
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriberAdapter<SearchUserResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription joins mDisposable, so a later clear() or dispose()
                        // cancels it.
                        super.onSubscribe(d);
                        mDisposable.add(d);
                    }

                    @Override
                    public void onNext(final SearchUserResponse time) {
                        // A null bound view means the bindings have been cleared, so a late
                        // response is dropped.
                        if (tv_recommend == null) {
                            return;
                        }
                        // The loading indicator ends on any response, before the success check.
                        list_result.onLoadComplete();
                        // On success with a non-null list, a new adapter is set and faded in over
                        // 300 ms. On failure or a null list, the server's message is shown as a
                        // toast instead.
                        if (time.success()) {
                            final List<UserInfo.Result> mRecommend = time.result;
                            if (mRecommend != null) {
                                if (mRecommend != null) {
                                    list_recommend.setAdapter(new CommonBaseAdapterImlRec(context, mRecommend));
                                    list_recommend.setAlpha(0f);
                                    list_recommend.animate().alpha(1).setDuration(300).start();
                                    list_recommend.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
                                        @Override
                                        public void onItemClicked(View view, Object data, int position) {
                                            SoftInputUtil.hideSoftInput(context);
                                            // Opens the tapped user's profile, then closes the
                                            // panel.
                                            PageUtils.startPersonalActivity(context, mRecommend.get(position).uid, mRecommend.get(position));
                                            hideFragment();
                                        }
                                    });
                                }

                                // An empty response hides the recommended section and its title.
                                if (mRecommend == null || mRecommend.isEmpty()) {
                                    tv_recommend.setVisibility(View.GONE);
                                    list_recommend.setVisibility(View.GONE);
                                }
                                return;
                            }
                        }
                        Utils.showToast(context, time.responseMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        list_result.onLoadComplete();
                    }
                });
    }

    /**
     * Requests page `page` of 20 rows for mSearchKey, sending both numbers as strings. The no-more
     * footer is cleared when page is 1, and with no network the loading indicator ends at once
     * without a request.
     */
    private void requestSearchUser() {
        Utils.Log("page : " + page);

        if (page == 1) {
            mCommonBaseAdapterIml.setShowNoMore(false);
        }

        if (!NetStateHelper.checkNetAndToast(context)) {
            list_result.onLoadComplete();
            return;
        }

        RetrofitInstance.getInstance().baseService.getSearchUser(mSearchKey, "20", page + "")
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriberAdapter<SearchUserResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposable.add(d);
                    }

                    @Override
                    public void onNext(SearchUserResponse time) {
                        // A null bound view means the bindings have been cleared, so the response
                        // is ignored.
                        if (tv_recommend == null) {
                            return;
                        }
                        list_result.onLoadComplete();
                        if (time.success()) {
                            List<UserInfo.Result> mAllResult = time.result;
                            if (mAllResult != null) {
                                // The load listener reads total: a full page of 20 lets scrolling
                                // request the next page.
                                total = mAllResult.size();
                                // For example, if page 3 returns 3 rows, fewer than a full page,
                                // the footer is shown.
                                if (page != 1 && total < 20) {
                                    mCommonBaseAdapterIml.setShowNoMore(true);
                                }
                                // Page 1 replaces the old results, and later pages append. For
                                // example, two full pages followed by 3 rows leave 43 rows, with
                                // page at 4.
                                if (page == 1) {
                                    mSearchResult.clear();
                                }
                                mSearchResult.addAll(time.result);
                                mCommonBaseAdapterIml.notifyDataSetChanged();

                                page++;
                                return;
                            }
                        }
                        Utils.showToast(context, time.responseMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        list_result.onLoadComplete();
                    }
                });
    }

    /**
     * Closes the panel and keyboard, then opens the profile of the row at position in
     * mSearchResult and reports the click.
     */
    public void onResultItemClick(int position, UserInfo.Result userResult) {
        hideFragment();
        SoftInputUtil.hideSoftInput(context);
        PageUtils.startPersonalActivity(context, mSearchResult.get(position).uid, mSearchResult.get(position));
        StatisticWrapper.report(getActivity(), "Explore_Search_RecommendedUser_BtnClick");
    }


    /**
     * Bound to the close icon by SearchUserFragment_ViewBinding; the click is reported before the
     * panel closes.
     */
    @OnClick(R.id.iv_close)
    public void onClose() {
        StatisticWrapper.report(context, "Explore_Search_Close_BtnClick");
        hideFragment();
    }

    /**
     * Draws search-result rows. isShowNoMore affects only the last row, which shows the no-more
     * label below its user.
     */
    public class CommonBaseAdapterIml extends CommonBaseAdapter<UserInfo.Result> {

        public boolean isShowNoMore;

        public CommonBaseAdapterIml(Context context, List<UserInfo.Result> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.list_item_recommend);
            UserInfo.Result bean = list.get(position);

            View noMoreView = viewHolder.getView(R.id.tv_no_more);
            View ll_item_user = viewHolder.getView(R.id.ll_item_user);
            // The label lives in every row's layout, so it is hidden explicitly in all other rows,
            // because the list reuses convertViews.
            if (isShowNoMore && position == list.size() - 1) {
                noMoreView.setVisibility(View.VISIBLE);
            } else {
                noMoreView.setVisibility(View.GONE);
            }

            ProHelper.setPro(bean, viewHolder.getView(R.id.ivPro));

            viewHolder.setTextForTextView(R.id.tv_title, StrUtils.setKeyWordColor(bean.nickname, mSearchKey));
            TextView tv_hint = (TextView) viewHolder.getView(R.id.tv_hint);
            // The signature line collapses when the signature is empty.
            if (TextUtils.isEmpty(bean.signature)) {
                tv_hint.setVisibility(View.GONE);
            } else {
                tv_hint.setVisibility(View.VISIBLE);
            }
            tv_hint.setText(bean.signature);
            ImageView iv_image = (ImageView) viewHolder.getView(R.id.iv_image);
            ImageLoader.getInstance(context).fillImage(iv_image, R.drawable.icon_user_default, bean.avatar);
            return viewHolder.getConvertView();
        }

        public void setShowNoMore(boolean showNoMore) {
            isShowNoMore = showNoMore;
        }

    }

    /**
     * Draws recommended users, with a line of work and fan counts in place of a signature.
     */
    public class CommonBaseAdapterImlRec extends CommonBaseAdapter<UserInfo.Result> {

        public CommonBaseAdapterImlRec(Context context, List<UserInfo.Result> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.list_item_recommend);
            UserInfo.Result bean = list.get(position);
            viewHolder.setTextForTextView(R.id.tv_title, bean.nickname);
            TextView tv_hint = (TextView) viewHolder.getView(R.id.tv_hint);
            tv_hint.setVisibility(View.VISIBLE);
            StringBuilder s = new StringBuilder();
            // Both counts zero hides the hint; otherwise the non-zero counts are joined with " |
            // ". In English, a count above 1 gets an "s": workCount 3 and fansCount 1 give "3",
            // the product string, "s | 1" and the fans string.
            if (bean.workCount == 0 && bean.fansCount == 0) {
                tv_hint.setVisibility(View.GONE);
            } else if (bean.workCount != 0 && bean.fansCount != 0) {
                //works | fans
                s.append(bean.workCount);
                s.append(context.getString(R.string.product));
                if (InternationalUtils.isEnglish(context) && bean.workCount > 1) {
                    s.append("s");
                }
                s.append(" | ");
                s.append(bean.fansCount);
                s.append(context.getString(R.string.fans));
                if (InternationalUtils.isEnglish(context) && bean.fansCount > 1) {
                    s.append("s");
                }
            } else if (bean.workCount == 0) {
                // fans only; plural "s" only in English
                s.append(bean.fansCount);
                s.append(context.getString(R.string.fans));
                if (InternationalUtils.isEnglish(context) && bean.fansCount > 1) {
                    s.append("s");
                }
            } else {
                // works only
                s.append(bean.workCount);
                s.append(context.getString(R.string.product));
                if (InternationalUtils.isEnglish(context) && bean.workCount > 1) {
                    s.append("s");
                }
            }
            viewHolder.setTextForTextView(R.id.tv_hint, s.toString());
            ImageView iv_image = (ImageView) viewHolder.getView(R.id.iv_image);
            ImageLoader.getInstance(context).fillImage(iv_image, R.drawable.icon_user_default, bean.avatar);

            ProHelper.setPro(bean, viewHolder.getView(R.id.ivPro));
            return viewHolder.getConvertView();
        }
    }

    /**
     * Moves a repeated term to the newest position, drops the oldest entry when three are stored,
     * appends the term, and writes the whole list back as JSON. For example, [a, b, c] plus d
     * becomes [b, c, d], and [a, b, c] plus a becomes [b, c, a].
     */
    private void saveSearchKey(String key) {
        if (mSearchKeyResult.contains(key)) {
            mSearchKeyResult.remove(key);
        }
        if (mSearchKeyResult.size() == 3) {
            mSearchKeyResult.remove(0);
        }

        mSearchKeyResult.add(key);

        String string = mGson.toJson(mSearchKeyResult);
        SharedPrefUtil.getInstance(context).putString("PKEY_SEARCH_KEY", string);
        tv_history.setVisibility(View.VISIBLE);
        list_history.setVisibility(View.VISIBLE);
    }

}
