/*
 * Shows the user's messages in a scrolling screen, loading the newest page first and older pages
 * on demand. onCreate picks the id to query with (the logged-in user's uid or the device id),
 * wires the scroll and toolbar listeners, starts loading the follow list and issues the first
 * new-message request. requestNewMessage and requestHistoryMessage drop overlapping calls with one
 * flag per type, then requestMessage calls internalRequest. The response callback appends results
 * to mList, moves the fromId cursor to the last message id, and updates the adapter, the empty
 * view and the more label. An empty newest page chains a history request.
 */
package com.eltator.ui.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.follow.FollowDataTask;
import com.eltator.model.Author;
import com.eltator.model.Message;
import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.push.NotificationPriorityCheck;
import com.eltator.ui.home.TopbarTouchListener;
import com.eltator.view.FullListView;
import com.eltator.view.ObservableScrollView;
import com.eltator.view.VersaDialogTipManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageActivity extends BaseActivity {
    @BindView(R.id.list)
    public FullListView    listView;
    @BindView(R.id.scroll_view)
    public ObservableScrollView scrollView;
    @BindView(R.id.tv_no_data)
    public TextView        tv_no_data;
    @BindView(R.id.tv_more)
    public TextView        tv_more;
    @BindView(R.id.line)
    public View            line;
    @BindView(R.id.progress)
    public View            mProgress;
    @BindView(R.id.ll_push)
    public View            ll_push;
    @BindView(R.id.tv_open_push)
    public View            tv_open_push;

    /**
     * Backing list handed to the adapter; responses are appended to it, never replaced, so the
     * adapter built on the first success sees later pages through notifyDataSetChanged.
     */
    private              List<Message.Data> mList                 = new ArrayList<>();
    private              MessageAdapter     mMessageAdapter;
    private long   currentReadId;//未登录时，当前查看过的最大消息Id
    private long   fromId;//下拉加载列表中的起始Id
    public  UserRequest mUserRequest;
    private              boolean            isFirstLoadHistory    = true;//是否是第一次请求历史消息
    private              boolean            isHistoryFirstPage    = true;//是否是历史消息刚开始的第一页
    private static final int                DEAULT_PAGE_SIZE      = 10;//消息分页每页加载个数
    private              AtomicBoolean      mRequestNew           = new AtomicBoolean(false);//是否正在请求最新消息
    private              AtomicBoolean      mRequestHistory       = new AtomicBoolean(false);//是否正在请求历史消息
    private              boolean            isNewMessageEmpty     = false;//最新一页的消息是否返回空
    private List<Author> mFollows = new ArrayList<>();
    private String uid;

    /**
     * With messages already shown the label loads older pages; with an empty list, for example
     * after an offline attempt labelled click_refresh, it retries the newest page instead.
     */
    @OnClick(R.id.tv_more)
    public void onClickShowHistory() {
        if (mList != null && mList.size() > 0) {
            requestHistoryMessage();
        } else {
            requestNewMessage();
        }
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message, true);
        ButterKnife.bind(this);
        // Scroll offset past which the toolbar is shown; read once and captured by the scroll
        // listener below.
        int mScrollHead = getResources().getDimensionPixelOffset(R.dimen.actionbar_height_half);
        if (LoginState.isLogin(context)) {
            UserInfo.Result userInfo = LoginState.getUserResultInfo(context);

            // Logged in but with no stored user info leaves no uid to query with, so the screen
            // closes before any listener or request is set up.
            if(userInfo == null){
                finish();
                return;
            }

            uid = userInfo.uid;
        } else {
            //未登录的用户
            uid = Constant.APP_DEVICEID;
            // Stays -1 until a guest has read something; internalRequest treats any negative value
            // as a first visit and uses the endpoint that takes no read id.
            currentReadId = SharedPrefUtil.getInstance(context).getLong("UNLOGIN_READ_MSG_FLAG", -1);
        }
        getToolView().setToolBarTitle(getString(R.string.message));
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                if (y >= mScrollHead) {
                    getToolView().showToolBar(true);
                } else {
                    getToolView().showToolBar(false);
                }
            }

            @Override
            public void onScrollState(boolean scrollingNow, boolean scrollingFast, boolean isAtEnd) {
                // Reaching the bottom pages older messages; repeated end events while one is
                // pending are dropped by the history flag.
                if (isAtEnd) {
                    requestHistoryMessage();
                }
            }
        });
        getToolView().setOnDoubleTapListener(new TopbarTouchListener.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                scrollView.fullScroll(33);
            }
        });

        // The follow list arrives through addFollows; until it does, isFollow returns false for
        // every uid.
        FollowDataTask.getInstance().getAuthorInfoList(this::addFollows);
        
        mUserRequest = new UserRequest(context);
        // First load is the newest page (type 0), with fromId still 0.
        requestNewMessage();
        VersaDialogTipManager.getInstance().showMessageDialogTip(this);
        
    }

    private void addFollows(List<Author> followList) {
        if(followList != null){
            mFollows.addAll(followList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so the banner hides once notifications are enabled in system
        // settings and the user comes back.
        initPushState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Marks the last sticky message in the leading run of sticky ones so a divider can be drawn
     * after it. The loop stops at the first non-sticky item, or at a sticky item whose next item
     * is not sticky, which gets isShowStickyLine. E.g. sticky, sticky, normal marks index 1;
     * normal, sticky marks nothing.
     */
    private void dealStickyLine( List<Message.Data> data) {
        int size = data.size();
        // A single item is marked exactly when it is sticky.
        if (size == 1) {
            Message.Data lastData = data.get(0);
            lastData.isShowStickyLine = lastData.isSticky();
        } else {
            for (int i = 0; i < size; i++) {
                Message.Data currentData = data.get(i);
                if (currentData.isSticky()) {
                    // When i + 1 is past the end, get throws and the last item is compared against
                    // this fresh Data instead.
                    Message.Data nextData = new Message.Data();
                    try {
                        nextData = data.get(i + 1);
                    } catch (Exception e) {
                        // 没有下一条时按非置顶处理
                    }
                    if (currentData.isSticky() && !nextData.isSticky()) {
                        currentData.isShowStickyLine = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    private void initPushState() {
        // The banner and its settings shortcut show only while notifications are off; the click
        // listener is set again on each such resume.
        if(!NotificationPriorityCheck.isNotificationOpen(this)){
            ll_push.setVisibility(View.VISIBLE);
            tv_open_push.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick( View v) {
                            NotificationPriorityCheck.gotoSettingNotification(MessageActivity.this);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        } else {
            ll_push.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of three endpoints: logged-in users query by uid; guests with a negative
     * currentReadId use the first-visit endpoint; other guests also send currentReadId. Each
     * passes fromId, type and the page size of 10, runs through the shared scheduler transformer
     * and is bound to this activity's lifecycle.
     */
    private void internalRequest(int type, VersaSubscriberAdapter<Message> adapter) {
        if(LoginState.isLogin(context)){
            RetrofitInstance.getInstance().baseService.getMessage(uid, type, fromId, DEAULT_PAGE_SIZE).compose(RxUtil.<Message>applyScheduler())
                    .compose(RxLive.<Message>bindLifeCycle(this))
                    .subscribe(adapter);
        } else {
            //未登录用户查看消息逻辑
            if (currentReadId < 0) {
                RetrofitInstance.getInstance().baseService.getUnloginMsgListFirst(uid, fromId, type, DEAULT_PAGE_SIZE).compose(RxUtil.<Message>applyScheduler())
                        .compose(RxLive.<Message>bindLifeCycle(this))
                        .subscribe(adapter);
            } else {
                RetrofitInstance.getInstance().baseService.getUnloginMsgList(currentReadId, uid, fromId, type, DEAULT_PAGE_SIZE).compose(RxUtil.<Message>applyScheduler())
                        .compose(RxLive.<Message>bindLifeCycle(this))
                        .subscribe(adapter);
            }
        }
    }

    public void requestNewMessage() {
        // The flag is cleared again by the response callback, by onError, or at once on the
        // offline path in requestMessage.
        if (mRequestNew.get()) {
            return;
        }
        mRequestNew.set(true);
        requestMessage(0);
    }

    public void requestHistoryMessage() {
        if (mRequestHistory.get()) {
            return;
        }
        mRequestHistory.set(true);
        requestMessage(1);
    }

    /**
     * type 0 asks for the newest page and type 1 for older history; both use the same fromId
     * cursor.
     */
    public void requestMessage(final int type) {
        Utils.LogE("--->"+(type == 0 ? "新消息:" : "历史消息:")+fromId);
        // Offline: this type's flag is cleared at once so a later tap can retry, and
        // showResult(false) shows the disconnected image when the list is empty and the
        // click_refresh label.
        if (!NetStateHelper.checkNetAndToast(context)) {
            if (type == 0) {
                this.mRequestNew.set(false);
            } else {
                this.mRequestHistory.set(false);
            }
            showResult(false);
            return;
        }

        internalRequest(type, new VersaSubscriberAdapter<Message>() {


            // Only the pending flag is reset here; the progress and empty views keep whatever
            // state they had.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (type == 0) {
                    MessageActivity.this.mRequestNew.set(false);
                } else {
                    MessageActivity.this.mRequestHistory.set(false);
                }
            }

            @Override
            public void onNext( Message value) {
                super.onNext(value);
                // The bound views are nulled on unbind, so a response arriving after that is
                // ignored.
                if (scrollView == null || listView == null) {
                    return;
                }
                if (value.success() && value.result != null) {
                    List<Message.Data>  resultList = value.result.resultList;
                    if (resultList != null && !resultList.isEmpty()) {
                        if (type == 0) {
                            // Only newest pages get the sticky divider marking; history pages are
                            // appended as they come.
                            dealStickyLine(resultList);
                        }
                        // For guests, the first item's id is kept as the newest read id when it
                        // exceeds the stored one, and persisted so the next visit sends it to the
                        // guest endpoint.
                        if(!LoginState.isLogin(context) && resultList.get(0).messageId>currentReadId){
                            //未登录的用户,记录已读的最大消息Id
                            currentReadId = resultList.get(0).messageId;
                            SharedPrefUtil.getInstance(context).putLong("UNLOGIN_READ_MSG_FLAG", currentReadId);
                        }
                        // The last item's id becomes the cursor that the next request of either
                        // type starts from.
                        fromId = resultList.get(resultList.size() - 1).messageId;
                        mList.addAll(resultList);
                        // The first non-empty page creates the adapter over mList and fades the
                        // list in over 800 ms; later pages only refresh it.
                        if (mMessageAdapter == null) {
                            mMessageAdapter = new MessageAdapter(MessageActivity.this, context, mList);
                            listView.setAdapter(mMessageAdapter);
                            listView.setAlpha(0.0F);
                            listView.animate().alpha(1.0F).setDuration(800L).start();
                        } else {
                            mMessageAdapter.notifyDataSetChanged();
                        }
                        if (type == 1) {
                            // On the first history page with items, jump back to the top unless
                            // the empty view is showing.
                            if (isFirstLoadHistory) {
                                isFirstLoadHistory = false;
                                if (tv_no_data.getVisibility() == View.GONE) {
                                    scrollView.scrollTo(0, 0);
                                }
                            }
                            if (mProgress != null) {
                                mProgress.setVisibility(View.GONE);
                            }
                            // A short page means history is exhausted: 7 items against a page size
                            // of 10 shows no_more, while exactly 10 keeps history_message.
                            tv_more.setText(getString(resultList.size() < DEAULT_PAGE_SIZE ? R.string.no_more : R.string.history_message));
                        }
                        tv_no_data.setVisibility(View.GONE);
                        if (type == 0) {
                            showResult(true);
                        }
                    } else if (type == 0) {
                        isNewMessageEmpty = true;
                    } else if (type == 1) {
                        showResult(true);
                        tv_more.setText(getString(R.string.no_more));
                    }

                    // If the first successful response is a short or empty history page, the more
                    // label is hidden.
                    if(isHistoryFirstPage && type == 1){
                        if(resultList == null || resultList.size() < DEAULT_PAGE_SIZE){
                            tv_more.setVisibility(View.GONE);
                        }
                    }
                    // Cleared after a successful response of either type, so the hiding check
                    // above applies only when history is the first success.
                    isHistoryFirstPage = false;
                } else {
                    // A failed result shows a toast, and the no-message empty view only if nothing
                    // is listed yet.
                    Utils.showToast(context, R.string.error);
                    if (isListEmpty()) {
                        showResult(true);
                    }
                }
                // Clears this type's pending flag so a later request of the same type is accepted.
                if (type == 0) {
                    mRequestNew.set(false);
                } else {
                    mRequestHistory.set(false);
                }
                // Falls back from an empty newest page to loading history from the same fromId.
                if (isNewMessageEmpty) {
                    isNewMessageEmpty = false;
                    MessageActivity.this.requestHistoryMessage();
                }
            }
        });
    }

    /**
     * havePermission false is the offline case: disconnected image, no_wifi text and the
     * click_refresh label. True shows the no-message image when the list is empty and
     * history_message when items exist. The empty view changes only while the list is empty;
     * tv_more is always faded in over 500 ms.
     */
    private void showResult(boolean havePermission) {
        if (mProgress == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        if (isListEmpty()) {
            Drawable drawable = getResources().getDrawable(havePermission ? R.drawable.img_no_message : R.drawable.img_disconnected);
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_no_data.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.h_12));
            tv_no_data.setCompoundDrawables(null, drawable, null, null);
            tv_no_data.setVisibility(View.VISIBLE);
            tv_no_data.setAlpha(0.0F);
            tv_no_data.animate().alpha(1.0F).setDuration(500L).start();
            tv_no_data.setText(havePermission ? R.string.no_message : R.string.no_wifi);
        }
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setAlpha(0.0F);
        tv_more.animate().alpha(1.0F).setDuration(500L).start();
        if (!havePermission) {
            tv_more.setText(R.string.click_refresh);
        } else if (!isListEmpty()) {
            tv_more.setText(R.string.history_message);
        }
    }

    private boolean isListEmpty() {
        return mList == null || mList.size() == 0;
    }

    /**
     * 当前用户是否关注了target用户
     */
    public boolean isFollow(String target){
        // Linear scan over the follows loaded so far; TextUtils.equals also treats two null uids
        // as equal.
        for(int i=0; i< mFollows.size(); i++){
            if(TextUtils.equals(mFollows.get(i).getUid(), target)){
                return true;
            }
        }
        return false;
    }
}
