/*
 * Binds comment rows for a RecyclerView and, for each top-level comment, builds its reply rows by
 * nesting a second instance of the same adapter, whose holders are bound by hand into a plain
 * ViewGroup. A row's text is one SpannableStringBuilder made of clickable nicknames that open the
 * user's page, an inline author badge when a uid matches mAuthorId, an optional reply-to target,
 * and the content. Taps and long presses anywhere on the row or its text are routed to rl_comment,
 * which reports to the caller's listeners along with the parent comment and its position. Nested
 * adapters share those listeners. Newly inserted items flash a highlight once, on their next bind.
 */
package com.eltator.ui.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.Author;
import com.eltator.model.CommentListResponse;
import com.eltator.ui.adapter.CommonRecyclerAdapter;
import com.eltator.ui.adapter.CommonViewHolder;
import com.eltator.ui.emoji.lib.SpanStringUtils;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.PageUtils;
import com.eltator.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentAdapter extends CommonRecyclerAdapter<CommonViewHolder> {

    /**
     * Stays -1 for a top-level adapter. A nested reply adapter holds the adapter position of the
     * comment whose replies it shows, and passes it back to the click listeners.
     */
    private int parentPosition = -1;
    /**
     * Set by getIndex to the last item whose id matches, and reset to -1 when a highlighted row is
     * bound.
     */
    private int currentScrollIndex = -1;

    private OnCommentClickListener mClickListener;
    private OnCommentLongClickListener mLongClickListener;

    private CommentListResponse.CommentDetail parentCmt;   // 父对象
    private String mAuthorId;
    /**
     * Caps how many replies are shown before the "more replies" label appears. Nested adapters get
     * 1, but they never build nested rows themselves because reply layouts are bound with
     * replyLimit-driven code only in the parent.
     */
    private int replyMaxNum = 3;
    /**
     * Only the comment with this id is bound without the reply cap. The value is read at bind
     * time, so changing it takes effect only on the next bind.
     */
    private String mShowAllRepliesCommentId;   // 显示所有回复评论
    private OnMoreReplyClickListener mMoreReplyClickListener;

    public CommentAdapter(Context context, String authorId, List data) {
        this(context, authorId, 3, data);
    }

    public CommentAdapter(Context context, String authorId, int replyMaxNum, List data) {
        this(context, authorId, replyMaxNum, null, -1, data);
    }

    /**
     * Only initReplyContents passes a non-null parent, which makes isReply() true and switches
     * this instance to the reply layout. The public constructors build top-level adapters.
     */
    private CommentAdapter(Context context, String authorId, int replyMaxNum,
                           CommentListResponse.CommentDetail parent, int parentPosition, List data) {
        super(context, false, data);
        this.parentPosition = parentPosition;
        this.parentCmt = parent;
        this.mAuthorId = authorId;
        this.replyMaxNum = replyMaxNum;
    }

    @Override
    public CommonViewHolder onCreateViewHolderProxy(ViewGroup parent, int viewType) {
        // Reply rows use a separate layout. Binding code calls getView for the reply views only
        // when llReply is non-null, so a layout without ll_user_reply simply skips nested replies.
        return CommonViewHolder.get(context, parent,
                isReply() ? R.layout.layout_comment_item_reply : R.layout.layout_comment_item);
    }

    /**
     * Makes a nickname tappable: a tap opens that user's personal page, and the span is drawn in
     * the given hex colour without underline or shadow.
     */
    public class ClickablePersonal extends ClickableSpan {
        private Author author;
        private String color;

        public ClickablePersonal(Author author, String color) {
            this.author = author;
            this.color = color;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Utils.LogE("uid : " + author.realmGet$uid());
            PageUtils.startPersonalActivity(context, author.realmGet$uid(), author);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            // Color.parseColor throws IllegalArgumentException for an unparseable string, so
            // callers must pass a value such as "#4990E2".
            ds.setColor(Color.parseColor(color));
        }
    }

    /**
     * Draws its drawable centred vertically in the line box instead of on the text baseline, as
     * the default ImageSpan does.
     */
    public static class VerticalImageSpan extends ImageSpan {

        public VerticalImageSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            try {
                Drawable b = getDrawable();
                canvas.save();
                //计算y方向的位移
                int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder vh = (CommonViewHolder) holder;
        CircleImageView ivAuthor = (CircleImageView) vh.getView(R.id.iv_user_image);
        View ivPro = vh.getView(R.id.ivPro);
        TextView tvTalk = (TextView) vh.getView(R.id.tv_user_talk);
        TextView tvTime = (TextView) vh.getView(R.id.tv_time);
        final ViewGroup llReply = (ViewGroup) vh.getView(R.id.ll_user_reply);
        final ViewGroup llReplyCmts = (ViewGroup) vh.getView(R.id.ll_user_reply_cmts);
        final TextView tvReplyNum = (TextView) vh.getView(R.id.tv_user_reply_num);
        final ViewGroup rl_comment = (ViewGroup) vh.getView(R.id.rl_comment);

        final CommentListResponse.CommentDetail info = (CommentListResponse.CommentDetail) mData.get(position);
        // The flag is cleared right away so that a later rebind of the same item, for example
        // after scrolling, does not flash again. The tint is cleared after 1500 ms through the row
        // view itself.
        if (info.isNeedHighlight()) {
            currentScrollIndex = -1;
            info.setNeedHighlight(false);
            rl_comment.setBackgroundColor(Color.parseColor("#19FF3366"));
            rl_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_comment.setBackgroundColor(0);
                }
            }, 1500);
        } else {
            // Rows are recycled, so the background must be reset explicitly, or a highlight could
            // carry over to another comment.
            rl_comment.setBackgroundColor(0);
        }

        // tvTime 设置回复时间
        tvTime.setText(TimeUtils.getHomeTime(context, info.getCreatedTime()));
        // The badge is reset before any set call, so a recycled row never keeps the previous
        // user's badge. Reply rows only get the reset, never a badge.
        ProHelper.reset(ivPro);

        if (info.getUser() != null) {
            // ivAuthor
            if (!isReply()) {
                ImageLoader.getInstance(context).fillImage(ivAuthor,
                        context.getResources().getDrawable(R.drawable.icon_user_default),
                        ImageSizeUtils.getUserImageUrl(info.getUser().realmGet$avatar()));
                ivAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        PageUtils.startPersonalActivity(context, info.getUser().realmGet$uid(), info.getUser());
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                ProHelper.setPro(info.getUser(), ivPro);
            }

            // tvTalk
            final String userName = info.getUser().realmGet$nickname();
            final String infoContent = info.getContent();
            info.getTextExtra();
            String infoToUserName;
            tvTalk.setText(null);
            final SpannableStringBuilder builder = new SpannableStringBuilder();

            // A "comment" typed item with a target user renders as "user [badge] <reply word>
            // target [badge]：content". Every other item renders as "user [badge]：content".
            if ("comment".equalsIgnoreCase(info.getType()) && info.getToUser() != null) {
                String comment = context.getString(R.string.replay);
                infoToUserName = info.getToUser().realmGet$nickname();
                SpannableString spannableString = new SpannableString(userName);
                ClickablePersonal clickableSpan = new ClickablePersonal(info.getUser(), "#4990E2");
                spannableString.setSpan(clickableSpan, 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                if (mAuthorId != null && mAuthorId.equals(info.getUid())) {
                    SpannableString ss = new SpannableString(" (author) ");
                    VerticalImageSpan imgSpan = new VerticalImageSpan(SpanStringUtils.get().getAuthorDrawable());
                    // " (author) " is 10 characters. Spanning indices 1 to 9 replaces the 8
                    // characters "(author)" with the badge drawable and keeps the spaces on both
                    // sides.
                    ss.setSpan(imgSpan, 1, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(ss);
                }
                spannableString = new SpannableString(comment);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                spannableString.setSpan(colorSpan, 0, comment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                spannableString = new SpannableString(infoToUserName);
                clickableSpan = new ClickablePersonal(info.getToUser(), "#4990E2");
                spannableString.setSpan(clickableSpan, 0, infoToUserName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                if (mAuthorId != null && mAuthorId.equals(info.getToUid())) {
                    SpannableString ss = new SpannableString(" (author) ");
                    VerticalImageSpan imgSpan = new VerticalImageSpan(SpanStringUtils.get().getAuthorDrawable());
                    ss.setSpan(imgSpan, 1, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(ss);
                }
                spannableString = new SpannableString("：");
                colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
                spannableString.setSpan(colorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                SpannableString spannableContent = SpanStringUtils.get().getContentSpannable(context, tvTalk, infoContent, info.getTextExtra());
                colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                spannableContent.setSpan(colorSpan, 0, infoContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableContent);
            } else {
                SpannableString spannableString = new SpannableString(userName);
                ClickablePersonal clickableSpan = new ClickablePersonal(info.getUser(), "#4990E2");
                spannableString.setSpan(clickableSpan, 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);

                if (mAuthorId != null && mAuthorId.equals(info.getUid())) {
                    SpannableString ss = new SpannableString(" (author) ");
                    VerticalImageSpan imgSpan = new VerticalImageSpan(SpanStringUtils.get().getAuthorDrawable());
                    ss.setSpan(imgSpan, 1, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(ss);
                }
                spannableString = new SpannableString("：");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4990E2"));
                spannableString.setSpan(colorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                SpannableString spannableContent = SpanStringUtils.get().getContentSpannable(context, tvTalk, infoContent, info.getTextExtra());
                builder.append(spannableContent);
            }
            tvTalk.setText(builder);
            // Without a movement method, the ClickablePersonal spans would draw but never receive
            // taps.
            tvTalk.setMovementMethod(LinkMovementMethod.getInstance());
            final ViewGroup clickableGroup = rl_comment;
            // rl_comment is the single place that reports a click. Text taps that miss a name are
            // forwarded here from tvTalk. The position is read at click time because the bind-time
            // position may be stale after inserts.
            clickableGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mClickListener != null)
                        mClickListener.onClick(v, info, vh.getLayoutPosition(), parentCmt, parentPosition, userName);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Gives the row a pressed background while the finger is on the text, since the
            // TextView, not the row, receives those touches.
            tvTalk.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        clickableGroup.setBackgroundColor(Color.parseColor("#F7F7F7"));
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        clickableGroup.setBackgroundColor(0);
                    }
                    return false; //一定进行返回false(默认)，否则导致android的监听混乱
                }
            });

            clickableGroup.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mLongClickListener != null) {
                        // The adapter itself is passed along so the listener can act on the list
                        // that owns this row, which is a nested reply adapter for reply rows.
                        mLongClickListener.onLongClick(v, info, vh.getLayoutPosition(), infoContent, parentCmt, parentPosition, CommentAdapter.this);
                    }
                    // Returns true, so the long press is marked as consumed.
                    return true;
                }
            });

            tvTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    TextView tv = (TextView) view;
                    // LinkMovementMethod selects the span under the finger and removes the
                    // selection when no span is hit. So -1 at both ends means the tap missed every
                    // nickname and should count as a row click.
                    if (tv.getSelectionStart() == -1 && tv.getSelectionEnd() == -1) {
                        clickableGroup.performClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            tvTalk.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the text is handed to the row, so both behave the same.
                    // Returning true stops the TextView's own long-press handling, such as text
                    // selection.
                    clickableGroup.performLongClick();
                    return true;
                }
            });
            // reply - loadmore reply
            if (llReply != null) {
                if (info.getReplies() != null && info.getReplies().size() > 0) {
                    llReply.setVisibility(View.VISIBLE);

                    // The cap applies unless this comment is the one chosen through
                    // setCommentShowAllReplies.
                    initReplyContents(vh, llReplyCmts, tvReplyNum, info, position, (mShowAllRepliesCommentId == null ? true : !mShowAllRepliesCommentId.equals(info.getCommentId())));

                    tvReplyNum.setOnClickListener(v ->
                            handleMoreReplyClick(info, vh.getLayoutPosition(), vh, llReplyCmts, tvReplyNum, v));
                } else {
                    llReply.setVisibility(View.GONE);
                }
            }
        } else {
            tvTalk.setText(null);
            tvTalk.setOnClickListener(null);
            tvTalk.setOnLongClickListener(null);
            tvTalk.setOnTouchListener(null);
            rl_comment.setOnClickListener(null);
            rl_comment.setOnLongClickListener(null);
            if (!isReply()) {
                ivAuthor.setOnClickListener(null);
            }
            if (llReply != null) {
                llReply.setVisibility(View.GONE);
            }
        }
    }

    @SensorsDataInstrumented
    private void handleMoreReplyClick(CommentListResponse.CommentDetail info, int position, CommonViewHolder vh, ViewGroup llReplyCmts, TextView tvReplyNum, View v) {
        // The listener returns true to say it handled the request itself. With no listener, or a
        // false return, the replies are expanded in place without the cap.
        if ((mMoreReplyClickListener == null) || !mMoreReplyClickListener.onMoreReplyClick(info, position)) {
            // show all replies without the limit
            initReplyContents(vh, llReplyCmts, tvReplyNum, info, position, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void initReplyContents(CommonViewHolder vh, ViewGroup llReplyCmts, TextView tvReplyNum, CommentListResponse.CommentDetail info, int position, boolean replyLimit) {
        //回复列表
        llReplyCmts.removeAllViews();
        int infoReplyNum = info.getReplies().size();
        List<CommentListResponse.CommentDetail> list = info.getReplies();
        // subList returns a view of the first replyMaxNum replies. For example, with 5 replies and
        // a cap of 3, entries 0 to 2 are shown.
        if (replyLimit && list.size() > replyMaxNum)
            list = list.subList(0, replyMaxNum);
        // The nested adapter gets this comment as its parent and this row's position, so clicks on
        // a reply report both. It reuses the same listeners, so the caller handles replies and
        // top-level comments in one place.
        CommentAdapter replyAdapter = new CommentAdapter(context, mAuthorId, 1, info, position, list);
        replyAdapter.setOnClickListener(mClickListener);
        replyAdapter.setOnLongClickListener(mLongClickListener);
        replyAdapter.setOnMoreReplyClickListener(mMoreReplyClickListener);
        for (int i = 0; i < list.size(); i++) {
            // Holders are cached on the parent holder by index. Expanding from 3 to 10 replies
            // creates only 7 new ones, and rebinding reuses all of them.
            RecyclerView.ViewHolder viewHolder = vh.getHolder(i);
            if (viewHolder == null) {
                viewHolder = replyAdapter.createViewHolder(llReplyCmts, 0);
                vh.addHolder(viewHolder);
            }
            replyAdapter.bindViewHolder(viewHolder, i);
            llReplyCmts.addView(viewHolder.itemView);
        }
        // The count label appears only while capped and when either the server total or the loaded
        // list is larger than the cap. It shows the larger of the two: for example, a replyAmount
        // of 12 with 3 loaded shows 12.
        if (replyLimit && (info.getReplyAmount() > replyMaxNum || infoReplyNum > replyMaxNum)) {
            tvReplyNum.setVisibility(View.VISIBLE);
            tvReplyNum.setText(context.getString(R.string.pop_cmt_reply_num_l)
                    + Math.max(info.getReplyAmount(), infoReplyNum)
                    + context.getString(R.string.pop_cmt_reply_num_r));
        } else {
            tvReplyNum.setVisibility(View.GONE);
        }
    }

    /**
     * True only for the nested adapters created by initReplyContents.
     */
    public boolean isReply() {
        return parentCmt != null;
    }

    public interface OnCommentClickListener {
        void onClick(View v, CommentListResponse.CommentDetail data, int position,
                     CommentListResponse.CommentDetail parentCmt, int parentPosition, String userName);
    }

    public void setOnClickListener(OnCommentClickListener l) {
        mClickListener = l;
    }

    public interface OnCommentLongClickListener {
        void onLongClick(View v, CommentListResponse.CommentDetail data, int position,
                         String infoContent, CommentListResponse.CommentDetail parentCmt, int parentPosition, CommentAdapter adapter);
    }

    public void setOnLongClickListener(OnCommentLongClickListener l) {
        mLongClickListener = l;
    }

    public interface OnMoreReplyClickListener {
        /**
         * Return true when the caller has handled "more replies", for example by loading them.
         * Returning false lets the adapter expand the loaded replies inline.
         */
        boolean onMoreReplyClick(CommentListResponse.CommentDetail data, int position);
    }

    public void setOnMoreReplyClickListener(OnMoreReplyClickListener l) {
        mMoreReplyClickListener = l;
    }

    /**
     * Compares ids without regard to case and keeps the last match. If nothing matches, it returns
     * whatever currentScrollIndex already held.
     */
    public int getIndex(String comment_id) {
        for (int i = 0; i < mData.size(); i++) {
            if (((CommentListResponse.CommentDetail) mData.get(i)).getCommentId().equalsIgnoreCase(comment_id)) {
                currentScrollIndex = i;
            }
        }
        return currentScrollIndex;
    }

    /**
     * Marks the item so that its next bind flashes the highlight. This refreshes the whole list,
     * unlike insertToTop.
     */
    public void insertToBottom(CommentListResponse.CommentDetail item) {
        mData.add(item);
        item.setNeedHighlight(true);
        notifyDataSetChanged();
    }

    public void insertToTop(CommentListResponse.CommentDetail item) {
        mData.add(0, item);
        item.setNeedHighlight(true);
        // Only the new first row is announced. Existing rows shift without being rebound, and the
        // new row binds with its highlight flag set.
        notifyItemInserted(0);
    }

    // expand/fold reply comments.
    public void setCommentShowAllReplies(String commentId) {
        mShowAllRepliesCommentId = commentId;
    }
}
