/*
 * Binds one explore-tab feed card, meaning a work's image, description, author, privacy and
 * challenge markers, plus either a like button or a same-template entry, and handles taps on it.
 * The adapter calls bind with a FeedDTO and the tab's id and name. The bound PersonWorksDetailDTO
 * is kept in mWork, which the click listeners set up in the constructor read later. A like tap
 * first changes the work's liked flag, count and liked-user list locally, then refreshes the
 * views, reports a statistic and sends the like or unlike request.
 */
package com.eltator.ui.home.tabs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.eltator.R;
import com.eltator.model.TagVoV2;
import com.eltator.model.UserInfo;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.LikeReq;
import com.eltator.statistics.GsonUtils;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.animator.publishtransition.PublishingFakeWorksDTO;
import com.eltator.ui.emoji.lib.SpanStringUtils;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.UserRequest;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.ui.template.TemplateSchema;
import com.eltator.ui.template.item.TemplateItemHelper;
import com.eltator.util.ComboKiller;
import com.eltator.util.CustomLinkMovementMethod;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.InternationalUtils;
import com.eltator.util.PageUtils;
import com.eltator.view.HomeImageView;
import com.eltator.view.QuickLoginView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

public class TabViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "TabViewHolder";
    /**
     * Application context, used for login checks, string lookups and the like animation; starting
     * pages and reporting use itemView's context instead.
     */
    private Context mContext = itemView.getContext().getApplicationContext();
    private HomeImageView hiv;
    private TextView tvContent;
    private View llUserArea;
    private ImageView ivAvatar;
    private View ivPro;
    private TextView tvName;
    private LinearLayout llLike;
    private ImageView ivLike;
    private TextView tvLikeCount;
    private ImageView ivVideoMark;
    /**
     * Work from the most recent "works" bind; it stays null until then, and every click listener
     * checks for that before acting.
     */
    private PersonWorksDetailDTO mWork;
    /**
     * Tab id and name are stored on each bind so that click and like statistics report the tab the
     * card was last bound for.
     */
    private String tabId;
    private String tabName;
    private ImageView ivChallengeWithoutRewardTag;
    private ImageView ivChallengeWithRewardTag;
    private TwitterLoginButton mTwitterLoginButton;
    private LinearLayout ll_private;
    private Fragment fragment;
    private TextView tvSameTemplate;

    /**
     * Inflates the card layout without attaching it to the parent, as RecyclerView expects, then
     * wires each click once for the life of the holder. Because of that, the listeners read mWork,
     * tabId and tabName at tap time rather than capturing them.
     */
    @SuppressLint("CheckResult")
    public TabViewHolder(final Fragment fragment,
                         @NonNull ViewGroup parent,
                         final OnClickWorkListener listener
    ) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false));
        this.fragment = fragment;
        hiv = itemView.findViewById(R.id.hiv);
        ivChallengeWithRewardTag = itemView.findViewById(R.id.ivChallengeWithRewardTag);
        ivChallengeWithoutRewardTag = itemView.findViewById(R.id.ivChallengeWithoutRewardTag);
        ivVideoMark = itemView.findViewById(R.id.ivVideoMark);
        tvContent = itemView.findViewById(R.id.tvContent);
        llUserArea = itemView.findViewById(R.id.llUserArea);
        ivAvatar = itemView.findViewById(R.id.ivAvatar);
        ivPro = itemView.findViewById(R.id.ivPro);
        tvName = itemView.findViewById(R.id.tvName);
        llLike = itemView.findViewById(R.id.llLike);
        ivLike = itemView.findViewById(R.id.ivLike);
        tvLikeCount = itemView.findViewById(R.id.tvLikeCount);
        mTwitterLoginButton = itemView.findViewById(R.id.tlb);
        ll_private = itemView.findViewById(R.id.ll_private);
        tvSameTemplate = itemView.findViewById(R.id.tvSameTemplate);
        // Image and whole-card taps both report Explore_TabWork_BtnClick and pass the current
        // adapter position to the listener; nothing happens while no work is bound.
        hiv.setOnClickListener(() -> {
            if (mWork != null) {
                Map<String, Object> map = StatisticMap.keyValue(
                        "tabName", tabName,
                        "tabId", tabId,
                        "workId", mWork.getWorksId());
                StatisticWrapper.report(itemView.getContext(), "Explore_TabWork_BtnClick", map);
                listener.onClickWork(getAdapterPosition());
            }
        });
        itemView.setOnClickListener(v -> {
            if (mWork != null) {
                Map<String, Object> map = StatisticMap.keyValue(
                        "tabName", tabName,
                        "tabId", tabId,
                        "workId", mWork.getWorksId());
                StatisticWrapper.report(itemView.getContext(), "Explore_TabWork_BtnClick", map);
                listener.onClickWork(getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Opens the author's personal page only when the author and its uid are present.
        llUserArea.setOnClickListener(v -> {
            if (mWork != null) {
                if (mWork.getAuthor() != null && mWork.getAuthor().getUid() != null) {
                    PageUtils.startPersonalActivity(itemView.getContext(), mWork.getAuthor().realmGet$uid(),mWork.getAuthor());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ComboKiller.bindClickListener(llLike, v -> {
            Log.d(TAG, "llLike: ");
            // When logged out, isUserLogin shows a login prompt, so the tap changes nothing beyond
            // view tracking.
            if (isUserLogin()) {
                if (mWork == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Updates the UI before the request: for example, liking a work at 4 likes sets
                // liked=true and the count to 5. The server response is not read back here.
                mWork.setLiked(!mWork.isLiked());
                if (mWork.isLiked()) {
                    mWork.increaseLikedAmount();
                } else {
                    mWork.decreaseLikedAmount();
                }
                updateLike(mWork);
                if (mWork.isLiked()) {
                    // Only a like, not an unlike, plays the favorite animation, posts a LikeEvent
                    // on EventBus and shows the like toast.
                    ivLike.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.favorite));
                    EventBus.getDefault().post(new LikeEvent());
                    new UserRequest(itemView.getContext()).showLikeToast();
                    UserInfo.Result currentUser = LoginState.getUserResultInfo(mContext);
                    if (currentUser != null){
                        // A new Result carrying only uid, avatar, nickname and signature is put at
                        // the front of the liked-user list, so the newest liker appears first.
                        UserInfo.Result userResult = new UserInfo.Result();
                        userResult.uid = currentUser.uid;
                        userResult.avatar = currentUser.avatar;
                        userResult.nickname = currentUser.nickname;
                        userResult.signature = currentUser.signature;

                        if (mWork.getLikedUsers() == null){
                            mWork.setLikedUsers(new ArrayList<>());
                        }
                        mWork.getLikedUsers().add(0,userResult);
                    }
                }else {
                    if (null != mWork.getLikedUsers()) {
                        UserInfo.Result currentUser = LoginState.getUserResultInfo(mContext);
                        if (currentUser != null) {
                            // Removes the first entry whose uid matches the current user. The loop
                            // breaks right after list.remove, so the iterator is not advanced
                            // again after the list has changed.
                            for (Iterator<UserInfo.Result> iterator = mWork.getLikedUsers().iterator(); iterator.hasNext(); ) {
                                UserInfo.Result likedUser = iterator.next();
                                if (likedUser.uid.equals(currentUser.uid)) {
                                    mWork.getLikedUsers().remove(likedUser);
                                    break;
                                }
                            }
                        }
                    }
                }
                Map<String, Object> map = StatisticMap.keyValue(
                        "tabName", tabName,
                        "tabId", tabId,
                        "workId", mWork.getWorksId());
                StatisticWrapper.report(itemView.getContext(), "Explore_Like_BtnClick", map);
                // Runs after mWork.isLiked() already holds the new state, which decides whether
                // the like or the unlike endpoint is called.
                requestLikeAndUnlike();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Returns the login state. When logged out, it shows QuickLoginView anchored at llLike if
     * isCheckInstallApp is true, and otherwise opens the login activity.
     */
    private boolean isUserLogin() {
        boolean isLogin = LoginState.isLogin(mContext);
        if (!isLogin) {
            if (isCheckInstallApp()) {
                new QuickLoginView(itemView.getContext(), mTwitterLoginButton).showByHome(llLike);
            } else {
                PageUtils.startLoginActivity(itemView.getContext());
            }
        }
        return isLogin;
    }

    /**
     * Sends no request when the work has no id or is a PublishingFakeWorksDTO, so those works keep
     * only the local change.
     */
    private void requestLikeAndUnlike() {
        if (mWork.getWorksId() == null) {
            return;
        }
        if (mWork instanceof PublishingFakeWorksDTO) {
            return;
        }
        LikeReq req = new LikeReq(mWork.getWorksId());
        Observable observable;
        if (mWork.isLiked()) {
            observable = RetrofitInstance.getInstance().baseService.likeWork(req);
        } else {
            // Unlike takes a Map body, so the LikeReq is turned into JSON and parsed back into a
            // Map with Gson.
            observable = RetrofitInstance.getInstance().baseService.unlikeWork(GsonUtils.mGson.fromJson(GsonUtils.parse(req), Map.class));
        }
        // Applies RxUtil's schedulers and subscribes with a VersaSubscriberAdapter; no result
        // handling is added here.
        observable.compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>());
    }

    /**
     * Puts the liked state on ivLike as the activated flag and shows the count as a plain number;
     * a null work leaves both views unchanged.
     */
    public void updateLike(PersonWorksDetailDTO work) {
        if (work != null) {
            ivLike.setActivated(work.isLiked());
            tvLikeCount.setText(String.valueOf(work.getLikedAmount()));
        }
    }

    public static interface OnClickWorkListener {
        public void onClickWork(int pos);
    }

    /**
     * Looks at the first activity only, when there is one. As written, every branch sets both
     * challenge tag views to GONE.
     */
    private void showChallengeTag(PersonWorksDetailDTO works) {
        if(works.getActivities() == null || works.getActivities().size() == 0){
            ivChallengeWithRewardTag.setVisibility(View.GONE);
            ivChallengeWithoutRewardTag.setVisibility(View.GONE);
        }else {
            TagVoV2 tagVoV2 = works.getActivities().get(0);
            if(tagVoV2.isPrizeChallenge()){
                ivChallengeWithRewardTag.setVisibility(View.GONE);
                ivChallengeWithoutRewardTag.setVisibility(View.GONE);
            }else {
                ivChallengeWithRewardTag.setVisibility(View.GONE);
                ivChallengeWithoutRewardTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null dto is ignored entirely. For any feed type other than "works", only the tab fields
     * and the pro badge reset take effect, and mWork and the views keep what the previous bind
     * set.
     */
    public void bind(FeedDTO dto, String tabId, String tabName) {
        if (dto == null) return;
        this.tabId = tabId;
        this.tabName = tabName;
        // Clears the pro badge before setting it again, since holders are reused across rows.
        ProHelper.reset(ivPro);
        if ("works".equals(dto.getFeedType())) {
            final PersonWorksDetailDTO work = dto.getWorks();
            mWork = work;
            hiv.bind(work);
            boolean isVideo = work.isVideo();
            ivVideoMark.setVisibility((isVideo ? View.VISIBLE : View.GONE));
            showChallengeTag(work);
            if (StringUtils.isNotEmpty(work.getWorksDesc())) {
                // Builds a spannable from the description and textExtra, and sets a link movement
                // method so that spans in the text can be tapped.
                tvContent.setText(SpanStringUtils.get().getContentSpannable(mContext, tvContent, work.getWorksDesc(), work.textExtra));
                tvContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
                tvContent.setVisibility(View.VISIBLE);
            } else {
                tvContent.setVisibility(View.GONE);
            }

            String url = "";
            if (work != null && work.getAuthor() != null) {
                url = ImageSizeUtils.getUserImageUrl(work.getAuthor().realmGet$avatar());
            }
            // Glide is tied to the fragment's lifecycle. icon_user_default serves as both the
            // placeholder and the error image.
            GlideApp.with(fragment).load(url).placeholder(R.drawable.icon_user_default).error(R.drawable.icon_user_default).dontAnimate().into(ivAvatar);

            ProHelper.setPro(work == null ? null : work.getAuthor(), ivPro);
            // The nickname is shown only when the author has a uid; otherwise the welcome_versa
            // string takes its place.
            if (work != null && work.getAuthor() != null && mWork.getAuthor().getUid() != null) {
                tvName.setText(work.getAuthor().realmGet$nickname());
            } else {
                tvName.setText(mContext.getString(R.string.welcome_versa));
            }
            if(work.isPrivate()){
                ll_private.setVisibility(View.VISIBLE);
            }else {
                ll_private.setVisibility(View.GONE);
            }

            // 同模版
            if (work.hasTemplate() && !"PHOTO_BG_TOOL".equals(TemplateSchema.Companion.fromSchema(work.getTemplateSchema()).getFuncPage())) {
                // A templated work whose schema's func page is not PHOTO_BG_TOOL swaps the like
                // area for the same-template button. A PHOTO_BG_TOOL template, or a work with no
                // template, shows the like area. This listener is set again on each bind, so it
                // always holds the latest work.
                llLike.setVisibility(View.GONE);
                tvSameTemplate.setVisibility(View.VISIBLE);
                tvSameTemplate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        TemplateItemHelper.enterTemplate(tvSameTemplate, hiv, work, "feed");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                llLike.setVisibility(View.VISIBLE);
                tvSameTemplate.setVisibility(View.GONE);
            }

            // Reports the feed view through reportNoRepeat, using the same tabName/tabId/workId
            // keys as the click events.
            Map<String, Object> map = StatisticMap.keyValue(
                    "tabName", tabName,
                    "tabId", tabId,
                    "workId", mWork.getWorksId());
            StatisticWrapper.reportNoRepeat(itemView.getContext(), "Explore_Tab_Feed_View", map);

            // Runs last, so the like icon and count show the bound work's state even when llLike
            // is hidden.
            updateLike(work);
        }
    }

    //判断是否检查快应用
    public boolean isCheckInstallApp() {
        // Decides which login path isUserLogin uses, from InternationalUtils.isInstallQuickApp.
        return InternationalUtils.isInstallQuickApp(mContext);
    }

    /**
     * Passes unbind on to the HomeImageView only; mWork and the other views are left as they are
     * until the next bind.
     */
    public void unBind() {
        hiv.unbind();
    }
}
