/*
 * Runs the comment sheet for one works item: it inflates the popup layout, pages comments from the
 * server into a list shared with CommentAdapter, and owns an InputPresenter that holds the
 * composer. init() builds the views and, unless in input-only mode, starts the first load; later
 * pages send a cursor map returned by each response, and one in-flight flag drops overlapping
 * loads. Sending posts the comment, inserts a locally built copy and broadcasts the change;
 * deleting one's own comment removes it locally and broadcasts too. destroy() stores the unsent
 * draft in the ICommentInnerFunc, which initViews puts back.
 */
package com.eltator.ui.home.pop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telmetor.baseframework.model.SendCommentResponse;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.base.activity.manager.comment.ICommentInnerFunc;
import com.eltator.model.Author;
import com.eltator.model.CommentListResponse;
import com.eltator.model.CommentSplit;
import com.eltator.model.FavorModel;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.PostCommentReq;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.home.adapter.CommentAdapter;
import com.eltator.ui.mine.FavorStateBroadcast;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.ComboKiller;
import com.eltator.view.VersaDialogTipManager;
import com.eltator.view.VersaMenuDialog;
import com.eltator.view.ait.MentionEditText;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;
import com.eltator.view.state.StateLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CommentPresenter {

    /**
     * Page size, sent as maxnum. A page with fewer items ends paging: 30 returned keeps hasMore
     * true, 12 returned sets it false.
     */
    public static final int COUNT = 30;

    private AppCompatActivity mContext;

    private ICommentInnerFunc mFunc;

    private CommentPopup mPop;

    /**
     * Comment to highlight and scroll to once loaded; set to null when found, when no page is
     * left, or after a failed load.
     */
    private String mScrollToCommentId;

    /**
     * In input-only mode the list area is hidden, no comments are loaded and sent comments are not
     * inserted locally.
     */
    private boolean mOnlyShowInput;

    private View mExtraView;
    private TextView tvTitle;
    private View bg;
    private StateLayout mStateLayout;

    private View mContentView;

    private CommentAdapter mAdapter;
    private PullLoadMoreRecyclerView mRefreshLayout;

    /**
     * True while a list request is in flight; set before the request and cleared in onEnd or on an
     * early return, so a load started while one runs is ignored.
     */
    private AtomicReference<Boolean> mRequest = new AtomicReference<>(false);
    /**
     * Paging cursor from the last response, merged into the next request's params; null asks for
     * the first page.
     */
    private Map<String, String> mLoadMoreKey;

    /**
     * Same list instance given to CommentAdapter, so each change here is followed by a matching
     * notify call.
     */
    private List<CommentListResponse.CommentDetail> mComments = new ArrayList<>();

    /**
     * Shown in the title: seeded from the works DTO, raised by one per send and lowered by one per
     * delete, floored at zero.
     */
    private long mCommentAmount; // 评论数量
    private String mWorksId;
    /**
     * Works author's uid for the adapter; stays null when the DTO has no author.
     */
    private String uid;

    public CommentPresenter(AppCompatActivity context,
                            ICommentInnerFunc func,
                            CommentPopup pop,
                            PersonWorksDetailDTO dto,
                            String scrollToCommentId,
                            boolean needShowKeyboard,
                            boolean onlyShowInput) {
        this.mContext = context;
        this.mFunc = func;
        this.mPop = pop;
        this.mScrollToCommentId = scrollToCommentId;
        this.mOnlyShowInput = onlyShowInput;
        this.mWorksId = dto.getWorksId();
        if (dto.getAuthor() != null) {
            uid = dto.getAuthor().getUid();
        }
        mCommentAmount = dto.getCommentAmount();
        // Created here, before init(), because initViews, initTargetComment and the click
        // listeners all call into it.
        mInputPresenter = new InputPresenter(mContext, this, needShowKeyboard);
    }

    private CommentAdapter.OnCommentClickListener mCommentClickListener = new CommentAdapter.OnCommentClickListener() {
        @Override
        public void onClick(View v, CommentListResponse.CommentDetail comment,
                            int position, CommentListResponse.CommentDetail parentComment, int parentPosition, String storyId) {
            if(mInputPresenter != null) {
                mInputPresenter.onCommentUser(comment, position, parentComment, parentPosition, storyId);
            }
        }
    };

    /**
     * Offers deletion only when the comment's user uid equals the logged-in uid and the comment id
     * is non-empty; for a reply, the parent's id is passed on as well.
     */
    private CommentAdapter.OnCommentLongClickListener mCommentLongClickListener = new CommentAdapter.OnCommentLongClickListener() {
        @Override
        public void onLongClick(View view, CommentListResponse.CommentDetail comment, int position, String storyId,
                                final CommentListResponse.CommentDetail parentComment, final int parentPosition, final CommentAdapter mAdapter) {

            String user = comment.getUser().realmGet$uid();
            String commentId = comment.getCommentId();
            Utils.Log("删除自己的评论 ：" + user + "   ||      commentId : " + commentId);
            if (LoginState.getUid(mContext).equals(comment.getUser().realmGet$uid())) {
                if (!TextUtils.isEmpty(commentId)) {
                    String commentIdParent = null;
                    if (parentComment != null) {
                        commentIdParent = parentComment.getCommentId();
                    }
                    delComment(commentId, commentIdParent, storyId, comment, position, parentComment, parentPosition);
                }
            }
        }
    };

    /**
     * Shows a confirm menu; nothing is deleted until its OK button is pressed.
     */
    private void delComment(final String commentId, final String commentIdParent, final String storyId,
                            final CommentListResponse.CommentDetail comment, final int position,
                            final CommentListResponse.CommentDetail parentComment, final int parentPosition) {
        VersaMenuDialog.create(mContext, mContext.getString(R.string.delete_my_comment))
                .setOkText(mContext.getString(R.string.delete))
                .setOkListener(v -> deleteCommentAndRefresh(commentId, storyId, commentIdParent, comment, position, parentComment, parentPosition, v)).show();
    }

    /**
     * Sends the delete request without waiting for its result, then broadcasts a FavorModel with
     * the works id, the comment id as tag, the story id as content and the parent id, and removes
     * the comment from the local list.
     */
    @SensorsDataInstrumented
    private void deleteCommentAndRefresh(String commentId, String storyId,
                                         String commentIdParent, CommentListResponse.CommentDetail comment,
                                         int position, CommentListResponse.CommentDetail parentComment,
                                         int parentPosition, View v) {
        RequestHelper.requestDeleteComment(mContext, commentId);

        FavorModel model = new FavorModel();
        model.type = 6;
        model.id = mWorksId;
        model.tag = commentId;
        model.isTrue = true;
        model.content = storyId;
        model.setParentCommentId(commentIdParent);
        FavorStateBroadcast.sendUpdateBroadcast(mContext, model);

        refreshUIAfterRemoveCmt(comment, position, parentComment, parentPosition);
        StatisticWrapper.report(mContext, "Explore_Comment_DeleteComment_Confirm", mWorksId);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns the inflated layout for the popup. With onlyShowInput the list area is hidden and no
     * load starts; otherwise the first load runs with isFirstEnter true so the LOADING state
     * shows.
     */
    public View init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment, null);
        initViews();
        if(mOnlyShowInput){
            mExtraView.setVisibility(View.GONE);
        } else {
            mExtraView.setVisibility(View.VISIBLE);
            requestCommentList(true, true);
        }
        return mContentView;
    }

    private void initViews() {
        mExtraView = mContentView.findViewById(R.id.pop_extra);

        tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        bg = mContentView.findViewById(R.id.pop_bg);
        mStateLayout = (StateLayout) mContentView.findViewById(R.id.pop_state);

        ComboKiller.bindClickListener(mContentView.findViewById(R.id.iv_close), v -> {
            onCloseClicked(v);
        });
        mContentView.findViewById(R.id.pop_space).setOnTouchListener((v, event) -> {
            return onSpaceTouched(v, event);
        });

        refreshTitle();

        mRefreshLayout = (PullLoadMoreRecyclerView) mContentView.findViewById(R.id.pop_refresh);
        mRefreshLayout.setLinearLayout();
        mAdapter = new CommentAdapter(mContext, uid, mComments);
        mAdapter.setOnClickListener(mCommentClickListener);
        mAdapter.setOnLongClickListener(mCommentLongClickListener);
        mRefreshLayout.setAdapter(mAdapter);
        // Pull-to-refresh reloads from the first page; load-more asks for the next page with the
        // stored cursor, and neither shows the LOADING state.
        mRefreshLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestCommentList(false);
                mRefreshLayout.setPullLoadMoreCompleted();
            }

            @Override
            public void onRefresh() {
                requestCommentList(true);
            }
        });

        mStateLayout.setEmptyView(CommentPresenter::getEmptyLayoutId);

        // The input presenter gets the inflated view, then the draft that destroy() saved through
        // mFunc.noteLastMsg is put back into the input.
        mInputPresenter.init(mContentView);
        mInputPresenter.setInputContent(mFunc.getLastMsg());
    }

    public static int getEmptyLayoutId() {
        return R.layout.layout_cmt_empty;
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        mPop.dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Consumes every touch on the space view so nothing reaches views beneath it; only ACTION_DOWN
     * dismisses the popup.
     */
    private boolean onSpaceTouched(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPop.dismiss();
        }
        return true;
    }

    public void show() {
        mInputPresenter.show();
    }

    /**
     * Closes the popup only in input-only mode and only while it is showing, so a second call does
     * nothing.
     */
    public void closePopIfOnlyShowInput(){
        if(mOnlyShowInput && mPop.isShowing()){
            mPop.dismiss();
        }
    }

    /**
     * Saves the current input text through mFunc before the input presenter is torn down, so the
     * next initViews can restore it.
     */
    public void destroy(){
        mFunc.noteLastMsg(mInputPresenter.getInputContent());
        mInputPresenter.destroy();
    }

    private void refreshUIAfterRemoveCmt(CommentListResponse.CommentDetail comment,
                                         int position,
                                         CommentListResponse.CommentDetail parentComment,
                                         int parentPosition) {
        // A count of 0 stays 0 after a delete.
        mCommentAmount = Math.max(0, mCommentAmount - 1);
        refreshTitle();
        // A top-level comment is removed by position from the shared list; a reply is removed from
        // its parent's reply list by equality, and only the parent row is redrawn.
        if (parentComment == null) {
            int itemCount = mComments.size();
            mComments.remove(position);
            if (position < itemCount) {
                try {
                    mAdapter.notifyItemRemoved(position);
                    mAdapter.notifyItemRangeChanged(position, itemCount - position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            List<CommentListResponse.CommentDetail> parents = parentComment.getReplies();
            if (parents != null) {
                parents.remove(comment);
                if (parentPosition < mAdapter.getItemCount()) {
                    try {
                        mAdapter.notifyItemChanged(parentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Deleting the last loaded top-level comment switches to the empty layout.
        if (mComments.size() <= 0) {
            mStateLayout.setState("EMPTY");
        }
    }

    /**
     * Builds the title from two string resources around the count, e.g. a count of 12 gives the
     * left text, then 12, then the right text.
     */
    public void refreshTitle() {
        tvTitle.setText(getString(R.string.pop_cmt_reply_num_l) + mCommentAmount + getString(R.string.pop_cmt_reply_num_r));
    }

    /**
     * Inserts a locally built comment from the sent text, mentions and author instead of reloading
     * the list, and adds one to the count. In input-only mode it returns at once, leaving the
     * count unchanged.
     */
    public void refreshUIAfterSend(String text, ArrayList<CommentSplit> textExtra, Author author,
                                   boolean replayToWorks, CommentListResponse.CommentDetail parentComment,
                                   int parentPosition) {
        if(mOnlyShowInput){
            return;
        }
        CommentListResponse.CommentDetail fakeComment = CommentListResponse.CommentDetail
                .fake(mContext, text, textExtra, author, replayToWorks);
        insertComment(fakeComment, replayToWorks, parentComment, parentPosition);
        mCommentAmount += 1;
        refreshTitle();
    }

    /**
     * A comment on the works goes to the top of the list and the list scrolls there; a reply is
     * prepended to its parent's replies, creating that list if null, and the parent's reply count
     * is raised. parentComment must be non-null whenever replayToWorks is false.
     */
    public void insertComment(CommentListResponse.CommentDetail comment,
                              boolean replayToWorks, CommentListResponse.CommentDetail parentComment,
                              int parentPosition) {
        if (replayToWorks) {
            mAdapter.insertToTop(comment);
            mRefreshLayout.scrollToTop();
        } else {
            List<CommentListResponse.CommentDetail> parents = parentComment.getReplies();
            if (parents == null) {
                parents = new ArrayList<>();
                parentComment.setReplies(parents);
            }
            parents.add(0, comment);
            parentComment.increaseReplyAmount();
            if (parentPosition < mAdapter.getItemCount()) {
                try {
                    mAdapter.notifyItemChanged(parentPosition);
                    mRefreshLayout.getRecyclerView().scrollToPosition(parentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Replaces the empty layout when this is the first comment.
        mStateLayout.setState("CONTENT");
    }

    /**
     * Pull actions pass isFirstEnter false, so no LOADING overlay replaces the list.
     */
    private void requestCommentList(boolean isRefresh) {
        requestCommentList(false, isRefresh);
    }

    private void requestCommentList(boolean isFirstEnter, boolean isRefresh) {
        if (mRequest.get().booleanValue()) {
            return;
        }
        mRequest.set(true);
        // A refresh drops the cursor, re-enables load-more and empties the shared list first, so
        // the list is cleared even when the checks below stop the load.
        if (isRefresh) {
            mLoadMoreKey = null;
            mRefreshLayout.setHasMore(true);
            int itemCount = mComments.size();
            mComments.clear();
            mAdapter.notifyItemRangeRemoved(0, itemCount);
        }
        // With no network or no works id the load ends here with the empty state, and the flag is
        // cleared directly because no subscriber, and so no onEnd, exists.
        if (!NetStateHelper.checkNetAndToast(mContext)) {
            mRefreshLayout.setRefreshing(false);
            mStateLayout.setState("EMPTY");
            mRequest.set(false);
            return;
        }
        if (TextUtils.isEmpty(mWorksId)) {
            mRefreshLayout.setRefreshing(false);
            mStateLayout.setState("EMPTY");
            Utils.showToast(mContext, getString(R.string.lack_id));
            mRequest.set(false);
            return;
        }
        Utils.Log("lastId : " + mLoadMoreKey);
        if(isFirstEnter){
            mStateLayout.setState("LOADING");
        }
        Map<String, String> params = new HashMap<>();
        params.put("worksId", mWorksId);

        // Cursor entries with empty keys are skipped and the rest are copied beside worksId;
        // maxnum is written last, so a cursor entry of that name is overwritten by the page size.
        if (mLoadMoreKey != null) {
            for (Map.Entry<String, String> entry : mLoadMoreKey.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }

        params.put("maxnum", COUNT + "");

        RetrofitInstance.getInstance().baseService.getCommentNewList(mWorksId, params)
                .compose(RxUtil.applyScheduler()) // 线程调度
                .compose(RxLive.bindLifeCycle(mContext)) //RxLifeCycle分离监听
                .subscribe(new VersaSubscriberAdapter<CommentListResponse>() {
                    // Clears the in-flight flag and ends the load-more spinner.
                    @Override
                    public void onEnd() {
                        super.onEnd();
                        mRequest.set(false);
                        mRefreshLayout.setPullLoadMoreCompleted();
                    }

                    // A failed load shows the code as a toast, keeps whatever is already listed,
                    // and gives up the scroll target.
                    @Override
                    public void onFailure(String code, @Nullable String responseMsg, @Nullable Throwable t) {
                        super.onFailure(code, responseMsg, t);
                        Utils.showToast(mContext, code);
                        mStateLayout.setState("CONTENT");
                        mScrollToCommentId = null;
                    }

                    @Override
                    public void onSuccess(CommentListResponse response) {
                        super.onSuccess(response);
                        // A null result leaves the list and cursor unchanged. hasMore is set from
                        // this page's size before scrollToTargetComment reads it.
                        if (response.getResult() != null) {
                            mLoadMoreKey = response.getLoadMoreKey();
                            List<CommentListResponse.CommentDetail> temp = response.getResult();
                            if (temp != null) {
                                if (temp.size() < COUNT) {
                                    mRefreshLayout.setHasMore(false);
                                } else {
                                    mRefreshLayout.setHasMore(true);
                                }
                                int itemNum = mComments.size();
                                mComments.addAll(temp);
                                mAdapter.notifyItemRangeInserted(itemNum, temp.size());
                            }
                            scrollToTargetComment(isFirstEnter);
                            // Only a refresh that returns nothing shows the empty layout; an empty
                            // later page keeps the current list.
                            if (isRefresh && mComments.size() == 0) {
                                mStateLayout.setState("EMPTY");
                            } else {
                                mStateLayout.setState("CONTENT");
                            }
                        }
                    }
                });
    }

    /**
     * Highlights and scrolls to the target comment, loading further pages until it is found.
     */
    private void scrollToTargetComment(boolean isFirstEnter) {
        if (mScrollToCommentId != null) {
            boolean scrolled = false;
            // Checks top-level comments in order, then each one's replies; the first match is
            // highlighted, the replies of its top-level comment are expanded, that row is redrawn
            // and scrolled to, and the search stops.
            for (int i = 0; i < mComments.size(); i++) {
                CommentListResponse.CommentDetail detail = mComments.get(i);
                if (mScrollToCommentId.equals(detail.getCommentId())) {
                    detail.setNeedHighlight(true);
                    scrolled = true;
                    mAdapter.setCommentShowAllReplies(mScrollToCommentId);
                } else {
                    List<CommentListResponse.CommentDetail> replies = detail.getReplies();
                    if (replies != null) {
                        for (int j = 0; j < replies.size(); j++) {
                            CommentListResponse.CommentDetail reply = replies.get(j);
                            if (mScrollToCommentId.equals(reply.getCommentId())) {
                                reply.setNeedHighlight(true);
                                scrolled = true;
                                mAdapter.setCommentShowAllReplies(detail.getCommentId());
                                break;
                            }
                        }
                    }
                }
                if (scrolled) {
                    mAdapter.notifyItemChanged(i);
                    mRefreshLayout.getRecyclerView().scrollToPosition(i);
                    break;
                }
            }
            // Not found yet: while more pages exist, the next page is requested and the id is kept
            // so the search runs again on its result. A direct call would return at the guard,
            // since mRequest stays true during onSuccess; posting defers it past this callback.
            // E.g. a target on page 3 makes page 1's result fetch page 2, and page 2's fetch page
            // 3.
            if (!scrolled && mRefreshLayout.isHasMore()) {
                VersaExecutor.uiThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        requestCommentList(isFirstEnter, false);
                    }
                });
                return;
            }
            // Found or out of pages: clearing the id stops later loads from searching again.
            mScrollToCommentId = null;
        }
    }

    private InputPresenter mInputPresenter;


    /**
     * Posts one comment; an empty message returns before any request or tip dialog. textExtra is
     * sent only when non-empty, and mContext must be a BaseActivity for the lifecycle binding. The
     * response only produces a toast and, on success, a statistics event; the list is not
     * reloaded.
     */
    private void requestWriteComment(String relatedId, String worksId, String message, String operateType, String textExtral, boolean isWorkComment) {
        Utils.Log((isWorkComment ? "点评作品-->" : "点评别人-->" )+ "relatedId=" + relatedId + "  ||      worksid=" + worksId);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        PostCommentReq req = new PostCommentReq();
        req.setRelatedId(relatedId);
        req.setWorksId(worksId);
        req.setType(operateType);
        req.setContent(message);
        if(!TextUtils.isEmpty(textExtral)){
            req.setTextExtra(textExtral);
        }

        VersaDialogTipManager.getInstance().showCommentDialogTip(mContext);
        RetrofitInstance.getInstance()
                .baseService
                .postComment(req)
                .compose(RxUtil.applyScheduler()) // 线程调度
                .compose(RxLive.bindLifeCycle((BaseActivity) mContext)) //RxLifeCycle分离监听
                .subscribe(new VersaSubscriberAdapter<SendCommentResponse>(){
                    @Override
                    public void onNext(SendCommentResponse response) {
                        super.onNext(response);
                        if (response.success()) {
                            Utils.showToast(mContext, mContext.getString(R.string.send_success));
                            StatisticWrapper.report(mContext, "Explore_Comment_Send_Success", mWorksId);
                        } else {
                            Utils.showToast(mContext, response.responseMsg);
                        }
                    }
                });
    }


    private String getString(int id) {
        return mContext.getString(id);
    }

    /**
     * Hands the reply target from Config to the input presenter; CommentPopup calls it right after
     * init().
     */
    public void initTargetComment(String toCommentId, Author toAuthor, CommentListResponse.CommentDetail parentComment) {
        mInputPresenter.initTargetComment(toCommentId, toAuthor, parentComment);
    }

    /**
     * Replying to the works sends mWorksId as both related id and works id with type works; a
     * reply sends the worksId argument as related id with type comment. The FavorModel broadcast
     * follows without waiting for the post, with the parent id set only for replies.
     */
    public void sendComment(MentionEditText editText, String worksId, String parentCommentId, Author toAuthor, boolean replayToWorks) {
        StatisticWrapper.report(mContext, "Explore_Comment_Send_BtnClick", mWorksId);

        String content = editText.getFormatCharSequence().toString();
        String textExtral = editText.getTextExtra();
        Utils.Log("message : " + content);
        if (replayToWorks) {
            String tmpWorksId = mWorksId;
            requestWriteComment(tmpWorksId, tmpWorksId, content, "works", textExtral, replayToWorks);
        } else {
            requestWriteComment(worksId, mWorksId, content, "comment", textExtral, replayToWorks);
        }

        FavorModel model = new FavorModel();
        model.type = 3;
        model.id = mWorksId;
        model.isTrue = true;
        model.content = content;
        model.textExtra = editText.getCommentSplitsArray();
        model.setToAuthor(toAuthor);
        if (!replayToWorks) {
            model.setParentCommentId(parentCommentId);
        }
        FavorStateBroadcast.sendUpdateBroadcast(mContext, model);
    }


    /**
     * Returns whether the input presenter handled the result; false when it does not exist.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mInputPresenter != null){
            return mInputPresenter.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void setOnBtnListner(InputPresenter.OnBtnListener listener){
        mInputPresenter.setOnBtnListner(listener);
    }

    /**
     * Called from CommentPopup's login receiver.
     */
    public void refreshAvatar() {
        mInputPresenter.refreshAvatar();
    }
}
