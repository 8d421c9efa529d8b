/*
 * Binds each notification row of the message list: avatar, a title built from the message text
 * with nickname spans, time, a related product image and, for follow notices, a follow button.
 * Rows are reused, so every bind resets visibilities before deciding them again. A click on the
 * row routes by the message's host and uri: template schemas, "/user" and "/work" paths, a
 * subscription keyword, or else host plus uri handed to UrlRouter. The owning MessageActivity is
 * held weakly and supplies the follow state and the request object for follow and unfollow calls.
 */
package com.eltator.ui.mine;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.Author;
import com.eltator.model.Message;
import com.eltator.ui.adapter.CommonBaseAdapter;
import com.eltator.ui.adapter.ViewHolder;
import com.eltator.ui.emoji.lib.SpanStringUtils;
import com.eltator.ui.home.PersonalWorkDetailActivity;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.template.TemplateLoadingActivity;
import com.eltator.ui.template.TemplateSchema;
import com.eltator.util.ComboKiller;
import com.eltator.util.CustomLinkMovementMethod;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.PageUtils;
import com.eltator.util.SubscriberHelper;
import com.eltator.util.TimeUtils;
import com.eltator.view.FollowView;
import com.eltator.view.VersaMenuDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.UrlRouter;

public class MessageAdapter extends CommonBaseAdapter<Message.Data> {
    /**
     * Held weakly so the adapter does not keep the activity alive; every use calls get() and skips
     * the work when it returns null.
     */
    public WeakReference<MessageActivity> messageActivityWeakReference;

