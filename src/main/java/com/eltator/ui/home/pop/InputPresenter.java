/*
 * Drives the comment input bar of a popup. It binds views from the content view passed to init,
 * wires the text, keyboard and emoji-panel listeners, and sends comments through CommentPresenter.
 * Reply-target state (toCommentId, parentComment, parentPosition, toAuthor, isCommentProduct) is
 * set by initTargetComment or onCommentUser and read by handleSendClick. Keyboard and panel
 * changes feed updateInputButtonView, which swaps favorite, share and avatar for emoji and send,
 * and onPanelOrKeyboardStateChanged, which may close the popup. init must run before any other
 * view-touching method, and typing '@' opens FollowActivity, whose result must come back through
 * onActivityResult.
 */
package com.eltator.ui.home.pop;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.SoftInputUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.follow.FollowActivity;
import com.eltator.model.Author;
import com.eltator.model.CommentListResponse;
import com.eltator.ui.emoji.lib.EmotionAdapter;
import com.eltator.ui.emoji.lib.IndicatorView;
import com.eltator.ui.emoji.lib.SpanStringUtils;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.util.ComboKiller;
import com.eltator.util.DisplayUtil;
import com.eltator.util.PageUtils;
import com.eltator.util.StrUtils;
import com.eltator.view.ait.MentionEditText;

import unnamed.EmojiSwitchHelper;

public class InputPresenter {

    private AppCompatActivity mContext;
    private View mContentView;
    private CommentPresenter mCommentPresenter;
    public Button mSendBtn;
    public MentionEditText mEditContent;
    public LinearLayout mInputContainer;
    public ImageView mImageUser;
    public ImageView mEmojiBtn;
    public IndicatorView mIndicatorView;
    public KPSwitchPanelLinearLayout mPanelRoot;
    public ViewPager mViewPager;
    public View mViewFocus;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public ImageView mShareBtn;
    public ImageView mFavorBtn;

    private OnBtnListener mBtnListener;
    public View ivPro;
    public View flChatAvatar;


    /**
     * Callbacks for the favorite and share buttons; onInitFav fires as soon as a listener is set,
     * so the host can draw the initial favorite state.
     */
    public interface OnBtnListener {
        void onFavClick(ImageView favButton);

        void onInitFav(ImageView favorButton);
        void onShareClick();
    }

    /**
     * Only stores arguments; no view exists until init(View) binds them, so calling view methods
     * before that fails.
     */
    public InputPresenter(AppCompatActivity context, CommentPresenter commentPresenter, boolean needShowKeyboard) {
        mContext = context;
        mCommentPresenter = commentPresenter;
        mNeedShowKeyboard = needShowKeyboard;
    }

    /**
     * True while the comment targets the product itself; initTargetComment and onCommentUser set
     * it false for replies, and nothing in this class sets it back to true.
     */
    private boolean isCommentProduct = true;
    private String toCommentId;
    private CommentListResponse.CommentDetail parentComment;
    private int parentPosition;
    private Author toAuthor;
    private boolean mNeedShowKeyboard;

    /**
     * Set while FollowActivity is open so the keyboard hiding on leaving the screen does not close
     * the popup; cleared 200 ms after onActivityResult handles the pick.
     */
    private boolean mBanDismissPop = false;

    private void onPanelSwitched() {
        onPanelOrKeyboardStateChanged();
    }

    private KeyboardUtil.OnKeyboardShowingListener mKeyboardShowing = new KeyboardUtil.OnKeyboardShowingListener() {
        @Override
        public void onKeyboardShowing(boolean isShowing) {
            // The bar counts as expanded if either the soft keyboard or the emoji panel is up.
            boolean isPanelShown = mPanelRoot.isKeyboardShowing() || mPanelRoot.isVisible();
            updateInputButtonView(isPanelShown);
        }
    };

