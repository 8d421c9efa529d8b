/*
 * Binds one work card in a feed or work list to a PersonWorksDetailDTO and handles its taps:
 * liking, following, commenting, sharing, downloading, deleting, publishing a private work and
 * swapping between the rendered and original image. The constructor looks up the child views once
 * and routes most taps to onClick; updateView must then run for each bound item, and it resets
 * visibility so a reused card shows only the current work's state. An optional Config and the page
 * tag narrow what the card shows or allows. Changes are written back into the DTO and announced to
 * other screens through FavorStateBroadcast, while comment popups and previews go to the host
 * Context through ICommentFunc and IPreviewFunc.
 */
package com.eltator.ui.home.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.eltator.R;
import com.eltator.backup.SaveWorkRealmObject;
import com.eltator.backup.VersaDatabase;
import com.eltator.base.activity.manager.comment.ICommentFunc;
import com.eltator.base.activity.manager.exo.IExoFunc;
import com.eltator.base.activity.manager.preview.IPreviewFunc;
import com.eltator.model.Author;
import com.eltator.model.CommentListResponse;
import com.eltator.model.FavorModel;
import com.eltator.model.RecommandItem;
import com.eltator.model.TagVoV2;
import com.eltator.model.UserInfo;
import com.eltator.model.timeline.CommentDTO;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.WapActivity;
import com.eltator.ui.animator.publishtransition.PublishingFakeWorksDTO;
import com.eltator.ui.emoji.lib.SpanStringUtils;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.home.pop.CommentPopup;
import com.eltator.ui.home.pop.InputPresenter;
import com.eltator.ui.mine.FavorStateBroadcast;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.UserRequest;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.ui.template.TemplateSchema;
import com.eltator.ui.template.item.TemplateItemHelper;
import com.eltator.util.ComboKiller;
import com.eltator.util.CustomLinkMovementMethod;
import com.eltator.util.FavorStateHelper;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.InternationalUtils;
import com.eltator.util.PageUtils;
import com.eltator.util.StartAppUtils;
import com.eltator.util.ViewUtils;
import com.eltator.video.CommunityCardView;
import com.eltator.video.ExoVideoView;
import com.eltator.video.ExoplayerManager;
import com.eltator.video.OnVideoViewListener;
import com.eltator.view.FollowView;
import com.eltator.view.HomeChallengeTagView;
import com.eltator.view.QuickLoginView;
import com.eltator.view.VersaMenuDialog;
import com.eltator.view.WorkShareDialog;
import com.eltator.view.WorkShareDialogFixBug;
import com.eltator.view.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.List;

public class WorksHolderDelegate implements View.OnClickListener {
	/**
	 * Taken from the root view. It must implement IExoFunc because the constructor casts it;
	 * ICommentFunc and IPreviewFunc are optional and only enable comments and preview.
	 */
	private Context mContext;
	private String mPageTag;
	private String mFromTag;
	/**
	 * Work stored by updateView. It stays null before the first bind, and also after a bind with a
	 * null work, because updateView stores it before returning early.
	 */
	private PersonWorksDetailDTO mPersonWorksDetailDTO;
	private ExoplayerManager mExoManager;
	private Author mAuthor;
	private boolean isShowDelete;

	/**
	 * When true, a like change is broadcast even for a work without an id; see the author_favor
	 * branch of onClick.
	 */
	private boolean isRefreshOtherView = false;
	/**
	 * Liked users of the bound work. A like tap inserts the signed-in user at index 0 and writes
	 * the list back to the DTO.
	 */
	private List<UserInfo.Result> mFollowList;
	/**
	 * Position passed to updateView. deleteWork and the publish broadcast use it minus one, while
	 * sendDeleteWorkBradcast and startPreview use it unchanged.
	 */
	private int position;
	/**
	 * True while the card shows the rendered work and false after changeRenderAndOrigin swaps to
	 * the original. It is set back to true on each updateView and passed to download, share and
	 * preview.
	 */
	private boolean isRenderShowing = true;
	private boolean isDetailItem;
	private AdapterView.OnItemClickListener onDeleteWorkListener;

	private LinearLayout mUserLayout;
	private TextView mCommentCount;
	private View mCommentPart;
	private ImageView mUserImage;
	private View ivPro;
	private TextView mUserName;
	private TextView mUserContent;
	private ShineButton mShineButton;
	private FollowView mFollow;
	private View mMyComment;
	private ImageView mMyImage;
	private View ivMyPro;
	private TextView tvFollowCount;
	private LinearLayout mCommentGroup;
	private TextView tvMessageCount;
	public CommunityCardView mCommunityCardView;
	private View mLine;
	private View mDownload;
	private LinearLayout mLikeLayout;
	private ImageView mImageDelete;
	private View mFavorGroup;
	private ImageView mFavorImage;
	private ImageView mShareImage;
	private View mMessageGroup;
	private ImageView mMessage;
	private HomeChallengeTagView mChallengeTagView;

	private TextView tvSameTemplate;

	private TwitterLoginButton mTwitterLoginButton;
	private LinearLayout mChallengeLayout;
	private LinearLayout ll_private;
	private TextView tv_private_tip;
	private UserRequest mUserRequest;
	/**
	 * Holders reused across binds. setCommentView adds one only when this list is shorter than the
	 * number of comments shown, and that number is capped at three.
	 */
	private List<RecyclerView.ViewHolder> commentsHolder;
	/**
	 * Null means default behaviour, and every check against it tests for null first.
	 */
	private Config mConfig;
	private boolean isFromHome;

	private CardView cardListOrigin;
	private TextView tvListOrigin;
	private ImageView ivListOrigin;