    public MessageAdapter(MessageActivity activity, Context context, List<Message.Data> list) {
        super(context, list);
        messageActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Returns the first path segment of uri, or null when uri is empty or lacks a leading slash;
     * the catch turns the null array from getParams into null. For "/work/42" it gives "work".
     */
    public String getKey(String uri) {
        try {
            return getParams(uri)[0];
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Drops the leading slash and splits the rest on "/", so "/work/42" gives ["work", "42"]; a
     * uri that is empty or not rooted at "/" yields null, which callers must handle.
     */
    public String[] getParams(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (uri.startsWith("/")) {
            return uri.substring(1, uri.length()).split("/");
        }
        return null;
    }

    /**
     * Returns the second path segment, or null when there is none: "/work/42" gives "42", while
     * "/work" gives a one-element array whose index 1 throws and is caught.
     */
    public String getValue(String uri) {
        try {
            return getParams(uri)[1];
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The view passed in may be a reused convertView, so each visibility below must be set on
        // every bind or the previous row's state would show through.
        final ViewHolder holder = ViewHolder.get(context, view, parent, R.layout.list_item_message);
        final LinearLayout parentLayout = holder.getView(R.id.ll_parent);
        final CircleImageView iv_user_image = holder.getView(R.id.iv_user_image);
        final TextView tv_title = holder.getView(R.id.tv_title);
        final TextView tv_content = holder.getView(R.id.tv_content);
        final TextView tv_time = holder.getView(R.id.tv_time);
        final FollowView tv_follow = holder.getView(R.id.tv_follow);
        final ImageView iv_product = holder.getView(R.id.iv_product);
        final View v_sticky = holder.getView(R.id.v_line);
        final Message.Data message = list.get(position);

        v_sticky.setVisibility(message.isShowStickyLine ? View.VISIBLE : View.GONE);

        // Content text, follow button and product image start hidden, and later steps show only
        // what this message has; tv_content is not shown again anywhere in this method.
        tv_content.setVisibility(View.GONE);
        tv_follow.setVisibility(View.GONE);

        iv_product.setVisibility(View.GONE);
        int contentType = message.contentType;

        ComboKiller.bindClickListener(parentLayout, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                // The message is read again from the list at click time rather than captured, so
                // the click acts on whatever sits at this position then.
                final Message.Data message = list.get(position);
                String startUri = message.host;

                // Nothing is opened when host is empty, whatever uri holds; only the click is
                // recorded.
                if (!TextUtils.isEmpty(startUri)) {
                    // A uri that parses as a template schema takes precedence over every other
                    // route and returns early, after recording the click.
                    if (TemplateSchema.Companion.fromSchema(message.uri) != null) {
                        TemplateLoadingActivity.Companion.startActivity(context, message.uri);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // With a rooted uri the first segment decides: "user" opens the source's
                    // profile and "work" opens the work detail, both at once because null is
                    // passed as the view; any other segment opens nothing.
                    String key = getKey(message.uri);
                    if (!TextUtils.isEmpty(key)) {
                        if ("user".equalsIgnoreCase(key)) {
                            startPersonalActivity(null, position);
                        } else if ("work".equalsIgnoreCase(key)) {
                            startCommentActivity(null, position, false);
                        }
                    } else if ("vipSubscription".equals(message.uri)) {
                        // Reached only when uri has no usable first segment and equals
                        // "vipSubscription" exactly, case sensitive unlike the keys above; the
                        // subscription page opens only while the activity is still alive.
                        MessageActivity messageActivity = messageActivityWeakReference.get();
                        if (messageActivity != null) {
                            SubscriberHelper.INSTANCE.startSubscriberPage(messageActivity, "Message", ProSource.Companion.getDefault());
                        }
                    } else {
                        // Any remaining uri is appended to host unchanged, so host "H" with uri
                        // "q" opens "Hq"; an empty uri opens host alone.
                        String message1;
                        if (TextUtils.isEmpty(message.uri)) {
                            message1 = startUri;
                        } else {
                            message1 = startUri + message.uri;
                        }
                        UrlRouter.openUrl(context, null, message1, false);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Passing the avatar view binds a click that opens the source's profile, rather than
        // opening it now.
        startPersonalActivity(iv_user_image, position);
        Author source = message.source;
        // Without a source or avatar the default icon is set directly, replacing any image left
        // from the reused row.
        if (source != null && !TextUtils.isEmpty(source.realmGet$avatar())) {
            ImageLoader.getInstance(context).fillImage(iv_user_image, R.drawable.icon_user_default, ImageSizeUtils.getUserImageUrl(message.source.realmGet$avatar()));
        } else {
            iv_user_image.setImageResource(R.drawable.icon_user_default);
        }

        if (!TextUtils.isEmpty(message.fullContent) && message.title != null) {
            tv_time.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = null;
            // fullContent is taken to end with title: the part before it becomes plain text with
            // nickname spans, and title is appended as content. For example, fullContent "Ann: hi
            // there" (13 chars) with title "hi there" (8) leaves the prefix "Ann: " (5).
            if (message.fullContent.length() >= message.title.length()) {
                String baseStr = message.fullContent.substring(0, message.fullContent.length() - message.title.length());
                spannableStringBuilder = new SpannableStringBuilder(baseStr);
                if (!TextUtils.isEmpty(baseStr)) {
                    if (message.source != null && !TextUtils.isEmpty(message.source.realmGet$nickname())) {
                        Author author = message.source;
                        // The first occurrence of the source nickname in the prefix is replaced by
                        // a nickname span for its uid; a nickname not found gives start -1 and is
                        // skipped.
                        int start = baseStr.indexOf(author.realmGet$nickname());
                        int end = start + author.realmGet$nickname().length();
                        if (start >= 0 && end <= baseStr.length()) {
                            spannableStringBuilder.replace(start, end, SpanStringUtils.get().getNickSpannable(context, author.realmGet$nickname(),
                                    author.realmGet$uid()));
                        }
                    }


                    // The replied-to nickname, when given, is marked the same way, its position
                    // found in the plain prefix.
                    if (message.allParams != null && !TextUtils.isEmpty(message.allParams.replyToNickname)) {
                        int start = baseStr.indexOf(message.allParams.replyToNickname);
                        int end = start + message.allParams.replyToNickname.length();
                        if (start >= 0 && end <= baseStr.length())
                            spannableStringBuilder.replace(start, end,
                                    SpanStringUtils.get().getNickSpannable(context, message.allParams.replyToNickname, message.allParams.replyToUid));
                    }

                }

                // textExtra is passed only when allParams exists, and null otherwise.
                spannableStringBuilder.append(SpanStringUtils.get().getContentSpannable(context, tv_title, message.title,
                        message.allParams != null ? message.allParams.textExtra : null));

                // The custom movement method lets the spans in the title receive taps.
                tv_title.setMovementMethod(CustomLinkMovementMethod.getInstance());
            } else {
                // When fullContent is shorter than title, the whole fullContent is rendered as
                // content and no nickname spans are added.
                spannableStringBuilder = new SpannableStringBuilder(SpanStringUtils.get().getContentSpannable(context, tv_title, message.fullContent,
                        message.allParams != null ? message.allParams.textExtra : null));
            }

            tv_title.setText(spannableStringBuilder);
        } else {
            // Missing text clears the title so the reused row shows nothing stale.
            tv_title.setText("");
            tv_time.setVisibility(View.GONE);
        }
        // Time visibility depends only on createdTime here, overriding whatever the title branch
        // set.
        if (message.createdTime != null) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtils.getHomeTime(context, message.createdTime));
        } else {
            tv_time.setVisibility(View.GONE);
        }

        // The related image is shown only when relatedContent has a non-empty imageUrl.
        if (message.relatedContent != null && !TextUtils.isEmpty(message.relatedContent.imageUrl)) {
            iv_product.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).fillImage(iv_product, ImageSizeUtils.getUserImageUrl(message.relatedContent.imageUrl));
        } else {
            iv_product.setVisibility(View.GONE);
        }


        // The follow button appears only for contentType 1 with a known source. It shows whether
        // the user follows the source: a click on a followed source asks to cancel the follow, on
        // any other it follows directly.
        if (message.contentType == 1 && message.source != null) {
            // 判断是否关注
            MessageActivity messageActivity = messageActivityWeakReference.get();
            // If the activity is gone, the button stays hidden for this row.
            if (messageActivity != null) {
                // Follow state comes from the activity's own record for the source uid, not from
                // the message.
                boolean follow = messageActivity.isFollow(message.source.realmGet$uid());
                tv_follow.setVisibility(View.VISIBLE);
                tv_follow.setFollow(follow);
            }
        }

        // Re-enabled on every bind, since a request started from the reused row may have left it
        // disabled.
        tv_follow.setEnabled(true);
        tv_follow.setClickChange(false);

        // The listener is bound on every row, but the button can only be tapped where it was made
        // visible above.
        ComboKiller.bindClickListener(tv_follow, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                // A logged-out user sees the button reset to not-followed and is sent to login; no
                // request is made.
                if (!LoginState.isLogin(context)) {
                    tv_follow.setFollow(false);
                    PageUtils.startLoginActivity(context);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Proceeds only when checkNetAndToast returns true; otherwise nothing is
                // requested.
                if (NetStateHelper.checkNetAndToast(context)) {
                    final MessageActivity messageActivity = messageActivityWeakReference.get();
                    if (messageActivity != null) {
                        if (tv_follow.isFollow()) {
                            // Unfollowing needs confirmation in a dialog, while following is sent
                            // at once.
                            VersaMenuDialog.create(context, context.getString(R.string.cancel_follow))
                                    .setOkListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View view) {
                                            // The button is disabled while the request runs so a
                                            // second tap cannot send another; both callbacks
                                            // re-enable it, and only success marks it
                                            // not-followed.
                                            tv_follow.setEnabled(false);
                                            messageActivity.mUserRequest.requestIgnoreAttention(message.source.realmGet$uid(),
                                                    message.source.realmGet$avatar(),
                                                    message.source.realmGet$nickname(),
                                                    message.source.realmGet$signature(),
                                                    new SimpleResponseListener<BaseModel>() {
                                                        @Override
                                                        public void onErrorResponse(String requestId, Throwable error) {
                                                            tv_follow.setEnabled(true);
                                                        }

                                                        @Override
                                                        public void onResponse(BaseModel response) {
                                                            tv_follow.setEnabled(true);
                                                            tv_follow.setFollow(false);
                                                        }
                                                    });
                                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                        }
                                    }).show();
                        } else {
                            // Same guard as for unfollow: disabled until the follow request
                            // answers, then marked followed only on success.
                            tv_follow.setEnabled(false);
                            messageActivity.mUserRequest.requestAttention(message.source.realmGet$uid(),
                                    message.source.realmGet$avatar(),
                                    message.source.realmGet$nickname(),
                                    message.source.realmGet$signature(),
                                    new SimpleResponseListener<BaseModel>() {
                                        @Override
                                        public void onErrorResponse(String requestId, Throwable error) {
                                            tv_follow.setEnabled(true);
                                        }

                                        @Override
                                        public void onResponse(BaseModel response) {
                                            tv_follow.setEnabled(true);
                                            tv_follow.setFollow(true);
                                        }
                                    });
                        }
                    }
                }
                // Each path records the click once: the login branch before its return, all others
                // here.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        return holder.getConvertView();
    }

    /**
     * 点开评论和作品查看详情
     */
    public void startCommentActivity(View view, int position, boolean isCovert) {
        // A null view means act now: the work id is the second uri segment, so "/work/42" gives
        // "42", and with allParams the comment id is passed too. Nothing opens without a work id.
        if (view == null) {
            Message.Data message = list.get(position);
            String workId = getValue(message.uri);
            if (!TextUtils.isEmpty(workId)) {
                if (message.allParams != null) {
                    PersonalWorkDetailActivity.enter(context, workId, message.allParams.commentId, false);
                } else {
                    PersonalWorkDetailActivity.enter(context, workId, false);
                }
            }

        } else {
            // With a view, a click is bound instead; it opens the work without a comment id.
            ComboKiller.bindClickListener(view, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Message.Data message = list.get(position);
                    String workId = getValue(message.uri);
                    if (!TextUtils.isEmpty(workId)) {
                        PersonalWorkDetailActivity.enter(context, workId, false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Opens the source's profile now when view is null, or binds that action to view otherwise; a
     * missing source or empty uid opens nothing.
     */
    public void startPersonalActivity(View view, int position) {
        if (view == null) {
            // Any exception, such as a position no longer in the list, is swallowed so the tap
            // just does nothing.
            try {
                final Message.Data message = list.get(position);
                Author source = message.source;
                if (source != null && !TextUtils.isEmpty(source.realmGet$uid())) {
                    PageUtils.startPersonalActivity(context, source.realmGet$uid(), source);
                }
            } catch (Exception e) {
            }
        } else {
            ComboKiller.bindClickListener(view, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    try {
                        final Message.Data message = list.get(position);
                        Author source = message.source;
                        if (source != null && !TextUtils.isEmpty(source.realmGet$uid())) {
                            PageUtils.startPersonalActivity(context, source.realmGet$uid(), source);
                        }
                    } catch (Exception e) {
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