    private void addKeyListener() {
        // 输入框输入监听
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while StrUtils.isCheckEditNotNull accepts the current text,
                // re-checked on every edit.
                if (StrUtils.isCheckEditNotNull(mEditContent)) {
                    mSendBtn.setEnabled(true);
                } else {
                    mSendBtn.setEnabled(false);
                }

                // count == 1 means exactly one character was inserted at start; typing '@' at
                // index 5 gives start 5, count 1 and charAt(5) == '@'. Pasting "@x" has count 2
                // and does not open the picker.
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    char c = s.toString().charAt(start);
                    if (c == '@' && LoginState.isLogin(mContext)) {
                        // Raised before starting the activity, because leaving the screen hides
                        // the keyboard and would otherwise dismiss the popup in
                        // onPanelOrKeyboardStateChanged.
                        mBanDismissPop = true;
                        FollowActivity.start(mContext);
                    }
                }
            }
        });

        //　检测键盘是否显示
        globalLayoutListener = KeyboardUtil.attach(
                mContext, mPanelRoot, mKeyboardShowing);

        // 表情切换监听
        KPSwitchConflictUtil.attach(mPanelRoot, mEmojiBtn, mEditContent,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View view, boolean isSemojiPanelShown) {
                        // With the emoji panel up the icon offers the keyboard and focus leaves
                        // the editor; switching back restores focus so typing resumes.
                        if (isSemojiPanelShown) {
                            mEmojiBtn.setImageResource(R.drawable.icon_keyboard);
                            mEditContent.clearFocus();
                        } else {
                            mEmojiBtn.setImageResource(R.drawable.icon_emoji);
                            mEditContent.requestFocus();
                        }
                    }
                });
    }

    private void bindViews() {
        mPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);
        mInputContainer = (LinearLayout) findViewById(R.id.input_container);
        mViewFocus = findViewById(R.id.view_focus);
        mEditContent = (MentionEditText) findViewById(R.id.chat_edit);
        mFavorBtn = (ImageView) findViewById(R.id.iv_favor);
        mShareBtn = (ImageView) findViewById(R.id.iv_share);
        mEmojiBtn = (ImageView) findViewById(R.id.iv_emoji_btn);
        mSendBtn = (Button) findViewById(R.id.btn_send);
        mImageUser = (ImageView) findViewById(R.id.iv_chat_image);
        ivPro = findViewById(R.id.ivChatPro);
        flChatAvatar = findViewById(R.id.flChatAvatar);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mIndicatorView = (IndicatorView) findViewById(R.id.emotionIndicator);


        // Needs ivPro and mImageUser, so it must follow their lookups.
        refreshAvatar();

        flChatAvatar.setVisibility(View.VISIBLE);

        // Runs on every layout pass of the panel, re-evaluating the emoji icon and possible
        // dismissal, so it is called often.
        mPanelRoot.getViewTreeObserver().addOnGlobalLayoutListener(() -> onPanelSwitched());


        mShareBtn.setOnClickListener(this::handleShareClick);
        mFavorBtn.setOnClickListener(this::handleFavClick);



        ComboKiller.bindClickListener(mSendBtn,this::handleSendClick);

        mEditContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action reuses the send button's click path, so both routes share
                // the login and content checks.
                if(actionId==EditorInfo.IME_ACTION_SEND) {
                    mSendBtn.performClick();
                    return true;
                }
                return false;
            }
        });

        initEmotion();
    }

    private void handleShareClick(View view) {
            if (null != mBtnListener) {
                mBtnListener.onShareClick();
            }
    }

    private void handleFavClick(View view) {
            if (null != mBtnListener) {
                mBtnListener.onFavClick((ImageView) view);
            }
    }

    private View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    private void handleSendClick(View view) {
        if (StrUtils.isCheckEditNotNull(mEditContent)) {
            if (!LoginState.isLogin(mContext)) {
                PageUtils.startLoginActivity(mContext);
            } else {
                // A top-level comment or a product comment has no parent, so a null id is sent.
                String parentCommentId = parentComment != null ? parentComment.getCommentId() : null;
                mCommentPresenter.sendComment(mEditContent,
                        toCommentId, parentCommentId, toAuthor, isCommentProduct);

                // Reads the text before setText(null) below clears it; reversing these steps would
                // pass an empty string.
                mCommentPresenter.refreshUIAfterSend(mEditContent.getText().toString(),
                        mEditContent.getCommentSplitsArray(),
                        toAuthor, isCommentProduct, parentComment, parentPosition);
                mEditContent.setText(null);
                // Only product comments get the default hint back; a reply keeps its reply hint.
                if (isCommentProduct) {
                    mEditContent.setHint(R.string.comment_hint);
                }
                // Hides input first, then re-runs the state check so the icons update and the
                // popup may close if only the input was showing.
                hidePanelAndKeyboard();
                // 重置UI布局
                onPanelOrKeyboardStateChanged();
            }
        }
    }


    private String getString(int res) {
        return mContext.getString(res);
    }


    private void showEditKeyboard() {
        KeyboardUtil.showKeyboard(mEditContent);
    }

    private void initEmotion() {
        int emsCount = SpanStringUtils.get().getEmsCount(mContext);
        // One less than the reported count, then a ceiling division by 31: 63 becomes 62, giving
        // exactly 2 pages; 64 becomes 63, giving 2 + 1 = 3 pages; 1 becomes 0, giving 0 pages.
        emsCount = emsCount - 1;
        int page;
        // 31 emoticons per page
        if (emsCount % 31 == 0) {
            page = emsCount / 31;
        } else {
            page = emsCount / 31 + 1;
        }
        EmotionAdapter mAdapter = new EmotionAdapter(page, mEditContent);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        setUpTipPoints(page);

    }

    private void onPanelOrKeyboardStateChanged() {
        // The emoji icon depends on which is up: when both checks pass, the keyboard check runs
        // last, so the emoji icon wins.
        boolean isPanelShown = mPanelRoot.isKeyboardShowing() || mPanelRoot.isVisible();

        if (mPanelRoot.isVisible()) {
            mEmojiBtn.setImageResource(R.drawable.icon_keyboard);
        }
        if (mPanelRoot.isKeyboardShowing()) {
            mEmojiBtn.setImageResource(R.drawable.icon_emoji);
        }

        // Closes only when neither keyboard nor panel is up and no FollowActivity pick is pending.
        if (!isPanelShown && !mBanDismissPop) {
            mCommentPresenter.closePopIfOnlyShowInput();
        }
    }

    private void setUpTipPoints(int page) {
        // One 8 dp dot per emoji page with 6 dp margins, updated as pages are selected.
        mIndicatorView.setDotCount(page);
        mIndicatorView.setDotHeight(DisplayUtil.dip2px(mContext, 8));
        mIndicatorView.setDotWidth(DisplayUtil.dip2px(mContext, 8));
        mIndicatorView.setDotMargin(DisplayUtil.dip2px(mContext, 6));

        mIndicatorView.show();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndicatorView.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Detaches the layout listener that addKeyListener registered through KeyboardUtil.attach;
     * call only after init, since that listener is null before.
     */
    public void destroy() {
        hidePanelAndKeyboard();
        KeyboardUtil.detach(mContext, globalLayoutListener);
    }

    public MentionEditText.Note getInputContent() {
        return mEditContent.getNote();
    }

    public void hidePanelAndKeyboard() {
        EmojiSwitchHelper.hidePanelAndKeyboard(mPanelRoot, mEditContent);
    }

    public void init(View contentView) {
        mContentView = contentView;
        bindViews();

        addKeyListener();
    }

    /**
     * A null author ignores the call and leaves any earlier target in place.
     */
    public void initTargetComment(String commentId, Author author, CommentListResponse.CommentDetail parent) {
        if (author != null) {
            toCommentId = commentId;
            parentComment = parent;
            toAuthor = author;
            isCommentProduct = false;
            mEditContent.setHint(getString(R.string.replay) + author.realmGet$nickname());
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only FollowActivity requests and returns false for others so the caller can
        // route them elsewhere.
        if (requestCode == FollowActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Author chooseAuthor = data.getParcelableExtra("data");
                int selectionStart = mEditContent.getSelectionStart();
                // Removes the single character before the cursor, which is the '@' that opened the
                // picker if the cursor has not moved; on success a mention for the chosen author
                // is inserted in its place.
                mEditContent.getText().delete(selectionStart - 1, selectionStart);
                mEditContent.insert(chooseAuthor);
            } else {
                // On cancel or missing data the '@' is still removed.
                int selectionStart = mEditContent.getSelectionStart();
                mEditContent.getText().delete(selectionStart - 1, selectionStart);
            }
            mEditContent.requestFocus();
            // The 200 ms delay lets the screen settle before the keyboard is shown and popup
            // dismissal is allowed again.
            VersaExecutor.uiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtil.showSoftInput(mEditContent);
                    mBanDismissPop = false;
                }
            }, 200);
            return true;
        }
        return false;
    }

    public void onCommentUser(CommentListResponse.CommentDetail data, int position, CommentListResponse.CommentDetail parent, int indexPosition, String replyCommentText) {
        // Skips comments without an id and the logged-in user's own comments.
        if (!TextUtils.isEmpty(data.getCommentId())
                && !LoginState.getUid(mContext).equals(data.getUser().realmGet$uid())) {
            isCommentProduct = false;
            toCommentId = data.getCommentId();

            // With no parent, data is the top-level comment and position is its index; otherwise
            // the reply is grouped under parent at indexPosition.
            if (parent == null) {
                this.parentComment = data;
                this.parentPosition = position;
            } else {
                this.parentComment = parent;
                this.parentPosition = indexPosition;
            }
            toAuthor = data.getUser();
            // Clears any draft so the reply starts empty, then opens the keyboard with the emoji
            // icon matching that state.
            mEditContent.setText(null);
            mEditContent.setHint(getString(R.string.replay) + replyCommentText);
            mEditContent.requestFocus();
            KPSwitchConflictUtil.showKeyboard(mPanelRoot, mEditContent);
            mEmojiBtn.setImageResource(R.drawable.icon_emoji);
        }
    }

    public void refreshAvatar() {
        // The pro badge is reset first, the avatar loads only when logged in, and failures in
        // either step are only logged.
        ProHelper.reset(ivPro);
        if(LoginState.isLogin(mContext)){
            try {
                ImageLoader.getInstance(mContext).fillImage(mImageUser, LoginState.getUserInfo(mContext).getResult().avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try{
            ProHelper.setProSelf(ivPro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInputContent(MentionEditText.Note content) {
        mEditContent.setNote(content);
    }

    /**
     * onInitFav is invoked at once with mFavorBtn, so set the listener after init has bound the
     * views.
     */
    public void setOnBtnListner(OnBtnListener listener) {
        this.mBtnListener = listener;
        if (null != mBtnListener) {
            mBtnListener.onInitFav(mFavorBtn);
        }
    }

    public void show() {
        if (mNeedShowKeyboard) {
            mEditContent.requestFocus();
            // Posted with zero delay so the keyboard request runs after the current message, once
            // focus has been applied.
            VersaExecutor.uiThreadHandler().postDelayed(() -> {
                showEditKeyboard();
            },0);
        }
    }

    public void updateInputButtonView(boolean isPanelShown) {
        if (isPanelShown) {
            // Checking mFavorBtn alone guards all five views, so they change only when the state
            // flips; changing mFavorBtn's visibility elsewhere would skip this swap.
            if (mFavorBtn.getVisibility() != View.GONE) {
                mFavorBtn.setVisibility(View.GONE);
                mShareBtn.setVisibility(View.GONE);
                mEmojiBtn.setVisibility(View.VISIBLE);
                mSendBtn.setVisibility(View.VISIBLE);
                flChatAvatar.setVisibility(View.GONE);
            }
        } else {
            if (mFavorBtn.getVisibility() != View.VISIBLE) {
                mFavorBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
                mEmojiBtn.setVisibility(View.GONE);
                mSendBtn.setVisibility(View.GONE);
                flChatAvatar.setVisibility(View.VISIBLE);
            }
        }
    }
}