	/**
	 * A non-zero notification_margin becomes the left and right padding of the card parent. A
	 * context that does not implement IExoFunc makes the cast below throw ClassCastException.
	 */
	public WorksHolderDelegate(View rootView, int notification_margin, String pageTag, String fromTag) {
		mPageTag = pageTag;
		mFromTag = fromTag;
		mContext = rootView.getContext();
		mExoManager = ((IExoFunc) mContext).getExoManager();
		mUserLayout = rootView.findViewById(R.id.rl_user);
		mCommentCount = rootView.findViewById(R.id.tv_comment_count);
		mCommentPart = rootView.findViewById(R.id.ll_comment_part);
		mUserImage = rootView.findViewById(R.id.iv_user_image);
		ivPro = rootView.findViewById(R.id.ivPro);
		mUserName = rootView.findViewById(R.id.tv_user_name);
		mUserContent = rootView.findViewById(R.id.tv_user_content);
		mShineButton = rootView.findViewById(R.id.shine);
		mFollow = rootView.findViewById(R.id.tv_follow);
		mMyComment = rootView.findViewById(R.id.ll_my_comment);
		mMyImage = rootView.findViewById(R.id.iv_my_image);
		ivMyPro = rootView.findViewById(R.id.ivMyPro);
		tvFollowCount = rootView.findViewById(R.id.tv_follow_count);
		mCommentGroup = rootView.findViewById(R.id.ll_comment);
		tvMessageCount = rootView.findViewById(R.id.tv_message_count);
		mCommunityCardView = rootView.findViewById(R.id.video_view);
		mDownload = rootView.findViewById(R.id.iv_download);
		mLine = rootView.findViewById(R.id.v_line);
		mLikeLayout = rootView.findViewById(R.id.ll_like_parent);
		mImageDelete = rootView.findViewById(R.id.iv_delete);
		mFavorImage = rootView.findViewById(R.id.author_favor);
		mFavorGroup = rootView.findViewById(R.id.ll_favor_group);
		mMessage = rootView.findViewById(R.id.iv_message);
		mMessageGroup = rootView.findViewById(R.id.ll_message_group);
		mShareImage = rootView.findViewById(R.id.iv_share);
		mChallengeTagView = rootView.findViewById(R.id.fl_challenge_tag);
		mTwitterLoginButton = rootView.findViewById(R.id.twitter_login_view);
		mChallengeLayout = rootView.findViewById(R.id.lv_challenge_presenter);
		ll_private = rootView.findViewById(R.id.ll_private);
		tv_private_tip = rootView.findViewById(R.id.tv_private_tip);
		cardListOrigin = rootView.findViewById(R.id.cardListOrigin);
		tvListOrigin = rootView.findViewById(R.id.tvListOrigin);
		ivListOrigin = rootView.findViewById(R.id.ivListOrigin);
		tvSameTemplate = rootView.findViewById(R.id.tvSameTemplate);

		// Taps on these views reach onClick below through ComboKiller. The download and origin
		// views get their own listeners in updateView.
		ComboKiller.bindClickListener(mFavorImage, this);
		ComboKiller.bindClickListener(mShareImage, this);
		ComboKiller.bindClickListener(mMessage, this);
		ComboKiller.bindClickListener(mImageDelete, this);
		ComboKiller.bindClickListener(mUserImage, this);
		ComboKiller.bindClickListener(mUserName, this);
		ComboKiller.bindClickListener(mFollow, this);
		ComboKiller.bindClickListener(mUserContent, this);
		ComboKiller.bindClickListener(mUserLayout, this);
		ComboKiller.bindClickListener(mCommentCount, this);
		ComboKiller.bindClickListener(mMyComment, this);
		ComboKiller.bindClickListener(mChallengeLayout, this);
		ComboKiller.bindClickListener(tvSameTemplate, this);
		mCommunityCardView.clearCardBackground();
		mUserRequest = new UserRequest(mContext);
		mFollow.setClickChange(false);
		if (notification_margin != 0) {
			rootView.findViewById(R.id.ll_card_parent).setPadding(notification_margin, 0, notification_margin, 0);
		}

		if (isDetailItem) {
			mLine.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Rebinds the card to a work. canShowPersonSee lets the follow button appear for another
	 * author's work, and canShowOrigin shows the origin thumbnail card for works that are not
	 * videos.
	 */
	public void updateView(final int all_position, boolean recommand, PersonWorksDetailDTO update_worksDTOs, boolean canShowPersonSee, boolean canShowOrigin) {
		this.position = all_position;
		this.mPersonWorksDetailDTO = update_worksDTOs;
		// The position and the null work are stored before this return, so taps after a null bind
		// see no work.
		if (update_worksDTOs == null) {
			return;
		}
		mFollowList = mPersonWorksDetailDTO.getLikedUsers();
		mAuthor = mPersonWorksDetailDTO.getAuthor();

		// The delete listener is attached only when setIsShowDelete(true) ran before this bind. It
		// captures all_position, which deleteWork decrements before use.
		if (isShowDelete) {
			mImageDelete.setVisibility(View.VISIBLE);
			mImageDelete.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					VersaMenuDialog dialog = new VersaMenuDialog(mContext, mContext.getString(R.string.delete_work));
					dialog.setOkListener(new View.OnClickListener() {
						@SensorsDataInstrumented
						@Override
						public void onClick(View v) {
							deleteWork(all_position);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					dialog.show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		// The like state lives in the view tag as a Boolean. onClick and refreshFavBtn unbox it,
		// so every bind must set it before a tap can arrive.
		if (mPersonWorksDetailDTO.isLiked()) {
			mFavorImage.setImageResource(R.drawable.icon_liked2);
			mFavorImage.setTag(true);
		} else {
			mFavorImage.setImageResource(R.drawable.icon_like2);
			mFavorImage.setTag(false);
		}
		// The first matching rule decides the follow button: a Config veto, a work still
		// publishing, the viewer's own work, or another author's work with canShowPersonSee. In
		// every other case the button is hidden.
		if (mConfig != null && !mConfig.needFocus(mPersonWorksDetailDTO)) {
			mFollow.setVisibility(View.GONE);
		} else if (mPersonWorksDetailDTO instanceof PublishingFakeWorksDTO) {
			mFollow.setVisibility(View.GONE);
		} else if (mAuthor != null && LoginState.isLogin(mContext) && mAuthor.realmGet$uid() != null && mAuthor.realmGet$uid().equals(LoginState.getUid(mContext))) {//自己显示关注
			mFollow.setVisibility(View.GONE);
			mFollow.setFollow(true);
		} else if (mAuthor != null && mAuthor.realmGet$uid() != null && canShowPersonSee) {
			mFollow.setVisibility(View.VISIBLE);
			mFollow.setFollow(mAuthor.isFollow());
		} else {
			mFollow.setVisibility(View.GONE);
		}

		// The description is turned into a span string using the work's textExtra, and the link
		// movement method lets its spans respond to taps.
		SpannableString spannableString = SpanStringUtils.get().getContentSpannable(mContext, mUserContent, mPersonWorksDetailDTO.getWorksDesc(), mPersonWorksDetailDTO.textExtra);
		ViewUtils.setTextView(mUserContent, spannableString);
		mUserContent.setMovementMethod(CustomLinkMovementMethod.getInstance());

		// Each bind starts on the rendered view, which matches the last argument of the
		// initializeBaseViewInfo call that follows.
		isRenderShowing = true;
		mCommunityCardView.initializeBaseViewInfo(mPersonWorksDetailDTO, true, true);
		mCommunityCardView.setOnVideoViewListener(new OnVideoViewListener() {
			@Override
			public void OnClickListener(View view) {
				showPreview();
			}

			@Override
			public boolean OnLongClickListener(View view) {
				// 正在生成的作品不拦截会导致分享出错
				if (mPersonWorksDetailDTO != null && mPersonWorksDetailDTO.getRenderPictureInfo() != null && !mPersonWorksDetailDTO.getRenderPictureInfo().isVideo()
						&& !(mPersonWorksDetailDTO instanceof PublishingFakeWorksDTO)) {
					shareView(all_position);
				}
				// Returning true consumes every long press, including those that open no share
				// dialog.
				return true;
			}
		});

		// When the work has no origin info, the thumbnail image is not touched here.
		if (update_worksDTOs.getOriginPictureInfo() != null) {
			ImageLoader.getInstance(mContext).fillImage(ivListOrigin, update_worksDTOs.getOriginPictureInfo().url, false);
		}

		// This reset runs before the author check, so it applies even to a work without an author.
		ProHelper.reset(ivPro);
		if (mAuthor != null) {
			if (!TextUtils.isEmpty(mAuthor.realmGet$avatar())) {
				// The image_path tag records the avatar path; it is set to null whenever the
				// default icon is shown.
				mUserImage.setTag(R.id.image_path, mAuthor.realmGet$avatar());
				ImageLoader.getInstance(mContext.getApplicationContext()).fillImageByBitmap(mUserImage, ImageSizeUtils.getUserImageUrl(mAuthor.realmGet$avatar()), R.drawable.icon_user_default, DiskCacheStrategy.RESOURCE);
			} else {
				mUserImage.setTag(R.id.image_path, null);
				mUserImage.setImageResource(R.drawable.icon_user_default);
			}
			if (!TextUtils.isEmpty(mAuthor.realmGet$nickname())) {
				mUserName.setText(mAuthor.realmGet$nickname());
			} else {
				mUserName.setText(mContext.getString(R.string.welcome_versa));
			}
			ProHelper.setPro(mAuthor, ivPro);
		} else {
			mUserImage.setTag(R.id.image_path, null);
			mUserImage.setImageResource(R.drawable.icon_user_default);
			mUserName.setText(mContext.getString(R.string.welcome_versa));
		}

		challengeView();
		long likedAmount = mPersonWorksDetailDTO.getLikedAmount();
		// A count of zero shows an empty label: 0 gives "" and 12 gives "12".
		tvFollowCount.setText(String.valueOf(likedAmount == 0l ? "" : likedAmount));//0 不显示
		setCommentView();
		ProHelper.reset(ivMyPro);
		// This is the signed-in user's own avatar beside the comment input. Any exception while
		// reading the stored user info is printed, and the image keeps what it had.
		if (LoginState.isLogin(mContext)) {
			try {
				ImageLoader.getInstance(mContext).fillImage(mMyImage, LoginState.getUserInfo(mContext).getResult().avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ProHelper.setProSelf(ivMyPro);
		// The private banner, its tip, its slide offset and the action views go back to their
		// defaults before the page rules. A reused card may still carry a previous work's state or
		// the offset left by the publish animation.
		ll_private.setVisibility(View.GONE);
		ll_private.setTranslationX(0);
		tv_private_tip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_private_tip.setText(R.string.home_private);
		mFavorGroup.setVisibility(View.VISIBLE);
		mMessageGroup.setVisibility(View.VISIBLE);
		mFavorImage.setVisibility(View.VISIBLE);
		mCommentPart.setVisibility(View.VISIBLE);
		mShareImage.setVisibility(View.VISIBLE);
		// TabCommunityFragment never shows the flag. PersonalWorkListActivity hides the like and
		// message actions for private works and offers publishing on tap, and flags recommended
		// works unless isFromHome is set. Other pages flag recommended works and show a publish
		// hint on private ones.
		if ("TabCommunityFragment".equals(mPageTag)) {
			mCommunityCardView.setShowFlagView(false);
		} else if ("PersonalWorkListActivity".equals(mPageTag)) {
			mCommunityCardView.setShowFlagView(false);
			if (mPersonWorksDetailDTO.isPrivate()) {
				mFavorGroup.setVisibility(View.GONE);
				ll_private.setVisibility(View.VISIBLE);
				mMessageGroup.setVisibility(View.GONE);
				mFavorImage.setVisibility(View.GONE);
				// Both private-banner handlers open the same publish flow; only the page rule that
				// attaches them differs.
				ll_private.setOnClickListener(this::onPublishTipClick);
			} else if (mPersonWorksDetailDTO.isRecommend()) {
				mCommunityCardView.setShowFlagView(!isFromHome);
				mCommunityCardView.setShowFlagResource(R.drawable.icon_recommend);
			}
		} else {
			if (mPersonWorksDetailDTO.isRecommend()) {
				mCommunityCardView.setShowFlagView(!isFromHome);
				mCommunityCardView.setShowFlagResource(R.drawable.icon_recommend);
			} else {
				mCommunityCardView.setShowFlagView(false);
				if (mPersonWorksDetailDTO.isPrivate()) {
					ll_private.setVisibility(View.VISIBLE);
					ll_private.setOnClickListener(this::onPublishHintClick);
				}
			}

		}


		// A work still being published gets no social actions, whatever the page rules above set.
		if (mPersonWorksDetailDTO instanceof PublishingFakeWorksDTO) {
			mFavorGroup.setVisibility(View.GONE);
			mMessageGroup.setVisibility(View.GONE);
			mCommentPart.setVisibility(View.GONE);
			mShareImage.setVisibility(View.GONE);
		}

		// These Config checks run after the page-tag and publishing rules. They can further hide
		// the favor, message, comment and share views, and set the final visibility of the
		// download view.
		if (mConfig != null && !mConfig.canFav(mPersonWorksDetailDTO)) {
			mFavorGroup.setVisibility(View.GONE);
		}
		if (mConfig != null && !mConfig.canComment(mPersonWorksDetailDTO)) {
			mMessageGroup.setVisibility(View.GONE);
			mCommentPart.setVisibility(View.GONE);
		}
		if (mConfig != null && !mConfig.canShare(mPersonWorksDetailDTO)) {
			mShareImage.setVisibility(View.GONE);
		}
		// Download is the only view set in both branches, so it becomes visible again whenever
		// Config allows it.
		if (mConfig != null && !mConfig.canDownload(mPersonWorksDetailDTO)) {
			mDownload.setVisibility(View.GONE);
		} else {
			mDownload.setVisibility(View.VISIBLE);
		}

		//配置同款：作品有template信息，且不是抠图功能
		boolean showTemplate = mPersonWorksDetailDTO.hasTemplate()
				&& !"PHOTO_BG_TOOL".equals(TemplateSchema.Companion.fromSchema(mPersonWorksDetailDTO.getTemplateSchema()).getFuncPage());
		tvSameTemplate.setVisibility(showTemplate ? View.VISIBLE : View.GONE);

		// The listener is rebound on every update, but it reads the work and isRenderShowing only
		// when tapped. So it downloads whichever image, render or origin, is showing at that
		// moment.
		ComboKiller.bindClickListener(mDownload, new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				StatisticWrapper.report(mContext, "Explore_Feed_Download_BtnClick", "workId", mPersonWorksDetailDTO.getWorksId());
				WorkShareDialog.downloadWorkImage(mContext, mPersonWorksDetailDTO, isRenderShowing);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// INVISIBLE rather than GONE keeps the origin card's space in the layout when it is
		// hidden.
		cardListOrigin.setVisibility(canShowOrigin && !update_worksDTOs.isVideo() ? View.VISIBLE : View.INVISIBLE);
		cardListOrigin.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				changeRenderAndOrigin();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@SensorsDataInstrumented
	private void onPublishHintClick(View view) {
		showPulicProductDialog();
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@SensorsDataInstrumented
	private void onPublishTipClick(View view) {
		showPulicProductDialog();
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * The prize presenter is hidden on every bind, and neverJoinPrize shows it again. Challenge
	 * tags appear only when the work has activities, and a tag tap goes to openChallengeTag with
	 * the list captured at bind time.
	 */
	private void challengeView() {
		mChallengeLayout.setVisibility(View.GONE);
		List<TagVoV2> activities = mPersonWorksDetailDTO.getActivities();
		if (activities != null && !activities.isEmpty()) {
			mChallengeTagView.setVisibility(View.VISIBLE);
			mChallengeTagView.setShowOrEditTagView(false, activities);
			mChallengeTagView.setOnItemClickListener((position, mode, tagVoV2) -> {
				openChallengeTag(activities, position, mode, tagVoV2);
			});
		} else {
			mChallengeTagView.setVisibility(View.GONE);
		}
	}

	/**
	 * While the prize presenter is visible, tapping the first tag hides it and sends
	 * AKEY_CLICK_PRIZE_CHALLENGE, as tapping the presenter does. Any tap then opens the tag's url
	 * in WapActivity when the url is not empty.
	 */
	private void openChallengeTag(List activities, int position, HomeChallengeTagView.Mode mode, TagVoV2 tagVoV2) {
		if (mChallengeLayout.getVisibility() == View.VISIBLE) {
			if (position == 0) {
				mContext.sendBroadcast(new Intent("AKEY_CLICK_PRIZE_CHALLENGE"));
				mChallengeLayout.setVisibility(View.GONE);
			}
		}
		// The tag is read back from the list by position, which is why the raw list is cast to
		// TagVoV2.
		TagVoV2 tagVo = (TagVoV2) activities.get(position);
		String url = tagVo.url;
		if (!TextUtils.isEmpty(url)) {
			WapActivity.startWapActivity(mContext, "", url, false);
		}
	}

	/**
	 * Shows at most three comments inline by binding CommentAdapter holders by hand into
	 * mCommentGroup, with no RecyclerView. With no comments, detail items show a no-comment layout
	 * and list items hide the group.
	 */
	private void setCommentView() {
		if (mPersonWorksDetailDTO == null) {
			return;
		}
		if (commentsHolder == null) {
			commentsHolder = new ArrayList<>();
		}
		List<CommentDTO> comments = mPersonWorksDetailDTO.getComments();
		long realCommentCount = 0;
		long commentCount = mPersonWorksDetailDTO.getCommentAmount();
		// The reply counter uses the same rule as likes: zero shows an empty label.
		tvMessageCount.setText(commentCount == 0 ? "" : String.valueOf(commentCount));
		if (comments == null || comments.isEmpty()) {
			if (isDetailItem) {
				mCommentGroup.setVisibility(View.VISIBLE);
				mCommentGroup.removeAllViews();
				LayoutInflater.from(mContext).inflate(R.layout.layout_community_picture_nocmt, mCommentGroup, true);
			} else {
				mCommentGroup.setVisibility(View.GONE);
			}
			mCommentCount.setVisibility(View.GONE);
			return;
		}
		mCommentGroup.setVisibility(View.VISIBLE);
		// Reused holders' item views must be detached before addView below. Adding a view that
		// still has a parent throws IllegalStateException on Android.
		mCommentGroup.removeAllViews();

		int originSize = comments.size();
		// Only the first three are shown. originSize keeps the full count for the "view all" check
		// at the end.
		if (originSize > 3) {
			comments = comments.subList(0, 3);
		}

		// A work without an author passes a null author uid.
		CommentAdapter commentAdapter = new CommentAdapter(mContext, mPersonWorksDetailDTO.getAuthor() != null ? mPersonWorksDetailDTO.getAuthor().getUid() : null, 3, CommentDTO.toDetails(comments));
		// Tapping "more replies" opens the full popup scrolled to that comment.
		commentAdapter.setOnMoreReplyClickListener(new CommentAdapter.OnMoreReplyClickListener() {
			@Override
			public boolean onMoreReplyClick(CommentListResponse.CommentDetail commentDetail, int position) {
				CommentPopup.Config config = new CommentPopup.Config();
				config.setScrollToCommentId(commentDetail.getCommentId());
				showCommentPop(config);
				return true;
			}
		});
		// Tapping an item opens only the input, with the keyboard, aimed at the tapped item. For a
		// reply, the popup scrolls to its parent comment and the parent is passed as the context
		// item.
		commentAdapter.setOnClickListener(new CommentAdapter.OnCommentClickListener() {
			@Override
			public void onClick(View v, CommentListResponse.CommentDetail linkedReply, int linkedReplyPosition, CommentListResponse.CommentDetail parentReply, int parentReplyPosition, String extra) {
				// An item without an id cannot be a reply target, so the tap does nothing.
				if (linkedReply.getCommentId() == null) {
					return;
				}

				CommentPopup.Config config = new CommentPopup.Config();
				config.setNeedShowKeyboard(true);
				config.setOnlyShowInput(true);
				if (parentReply == null) {
					//点击评论
					config.setScrollToCommentId(linkedReply.getCommentId());
					config.setTarget(linkedReply.getCommentId(), linkedReply.getUser(), linkedReply);
					showCommentPop(config);
				} else {
					//点击回复
					config.setScrollToCommentId(parentReply.getCommentId());
					config.setTarget(linkedReply.getCommentId(), linkedReply.getUser(), parentReply);
					showCommentPop(config);
				}
			}
		});

		// Holders are reused by index. A first bind with two comments creates two; a later bind
		// with three reuses those two and creates one more.
		for (int i = 0; i < comments.size(); i++) {
			RecyclerView.ViewHolder vh;
			if (i < commentsHolder.size()) {
				vh = commentsHolder.get(i);
			} else {
				vh = commentAdapter.createViewHolder(mCommentGroup, 0);
				commentsHolder.add(vh);
			}
			commentAdapter.bindViewHolder(vh, i);
			mCommentGroup.addView(vh.itemView);

			// This sums the reply counts of the shown comments, so realCommentCount counts
			// replies, not comments.
			realCommentCount += comments.get(i).getReplyAmount();
		}
		// The label is hidden only when all comments fit inline and the total exceeds the shown
		// replies by at most three. Example: two comments with 1 and 0 replies and commentAmount 4
		// give 4 - 1 = 3, so it is hidden; with commentAmount 5 the label shows 5.
		if (originSize <= 3 && (commentCount - realCommentCount) <= 3) {
			mCommentCount.setVisibility(View.GONE);
		} else {
			mCommentCount.setVisibility(View.VISIBLE);
			// The label is the left string, then the total comment amount, then the right string.
			mCommentCount.setText(mContext.getString(R.string.work_holder_reply_num_l) + mPersonWorksDetailDTO.getCommentAmount() + mContext.getString(R.string.work_holder_reply_num_r));
		}
	}

	/**
	 * Handles taps on the views bound in the constructor. Every branch, including early breaks,
	 * ends at the tracking call after the switch.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_user_image:
			case R.id.tv_user_name:
			case R.id.tv_time: {
				// Config can forbid opening the author's profile, and without an author uid
				// nothing happens.
				if (mConfig != null && !mConfig.canGoPersonalActivity(mPersonWorksDetailDTO)) {
					break;
				}
				if (mAuthor != null && mAuthor.realmGet$uid() != null) {
					PageUtils.startPersonalActivity(mContext, position, mAuthor.realmGet$uid(), mAuthor);
					StartAppUtils.startActivityAnim(mContext);
				}
			}
			break;
			case R.id.iv_message:
				// Comment, share and comment-count taps are ignored while the work is still
				// publishing.
				if (mPersonWorksDetailDTO instanceof PublishingFakeWorksDTO) {
					break;
				}
				showCommentPop(null);
				break;
			case R.id.iv_share:
				if (mPersonWorksDetailDTO instanceof PublishingFakeWorksDTO) {
					break;
				}
				shareView(position);
				break;
			case R.id.tv_comment_count:
				if (mPersonWorksDetailDTO instanceof PublishingFakeWorksDTO) {
					break;
				}
				showCommentPop(null);
				break;
			// The own-comment row opens only the input, with the keyboard and no reply target.
			case R.id.ll_my_comment:
				CommentPopup.Config config = new CommentPopup.Config();
				config.setOnlyShowInput(true);
				config.setNeedShowKeyboard(true);
				showCommentPop(config);
				break;
			case R.id.author_favor: {
				//判断是否登录
				if (!LoginState.isLogin(mContext)) {
					// A signed-out user gets a quick-login popup anchored to the heart when
					// isCheckInstallApp is true, and the login screen otherwise. The like is not
					// applied.
					if (isCheckInstallApp()) {
						new QuickLoginView(mContext, mTwitterLoginButton).showUpLeft(v, mContext.getResources().getDimensionPixelOffset(R.dimen.h_14));
					} else {
						PageUtils.startLoginActivity(mContext);
					}
					break;
				}
				if (!NetStateHelper.checkNetAndToast(mContext)) {
					break;
				}
				// tag is the state before this tap, and the request sends its inverse. This needs
				// updateView to have set the Boolean tag first.
				boolean tag = (boolean) v.getTag();

				// This is computed before the list changes and looks only at the first four
				// likers.
				boolean haveSelfFavor = isHaveSelfImage() != -1;
				if (mPersonWorksDetailDTO.getWorksId() != null) {
					// The request is sent only for a work with an id, but the icon, the DTO and
					// the counter below update either way.
					mUserRequest.requestAddPraise("" + mPersonWorksDetailDTO.getWorksId(), !tag);
				}
				if (!tag) {
					//喜欢
					mFavorImage.setImageResource(R.drawable.icon_liked2);
					mFavorImage.setTag(true);
					mFavorImage.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.favorite));
					mShineButton.setVisibility(View.VISIBLE);
					mShineButton.showAnim();
					// A listener is added on every like tap, and each one hides the shine button
					// when the animation ends or is cancelled.
					mShineButton.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							mShineButton.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							mShineButton.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});

				} else {
					mFavorImage.setImageResource(R.drawable.icon_like2);
					mFavorImage.setTag(false);
					mShineButton.setVisibility(View.GONE);
				}

				if (!tag) {
					if (mPersonWorksDetailDTO != null)
						mPersonWorksDetailDTO.setLiked(true);
					// The count changes locally at once, and the label below uses the same
					// zero-hides rule as updateView.
					mPersonWorksDetailDTO.increaseLikedAmount();
					if (!haveSelfFavor) {//没有自己头像的时候 添加进去

						// Copies only uid, avatar, nickname and signature of the signed-in user
						// into a new entry.
						UserInfo.Result self = LoginState.getUserResultInfo(mContext);
						UserInfo.Result result = new UserInfo.Result();
						result.uid = self.uid;
						result.avatar = self.avatar;
						result.nickname = self.nickname;
						result.signature = self.signature;
						if (mFollowList == null) {
							mFollowList = new ArrayList<>();
						}
						mFollowList.add(0, result);
						mPersonWorksDetailDTO.setLikedUsers(mFollowList);
					} else {
						Utils.Log("好友更新有自己的图像,不需要添加");
					}
					StatisticWrapper.report(mContext, "Explore_Like_BtnClick", "workId", mPersonWorksDetailDTO.getWorksId());
				} else {
					//取消喜欢
					if (mPersonWorksDetailDTO != null)
						mPersonWorksDetailDTO.setLiked(false);
					mPersonWorksDetailDTO.decreaseLikedAmount();
					StatisticWrapper.report(mContext, "Explore_Like_Unlike_Confirm", "workId", mPersonWorksDetailDTO.getWorksId());
				}
				long likedAmount = mPersonWorksDetailDTO.getLikedAmount();
				tvFollowCount.setText(String.valueOf(likedAmount == 0l ? "" : likedAmount));

				// Other screens hear of the change through a TYPE_LIKE broadcast tagged with this
				// page. It is sent when the work has an id or isRefreshOtherView is set.
				FavorModel favorModel = new FavorModel();
				favorModel.type = FavorModel.TYPE_LIKE;
				favorModel.id = mPersonWorksDetailDTO.getWorksId();
				favorModel.isTrue = !tag;
				favorModel.tag = mPageTag;
				if (isRefreshOtherView || mPersonWorksDetailDTO.getWorksId() != null) {//点赞 存在work Id
					FavorStateBroadcast.sendUpdateBroadcast(mContext, favorModel);
				}
			}
			break;

			// Uses the same login and network checks as liking. Following happens at once, while
			// unfollowing asks for confirmation first.
			case R.id.tv_follow: {
				//判断是否登录
				if (!LoginState.isLogin(mContext)) {
					if (isCheckInstallApp()) {
						new QuickLoginView(mContext, 5, mTwitterLoginButton).showUp(v, mContext.getResources().getDimensionPixelOffset(R.dimen.h_8), mContext.getResources().getDimensionPixelOffset(R.dimen.h_5));
					} else {
						PageUtils.startLoginActivity(mContext);
					}
					break;
				}

				if (!NetStateHelper.checkNetAndToast(mContext)) {
					break;
				}

				if (mAuthor == null || mAuthor.realmGet$uid() == null) {
					break;
				}

				StatisticWrapper.report(mContext, "Explore_Follow_BtnClick", mPersonWorksDetailDTO.getWorksId());

				if (!mFollow.isFollow()) {
					follow();
				} else {
					//取消关注前确认
					VersaMenuDialog.create(mContext, mContext.getString(R.string.cancel_follow))
							.setOkListener(new View.OnClickListener() {
								@SensorsDataInstrumented
								@Override
								public void onClick(View v) {
									follow();
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							}).show();
				}
			}
			break;
			case R.id.lv_challenge_presenter:
				mContext.sendBroadcast(new Intent("AKEY_CLICK_PRIZE_CHALLENGE"));
				mChallengeLayout.setVisibility(View.GONE);
				break;
			case R.id.tvSameTemplate:
				TemplateItemHelper.enterTemplate(tvSameTemplate, mCommunityCardView, mPersonWorksDetailDTO, mFromTag);
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 取消关注/关注请求
	 */
	private void follow() {
		// The button is flipped first, and its new state picks the request, so the request always
		// matches what is shown. The broadcast also carries the new state.
		mFollow.setFollow(!mFollow.isFollow());
		if (mFollow.isFollow()) {
			mUserRequest.requestAttention(mAuthor.realmGet$uid(), mAuthor.realmGet$avatar(), mAuthor.realmGet$nickname(), mAuthor.realmGet$signature(), null);
		} else {
			mUserRequest.requestIgnoreAttention(mAuthor.realmGet$uid(), mAuthor.realmGet$avatar(), mAuthor.realmGet$nickname(), mAuthor.realmGet$signature(), null);
		}
		if ("TabCommunityFragment".equals(mPageTag) || "FollowUpdateActivity".equals(mPageTag)) {
			FavorStateBroadcast.sendFollowBroadcast(mContext, mAuthor.realmGet$uid(), mAuthor.realmGet$avatar(), mAuthor.realmGet$nickname(), mFollow.isFollow());
		} else {
			FavorStateBroadcast.sendFollowBroadcast(mContext, mAuthor.realmGet$uid(), mAuthor.realmGet$avatar(), mAuthor.realmGet$nickname(), mFollow.isFollow());
		}
	}

	/**
	 * 自己在前4个点赞用户中的位置，不在则返回 -1
	 */
	public int isHaveSelfImage() {
		// myImage holds the signed-in uid and is compared with each liker's uid. Likers [a, me, b]
		// give 1, and a user who is the fifth of five likers gives -1.
		String myImage = LoginState.getUid(mContext);
		if (!TextUtils.isEmpty(myImage) && mFollowList != null && !mFollowList.isEmpty()) {
			int size = mFollowList.size();
			if (size > 4) {
				size = 4;
			}
			for (int i = 0; i < size; i++) {
				if (mFollowList.get(i) != null && mFollowList.get(i).uid.equals(myImage)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 是否我的作品
	 */
	private boolean isMeSelfWork() {
		// Returns false when signed out or when the author or its uid is missing.
		if (LoginState.isLogin(mContext)) {
			if (mAuthor == null || mAuthor.realmGet$uid() == null) {
				return false;
			}

			return LoginState.getUid(mContext).equals(mAuthor.realmGet$uid());
		}

		return false;
	}

	/**
	 * Opens the share dialog when the work has an id or Config forces sharing; a work without a
	 * render picture gets an unsupported toast instead. The current video pauses before the dialog
	 * and resumes when the dialog is truly dismissed.
	 */
	private void shareView(int position) {
		if ((mConfig != null && mConfig.forceCanShare(mPersonWorksDetailDTO))
				|| mPersonWorksDetailDTO.getWorksId() != null) {
			if (mPersonWorksDetailDTO == null || mPersonWorksDetailDTO.getRenderPictureInfo() == null) {
				Utils.showToast(mContext, mContext.getString(R.string.unspport));
			} else {
				mExoManager.pauseCurrentVideo();
				// forceMyWork lets a screen treat the work as the viewer's own, and the dialog
				// receives this as isMySelf.
				final boolean isMySelf = (mConfig != null && mConfig.forceMyWork(mPersonWorksDetailDTO)) ? true : isMeSelfWork();

				// The dialog is created and shown only from the listener callback, after the
				// preceding helper call has handled the work.
				WorkShareDialogFixBug.fix(mContext, mPersonWorksDetailDTO, new WorkShareDialogFixBug.AfterFixListener() {
					@Override
					public void afterFix() {
						WorkShareDialog shareDialog = new WorkShareDialog(
								mContext,
								mPageTag,
								mPersonWorksDetailDTO,
								isMySelf,
								WorkShareDialog.ComeFrom.isFromListItem,
								isRenderShowing);

						shareDialog.loadWork();
						shareDialog.setAddWeiboText(true);
						shareDialog.setOnRealDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								mExoManager.playCurrentVideo();
							}
						});

						// Inside the listener, position is the onItemClick argument, which shadows
						// the shareView parameter. deleteWork receives that value.
						shareDialog.setOnItemClickListener(position, new AdapterView.OnItemClickListener() {
							@SensorsDataInstrumented
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (id == WorkShareDialog.ITEM_DELETE) {
									deleteWork(position);//需要告诉远程
								}
								SensorsDataAutoTrackHelper.trackListView(parent, view, position);
							}
						});

						shareDialog.setOnShareListener(new WorkShareDialog.IOnShareListener() {
							@Override
							public void onShare(String shareTarget, int i) {
							}
						});
						shareDialog.show();
					}
				});
			}
		}
	}

	/**
	 * 删除作品
	 *
	 * @param position
	 */
	private void deleteWork(int position) {
		// The value is decremented first, so the listener and Config get one less than was passed
		// in; adapter position 5 reaches them as 4.
		position--;
		if (!NetStateHelper.checkNetAndToast(mContext)) {
			return;
		}
		// A Config that returns true from overrideDelete handles deletion itself. Otherwise a work
		// with an id is deleted on the server and the listener is told, while a work without an id
		// returns early and sends no broadcast.
		if (mConfig == null || !mConfig.overrideDelete(mPersonWorksDetailDTO, position)) {
			if (mPersonWorksDetailDTO.getWorksId() == null) {
				return;
			}
			RequestHelper.requestDeleteWork(mContext, mPersonWorksDetailDTO.getWorksId());
			if (onDeleteWorkListener != null) {
				// The listener gets null parent and view, and the decremented position as both
				// position and id.
				onDeleteWorkListener.onItemClick(null, null, position, position);
			}
		}
		sendDeleteWorkBradcast();
	}

	/**
	 * Sends a TYPE_DELETE_WORKS broadcast with the id, the page tag and the stored position, not
	 * decremented. When the DTO's completedTime is 0, the time comes from the local saved-work
	 * database by id, and stays unset if no record is found.
	 */
	private void sendDeleteWorkBradcast() {
		FavorModel favorModel = new FavorModel();
		favorModel.type = FavorModel.TYPE_DELETE_WORKS;//删除状态
		favorModel.id = mPersonWorksDetailDTO.getWorksId();
		favorModel.isTrue = true;
		favorModel.tag = mPageTag;
		favorModel.clickViewPosition = this.position;
		long completedTime = mPersonWorksDetailDTO.completedTime;
		if (completedTime == 0) {
			SaveWorkRealmObject savedWork = VersaDatabase.getInstance().saveWorkDao().findWorkById(mPersonWorksDetailDTO.getWorksId());
			if (savedWork != null) {
				favorModel.setCompletedTime(savedWork.getCompletedTime());
			}
		} else {
			favorModel.setCompletedTime(completedTime);
		}
		FavorStateBroadcast.sendUpdateBroadcast(mContext, favorModel);
	}

	public void setOnDeleteWorkListener(AdapterView.OnItemClickListener onDeleteWorkListener) {
		this.onDeleteWorkListener = onDeleteWorkListener;
	}

	private Statistic mStatistic;

	public interface Statistic {
	}

	public void setStatistic(Statistic listener) {
		mStatistic = listener;
	}

	/**
	 * 显示评论框
	 */
	public void showCommentPop(CommentPopup.Config config) {
		if (mContext instanceof ICommentFunc) {
			((ICommentFunc) mContext).showCommentPop(mPersonWorksDetailDTO, config, new InputPresenter.OnBtnListener() {
				@Override
				public void onInitFav(ImageView ivFav) {
					refreshFavBtn(ivFav, false);
				}

				@Override
				public void onFavClick(ImageView ivFav) {
					// refreshFavBtn runs after callOnClick and reads the heart's tag, so the popup
					// mirrors whatever state the heart ends in.
					mFavorImage.callOnClick();
					refreshFavBtn(ivFav, true);
				}

				@Override
				public void onShareClick() {
					mShareImage.callOnClick();
				}

				private void refreshFavBtn(ImageView ivFav, boolean needAnim) {
					if ((boolean) mFavorImage.getTag()) {
						ivFav.setImageResource(R.drawable.icon_liked2);
						if (needAnim) {
							//做一下动画
							ivFav.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.favorite));
						}
					} else {
						ivFav.setImageResource(R.drawable.icon_like2);
					}
				}
			});
		}
	}

	/**
	 * Clears any Glide request on the card's fixed image view.
	 */
	public void release() {
		if (mCommunityCardView != null) {
			GlideApp.with(mContext)
					.clear(mCommunityCardView.getFixedImageView());
		}
	}

	public CommunityCardView getCommunityCardView() {
		return mCommunityCardView;
	}

	/**
	 * Builds a RecommandItem from the work and hands it to the host's preview helper when the
	 * context implements IPreviewFunc. The network check only shows a toast, so preview still
	 * starts offline. As a side effect it writes pageTag and isMySelf into the work.
	 */
	private void startPreview(View aimView, ExoVideoView exoVideoView, boolean autoPlay) {
		NetStateHelper.checkNetAndToast(mContext);

		mPersonWorksDetailDTO.pageTag = mPageTag;
		mPersonWorksDetailDTO.isMySelf = isMeSelfWork();

		RecommandItem recommandItem = RecommandItem.createBaseInfo(mPersonWorksDetailDTO);
		recommandItem.type = mPersonWorksDetailDTO.getWorksType();
		recommandItem.progress = mCommunityCardView.getDuration();

		// The liked state and count go to FavorStateHelper before preview. Any exception here is
		// logged and the preview still goes ahead.
		try {
			recommandItem.id = mPersonWorksDetailDTO.getWorksId();
			if (mPersonWorksDetailDTO.isLiked()) {
				recommandItem.isPraise = "y";
			} else {
				recommandItem.isPraise = "n";
			}


			FavorStateHelper.getInstance(mContext)
					.fill(mPersonWorksDetailDTO.getWorksId()
							, (int) mPersonWorksDetailDTO.getLikedAmount()
							, recommandItem.isPraised());
		} catch (Exception e) {
			e.printStackTrace();
			Utils.Log("获取点赞id出错");
		}
		recommandItem.styleId = mPersonWorksDetailDTO.getStyleId();
		recommandItem.clickItemposition = this.position;

		if ("PersonalWorkListActivity".equals(mPageTag) && mPersonWorksDetailDTO.isPrivate()) {
			recommandItem.isPrivate = true;
		}
		// origin is true while the original image, not the render, is on the card.
		recommandItem.origin = !isRenderShowing;

		if (mContext instanceof IPreviewFunc) {
			((IPreviewFunc) mContext).getPreHelper().startPreview(recommandItem, aimView, exoVideoView, autoPlay);
		}
	}

	/**
	 * 直接点击查看大图
	 */
	public void showPreview() {
		mExoManager.pauseCurrentVideo();
		startPreview(mCommunityCardView.getFixedImageView(), mCommunityCardView.getExoVideoView(), mCommunityCardView.isVideo());
	}

	public void setFromHome(boolean isFromHome) {
		this.isFromHome = isFromHome;
	}

	/**
	 * What a list lets its cards do. A screen overrides only what differs from a card without a
	 * config: everything allowed, nothing forced, delete as usual.
	 */
	public interface Config {
		default boolean needFocus(PersonWorksDetailDTO update_worksDTOs) {
			return true;
		}

		default boolean canFav(PersonWorksDetailDTO update_worksDTOs) {
			return true;
		}

		default boolean canComment(PersonWorksDetailDTO update_worksDTOs) {
			return true;
		}

		default boolean canShare(PersonWorksDetailDTO update_worksDTOs) {
			return true;
		}

		default boolean canDownload(PersonWorksDetailDTO update_worksDTOs) {
			return true;
		}

		default boolean canGoPersonalActivity(PersonWorksDetailDTO update_worksDTOs) {
			return true;
		}

		/**
		 * Returning true lets shareView go ahead for a work without an id.
		 */
		default boolean forceCanShare(PersonWorksDetailDTO update_worksDTOs) {
			return false;
		}

		default boolean forceMyWork(PersonWorksDetailDTO update_worksDTOs) {
			return false;
		}

		/**
		 * Returning true takes over deletion; the position given here has already been decremented
		 * by deleteWork.
		 */
		default boolean overrideDelete(PersonWorksDetailDTO mPersonWorksDetailDTO, int position) {
			return false;
		}
	}

	public void setConfig(Config config) {
		this.mConfig = config;
	}

	/**
	 * Returns the URL of the image not on the card: the original while the render shows, otherwise
	 * the render, using the first frame for video works. It is null when that info is missing, and
	 * a bound work is required.
	 */
	public String getImageUrlForFloatView() {
		String url = null;
		if (isRenderShowing) {
			if (mPersonWorksDetailDTO.getOriginPictureInfo() != null) {
				url = mPersonWorksDetailDTO.getOriginPictureInfo().url;
			}
		} else {
			if (mPersonWorksDetailDTO.isVideo()) {
				url = mPersonWorksDetailDTO.getRenderFirstFrame();
			} else if (mPersonWorksDetailDTO.getRenderPictureInfo() != null) {
				url = mPersonWorksDetailDTO.getRenderPictureInfo().url;
			}
		}
		return url;
	}

	/**
	 * Picks the thumbnail label using the same rule as the URL above.
	 */
	public String getImageHintForFloatView() {
		if (isRenderShowing) {
			return mContext.getString(R.string.pic);
		} else {
			if (mPersonWorksDetailDTO.isVideo()) {
				return mContext.getString(R.string.render_video);
			} else {
				return mContext.getString(R.string.render_pic);
			}
		}
	}

	/**
	 * Swaps the card between render and original, then points the thumbnail at the other one and
	 * returns its URL. On the first tap isRenderShowing becomes false, the card shows the original
	 * and the thumbnail shows the render.
	 */
	public String changeRenderAndOrigin() {
		StatisticWrapper.report(mContext, "Explore_Feed_SmallPhoto_BtnClick");
		isRenderShowing = !isRenderShowing;
		mCommunityCardView.initializeBaseViewInfo(mPersonWorksDetailDTO, false, isRenderShowing);

		String url = getImageUrlForFloatView();
		ImageLoader.getInstance(mContext).fillImage(ivListOrigin, url, false);
		tvListOrigin.setText(getImageHintForFloatView());
		return url;
	}

	/**
	 * Returns false when no work is bound.
	 */
	public boolean isVideo() {
		return null != mPersonWorksDetailDTO && "video".equals(mPersonWorksDetailDTO.getWorksType());
	}

	public void setUpdateOtherView(boolean isRefreshOtherView) {
		this.isRefreshOtherView = isRefreshOtherView;
	}

	/**
	 * The divider is hidden at once. setCommentView reads the flag on the next bind to show the
	 * no-comment placeholder.
	 */
	public void setIsDetailItem(boolean isDetailItem) {
		this.isDetailItem = isDetailItem;
		if (isDetailItem) {
			mLine.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Read only in updateView, so it must be set before binding.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	public void setUserCenter(boolean show) {
		mUserLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public boolean isCheckInstallApp() {
		return InternationalUtils.isInstallQuickApp(mContext);
	}

	/**
	 * Shows the prize presenter. The next updateView hides it again, as does a tap on it or on the
	 * first challenge tag.
	 */
	public void neverJoinPrize() {
		mChallengeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 公开作品
	 */
	private void showPulicProductDialog() {
		if (!LoginState.isLogin(mContext)) {//没有登陆的需要 跳转到 登陆界面
			// A signed-out user is reported with Registed 0 and sent to login with the page tag,
			// and nothing is published.
			StatisticWrapper.report(mContext, "Community_Single_PublishMyWork_BtnClick", "Registed", 0);

			PageUtils.startLoginActivity(mContext, mPageTag);
			return;
		}

		StatisticWrapper.report(mContext, "Community_Single_PublishMyWork_BtnClick", "Registed", 1);
		if (!NetStateHelper.checkNetAndToast(mContext)) {
			return;
		}


		// When the work has no id, the id is looked up in the saved-work database by completedTime
		// before the request below.
		if (mPersonWorksDetailDTO.getWorksId() == null) {
			SaveWorkRealmObject workRealmObject = VersaDatabase.getInstance().saveWorkDao().findWorkByCompleteTime(mPersonWorksDetailDTO.completedTime);
			if (workRealmObject != null) {
				mPersonWorksDetailDTO.setWorksId(workRealmObject.getWorksId());
			}
		}

		mFavorGroup.setVisibility(View.VISIBLE);
		tv_private_tip.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_lock_off_private), null, null, null);
		tv_private_tip.setText(R.string.i_see_published);
		// The banner slides right by its own measured width after a one-second delay over 400 ms,
		// and is hidden at the end. The next updateView sets translationX back to 0.
		ObjectAnimator animator = ObjectAnimator.ofFloat(ll_private, "translationX", new float[]{ll_private.getTranslationX(), ll_private.getTranslationX() + ll_private.getMeasuredWidth()});
		animator.setDuration(400);
		animator.setStartDelay(1000);
		animator.start();
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ll_private.setVisibility(View.GONE);
			}
		});
		mMessageGroup.setVisibility(View.VISIBLE);
		mFavorImage.setVisibility(View.VISIBLE);
		mCommunityCardView.setShowFlagView(false);
		RequestHelper.requestSetWorkPublic(mContext, mPersonWorksDetailDTO.getWorksId(), true);

		FavorModel favorModel = new FavorModel();
		favorModel.type = FavorModel.TYPE_SET_WORKS_STATUS;
		favorModel.id = mPersonWorksDetailDTO.getWorksId();
		favorModel.isTrue = true;
		favorModel.tag = mPageTag;
		// clickViewPosition is the position minus one here, while the delete broadcast uses the
		// position unchanged.
		favorModel.clickViewPosition = this.position - 1;
		long completedTime = mPersonWorksDetailDTO.completedTime;
		if (completedTime == 0) {
			SaveWorkRealmObject savedWork = VersaDatabase.getInstance().saveWorkDao().findWorkById(mPersonWorksDetailDTO.getWorksId());
			if (savedWork != null) {
				favorModel.setCompletedTime(savedWork.getCompletedTime());
			}
		} else {
			favorModel.setCompletedTime(completedTime);
		}
		FavorStateBroadcast.sendUpdateBroadcast(mContext, favorModel);

		mPersonWorksDetailDTO.setStatus(1);
	}
}
