/*
 * Runs a full-screen preview overlay for one work item, which may be an image or a video.
 * startPreview records where the tapped thumbnail sits and fills the thumbnail strip and favor
 * icon from the item. It fades the blur layer in, lets PreviewLayout grow out of that rectangle,
 * and expands the detail strip 50 ms later. The indices mIndexTop, mIndexLeft and mIndexRight hold
 * the values 0, 1 and 2 in some order, mapped to the rendered, original and style images.
 * switchImg and loadData swap and reload them. dismissAll reverses the opening, and the mAnimating
 * flag blocks a pop or dismiss from starting while the other's fade runs.
 */
package com.eltator.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telmetor.baseframework.IPreloadCallbackAdapter;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.manager.exo.IExoFunc;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.FavorModel;
import com.eltator.model.PictureInfo;
import com.eltator.model.RecommandItem;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.preview.OnPreviewListener;
import com.eltator.preview.PreviewLayout;
import com.eltator.ui.animator.publishtransition.PublishingFakeWorksDTO;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.mine.FavorStateBroadcast;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.PersonalDraftNewActivity;
import com.eltator.util.ComboKiller;
import com.eltator.util.FavorStateHelper;
import com.eltator.util.PageUtils;
import com.eltator.util.StrUtils;
import com.eltator.video.CommunityCardView;
import com.eltator.video.ExoVideoView;
import com.eltator.video.ExoplayerManager;
import com.eltator.video.OnVideoViewListener;
import com.eltator.view.RealtimeBlurView;
import com.eltator.view.ShineFragment;
import com.eltator.view.WorkShareDialog;
import com.eltator.view.WorkShareDialogFixBug;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnimatorHelper2;
import unnamed.OnDragToFinishListener;
import unnamed.OnOutsidePhotoTapListener;
import unnamed.OnPhotoTapListener;

public class PreviewPresenter implements View.OnClickListener, RealtimeBlurView.RealtimeBlurViewCallback {

    private static final String TAG = "PreviewPresenter";

    /**
     * Returns the video view last handed to startPreview, or null before the first call.
     */
    @Override
    public ExoVideoView getExoVideoView() {
        return exoVideoView;
    }

    /**
     * Receives results from the overlay: a favor change, with the position given to startPreview
     * and the item's detail id, or the FavorModel built after a delete from the share dialog.
     */
    public interface OnPreViewListener {
        void onChanged(int position, String id, boolean isFavor);
        void onDelete(FavorModel model);
    }

    private OnPreViewListener onPreviewListener;
    private Activity mContext;
    private View mParent;
    private RealtimeBlurView mBlurringView;
    private ExoplayerManager mExoManager;//控制视频播放的类
    /**
     * Set while an opening or closing blur fade runs. popPreview and dismissPreview check it and
     * return early, so the two transitions never overlap.
     */
    private AtomicBoolean mAnimating = new AtomicBoolean(false);
    private int mIndex = -1;
    private int mScreenWidth = 0;
    private int mPreviewSizeW = 0;
    private int mPreviewSizeH = 0;
    private View mRoot;
    private PersonWorksDetailDTO mPersonWorksDetailDTO;

    private View mPreviewLayout;//超大的FramLayout，用来接触所有视图位置的层
    private PreviewLayout mPaintPreview;
    private View mToolbarLayout;//底部按钮
    private View mBottomLayout;
    private View mCompareLayout;
    private ImageView mCompareImg;
    private View mFavorLayout;
    private ImageView mFavorImg;
    private View mDownloadLayout;
    private View mMoreLayout;

    private View mDetailLayout;//图片详情布局
    private ImageView mImgLeft;//左图
    private TextView mTxtLeft;//左图文字
    private View mLayoutLeft;
    private TextView mTxtPath;//风格路径
    /**
     * Each of these three holds 0 (rendered), 1 (original) or 2 (style), as decoded by
     * getPreviewImageByIndex. Swaps keep them a permutation of 0, 1 and 2.
     */
    private int mIndexTop = 0;
    private int mIndexLeft = 1;
    private int mIndexRight = 2;

    private PreviewImage mStyle;//风格
    private PreviewImage mOrigin;//原图
    private PreviewImage mRendered;//效果图
    private int mSmallImageSize;
    private int mStatusHeight;
    private boolean mIsCurrentVideo;
    /**
     * Screen rectangle of the tapped thumbnail, shifted up by the status bar height. It stays null
     * until the first popPreview, and dismissPreview refuses to animate without it.
     */
    private Rect mSrcRect;
    //是否需要设置长按保存与更新菜单
    private boolean needLongClick;
    private RecommandItem mData;

    private boolean isVideo;

    private WorkShareDialog mWorkShareDialog;

    private ExoVideoView exoVideoView;

    /**
     * Set to mIndexTop once startPreview finishes. It is compared on dismiss to tell whether the
     * user switched images while the overlay was open.
     */
    private int mInitIndexTop; //设置显示未进入主界面时原图

    /**
     * Ensures the global layout listener on the bottom bar is attached only once, even if init
     * runs again on the same presenter.
     */
    private boolean isAddObserverListener;

    /**
     * True from the start of a dismissal until the next startPreview. While it is set, the layout
     * listener stops re-padding the video for the bottom bar.
     */
    private boolean isDismissAnim;
    private int mBottomHeight;

    private PopupMenu.OnDismissListener onDismissListener;
    private boolean isFragment;

    private boolean isVide;

    private String worksId;

    /**
     * Remembered so that fillDetail only shows the thumbnail when it is allowed;
     * showThumbnail(false) keeps it GONE.
     */
    private boolean showThumbnail=true;//默认显示左图
    private boolean onlyShowImage=false;//默认显示其他按钮

    public PreviewPresenter(Activity activity, View root, RealtimeBlurView blurringView, OnPreViewListener previewListener) {
        // Activity mode: isFrag is false, so views are looked up on the activity rather than on a
        // parent view.
        init(activity, false, null, root, blurringView, previewListener);
    }

    //设置背景消失百分比
    private void changePreviewOpacity(float precent) {
        mBlurringView.setAlpha(1 - precent);
    }

    /**
     * Returns null without sending anything when there is no network. Otherwise it requests the
     * delete only if the works id is non-empty, then broadcasts a delete FavorModel either way.
     * The dialog position is shifted down by one, so a click at position 3 stores
     * clickViewPosition 2.
     */
    private FavorModel deleteWork(int clickViewPosition) {
        if (!NetStateHelper.checkNetAndToast(mContext))
            return null;
        if (!TextUtils.isEmpty(mPersonWorksDetailDTO.getWorksId())) {
            RequestHelper.requestDeleteWork(mContext, mPersonWorksDetailDTO.getWorksId());
        }
        FavorModel favorModel = new FavorModel();
        favorModel.type = FavorModel.TYPE_DELETE_WORKS;
        favorModel.id = mPersonWorksDetailDTO.getWorksId();
        favorModel.isTrue = true;
        favorModel.tag = mPersonWorksDetailDTO.pageTag;
        favorModel.clickViewPosition = clickViewPosition - 1;
        FavorStateBroadcast.sendUpdateBroadcast(mContext, favorModel);
        return favorModel;
    }

    /**
     * Rewinds the video even when the call is then blocked by a running animation. It returns true
     * while already animating, so callers treat the call as handled. It returns false only when no
     * source rectangle exists, which means no preview was ever popped.
     */
    private boolean dismissPreview() {
        mPaintPreview.getCommunityCardView().seekTo(0);

        if (mAnimating.get()) {
            return true;
        }
        isDismissAnim=true;
        mPaintPreview.setPadding(0, 0, 0, 0);
        mPaintPreview.getCommunityCardView().pause();
        mPaintPreview.getCommunityCardView().setExoPlayListener(null);
        if (mSrcRect == null) {
            Utils.Log(Utils.LogType.ERROR, TAG, "mSrcRect is null");
            return false;
        }
        mAnimating.set(true);
        int[] loc = new int[2];
        mRoot.getLocationOnScreen(loc);
        // Starts from the current alpha rather than 1, so a partly dragged overlay fades on from
        // where the drag left it. For example, an alpha of 0.6 at progress 0.5 gives 0.3.
        final float alpha = mBlurringView.getAlpha();
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.setDuration(300);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mBlurringView.setAlpha(alpha * (1 - value));
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBlurringView.setVisibility(View.GONE);
                // The busy flag clears when the blur fade ends, not when the preview's reverse
                // animation ends. The layout is hidden later, in onAnimEnd.
                mAnimating.set(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                hidePreviewBottom();
            }
        });
        AnimatorHelper2.play(mContext, alphaAnim);
        // The flag is true when the top image is still the one shown at opening, so the preview
        // can shrink back onto the original thumbnail.
        mPaintPreview.reverse(mInitIndexTop == mIndexTop);
        return true;
    }

    /**
     * The detail id of the current item, or an empty string before fillDetail has run. It is the
     * key used for the favor state.
     */
    private String getId() {
        return mData != null ? mData.getDetailId() : "";
    }

    /**
     * Index 0 maps to the rendered image and 1 to the original. Index 2 and any other value map to
     * the style image.
     */
    private PreviewImage getPreviewImageByIndex(int index) {
        PreviewImage image = null;
        switch (index) {
            case 0:
                image = mRendered;
                break;
            case 1:
                image = mOrigin;
                break;
            case 2:
            default:
                image = mStyle;
        }
        return image;
    }

    //显示renderShow
    private boolean isRenderShowing() {
        // True whenever the original (index 1) is not on top, so the style image counts as well.
        // This flag chooses what download and share act on.
        return mIndexTop != 1;
    }

    /**
     * Relies on isFragment and mParent, which init assigns before any lookup.
     */
    private View findViewById(int id) {
        return isFragment?mParent.findViewById(id):mContext.findViewById(id);
    }

    private void hidePreviewBottoom() {
        if (mBottomLayout.getAlpha() < 1) {
            return;
        }
        mBottomLayout.animate()
                .alpha(0)
                .setDuration(300)
                .start();

    }
    private void hidePreviewBottom() {
        // An alpha below 1 means the bar is already hidden or fading, so a second fade is not
        // started.
        if (mBottomLayout.getAlpha() < 1) {
            return;
        }
        mBottomLayout.animate()
                .alpha(0)
                .setDuration(300)
                .start();

    }

    private void showPreviewBottoom(boolean large) {
        if (large) {
            return;
        }

        mBottomLayout.animate()
                .alpha(1)
                .setDuration(300)
                .start();
    }

    /**
     * The large flag is not read here; the bar always fades to full opacity.
     */
    private void showPreviewBottom(boolean large) {
        mBottomLayout.animate()
                .alpha(1)
                .setDuration(300)
                .start();
    }

    /**
     * Only an exactly opaque bar counts. Compare and favor taps are ignored while the bar fades in
     * or out.
     */
    private boolean isBottomActionEnable() {
        return mBottomLayout.getAlpha() == 1;
    }

    public void init(
            Activity activity,
            boolean isFrag,
            View parent,
            View root,
            RealtimeBlurView blurringView,
            OnPreViewListener previewListener
    ) {
        mParent = parent;
        isFragment=isFrag;
        mContext = activity;
        // The activity must implement IExoFunc, or this cast throws ClassCastException.
        mExoManager = ((IExoFunc) mContext).getExoManager();
        mRoot = root;
        mBlurringView = blurringView;
        mBlurringView.setCallback(this);
        onPreviewListener = previewListener;
        mPreviewLayout = findViewById(R.id.gallery_preview_layout);
        mToolbarLayout = findViewById(R.id.preview_toolbar);
        mBottomLayout = findViewById(R.id.preview_toolbar_layout);
        mCompareLayout = findViewById(R.id.preview_compare);
        mCompareImg = (ImageView) findViewById(R.id.preview_compare_img);
        mFavorLayout = findViewById(R.id.preview_favor_layout);
        mFavorImg = (ImageView) findViewById(R.id.preview_favor_img);
        mDownloadLayout = findViewById(R.id.preview_download_layout);
        mMoreLayout = findViewById(R.id.preview_more);

        mPaintPreview = (PreviewLayout) findViewById(R.id.gallery_preview);
        mDetailLayout = findViewById(R.id.preview_img_detail_layout);
        mImgLeft = (ImageView) findViewById(R.id.preview_img_detail_left);
        mTxtLeft = (TextView) findViewById(R.id.preview_txt_detail_left);
        mLayoutLeft = findViewById(R.id.preview_detail_left);
        mTxtPath = (TextView) findViewById(R.id.tv_style_path);

        ComboKiller.bindClickListener(mBottomLayout, this);
        ComboKiller.bindClickListener(mCompareLayout, this);
        ComboKiller.bindClickListener(mFavorLayout, this);
        ComboKiller.bindClickListener(mDownloadLayout, this);
        ComboKiller.bindClickListener(mMoreLayout, this);
        ComboKiller.bindClickListener(mPaintPreview, this);
        ComboKiller.bindClickListener(mLayoutLeft, this);

        mSmallImageSize = mContext.getResources().getDimensionPixelOffset(R.dimen.preview_small_image);
        mStatusHeight = SysUtil.getStatusHeight(mContext);

        // With an immersive status bar the preview sits below it; getRootHeight subtracts the same
        // height to match.
        if (ImmersionManager.isSupportStatusBar()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPaintPreview.getLayoutParams();
            layoutParams.setMargins(0, mStatusHeight, 0, 0);
            mPaintPreview.setLayoutParams(layoutParams);
        }

        mPaintPreview.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                dismissAll();
            }
        });
        mPaintPreview
                .setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                    @Override
                    public void onOutsidePhotoTap(ImageView imageView) {
                        dismissAll();
                    }
                });

        // When the preview's own animation ends, the view is reset and the whole layer hidden.
        // This is what completes a dismissal visually.
        mPaintPreview.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onReserve() {

            }

            @Override
            public void onAnimEnd() {
                resetPaintPreview();
                mPreviewLayout.setVisibility(View.GONE);
            }
        });

        // Dragging feeds its progress into the blur alpha; a drag past the threshold dismisses
        // everything, just as a tap does.
        mPaintPreview.setDragToFinishListener(
                400,//最小滑动距离离开界面
                new OnDragToFinishListener() {
                    @Override
                    public void onDragged(float precent) {
                        changePreviewOpacity(precent);
                    }

                    @Override
                    public void onDismiss() {
                        dismissAll();
                    }
                });

        mPaintPreview.getPreviewImage().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed even when the menu is disabled, so no other
                // long-click handling fires.
                if (!needLongClick) return true;

                showMenu();
                return true;
            }
        });

        // A tap on the video pauses it before dismissing. The long press returns false, leaving it
        // unconsumed.
        mPaintPreview.getCommunityCardView().setOnVideoViewListener(new OnVideoViewListener() {
            @Override
            public void OnClickListener(View v) {
                mPaintPreview.getCommunityCardView().pause();
                dismissAll();
            }

            @Override
            public boolean OnLongClickListener(View v) {
                return false;
            }
        });

        //监听底部菜单栏高度
        if(!isAddObserverListener) {
            isAddObserverListener = true;
            mBottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Only for videos that are not closing: the preview is padded by the bar's
                    // measured height, or by 0 when the bar is not visible, so the video is not
                    // drawn under the buttons.
                    if (isVideo && !isDismissAnim) {
                        if (mBottomLayout.getVisibility() == View.VISIBLE) {
                            mBottomHeight = mBottomLayout.getMeasuredHeight();
                        } else {
                            mBottomHeight = 0;
                        }
                        mPaintPreview.setPadding(0,0,0,mBottomHeight);
                        mPaintPreview.setVideoSize(mBottomHeight);
                    }
                }
            });
        }
    }

    /**
     * Closes only when the overlay is visible; the result tells the caller whether anything was
     * closed.
     */
    public boolean dismiss() {
        if (mPreviewLayout.getVisibility() == View.VISIBLE) {
            return dismissAll();
        }
        return false;
    }

    /**
     * Removes this presenter's player layer before the preview reverses. If the detail strip is
     * open it is collapsed as well, and that alone makes the result true. The dismiss listener
     * always fires, with a null menu.
     */
    public boolean dismissAll() {
        mExoManager.removeLayer();
        boolean dismissed = dismissPreview();
        if (mDetailLayout.getVisibility() == View.VISIBLE) {
            toggleDetailLayout();
            dismissed = true;
        }
        if (onDismissListener != null)
            onDismissListener.onDismiss(null);
        return dismissed;
    }

    /**
     * For example, a root of 2000 px with a 60 px status bar gives 1940 px under immersion,
     * matching the preview's top margin.
     */
    public int getRootHeight() {
        if (ImmersionManager.isSupportStatusBar()) {
            return mRoot.getHeight() - mStatusHeight;
        } else {
            return mRoot.getHeight();
        }
    }

    /**
     * The screen width is read lazily once and cached; 0 means not yet read.
     */
    private int getWidth() {
        if (mScreenWidth == 0) {
            mScreenWidth = SysUtil.getScreenWidth(mContext);
        }
        return mScreenWidth;
    }

    /**
     * Shows the stored favor state on the icon. When netValid is true it also animates a favored
     * icon and reports the state. fillDetail passes false, so filling a new item causes no
     * animation or report.
     */
    private boolean initFavorState(boolean netValid) {
        boolean isFavor = FavorStateHelper.getInstance(mContext).isFavored(getId());
        mFavorImg.setImageResource(isFavor ? R.drawable.icon_liked2 : R.drawable.icon_like2);
        if (netValid) {
            if (isFavor) {
                mFavorImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.favorite));
            }
            FavorStateHelper.getInstance(mContext).reportFavor(isFavor, getId());
        }
        return isFavor;
    }

    /**
     * If a transition is running, this returns before fillDetail or any other step. The view must
     * be an ImageView, because its scale type is read at the end.
     */
    private void popPreview(final int pos, View view, final RecommandItem data, final boolean origin) {
        if (mAnimating.get()) {
            return;
        }
        mAnimating.set(true);
        mIndex = pos;
        if (data != null) {
            fillDetail(data);
        }
        mPreviewLayout.setVisibility(View.VISIBLE);
        mBlurringView.blurOneTime();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The top is made relative to the area below the status bar. For example, a 300x200 view
        // at screen (100, 460) with a 60 px bar gives the rectangle (100, 400, 400, 600).
        int top = location[1] - mStatusHeight;
        int left = location[0];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        mSrcRect = new Rect();
        mSrcRect.left = left;
        mSrcRect.top = top;
        mSrcRect.right = right;
        mSrcRect.bottom = bottom;
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.setDuration(300);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mBlurringView.setAlpha(value);
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mBlurringView.setVisibility(View.VISIBLE);
                showPreviewBottom(origin);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimating.set(false);
            }
        });

        AnimatorHelper2.play(mContext, alphaAnim);

        // The last argument tells the preview whether the thumbnail was center-cropped, so the
        // growing image can match how it looked in the list.
        mPaintPreview.startPreview(mSrcRect, mRoot.getWidth(), getRootHeight(), ((ImageView) view).getScaleType() == ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Restores WRAP_CONTENT after earlier changes to the height, then reapplies the visibility
     * chosen by setOnlyShowImage.
     */
    private void resetBottomHeight(){
        ViewGroup.LayoutParams layoutParams = mBottomLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomLayout.setLayoutParams(layoutParams);
        setOnlyShowImage(onlyShowImage);
    }

    private void resetPaintPreview() {
        mPaintPreview.reset();
    }

    private void setStyleName() {

    }

    private void showMenu(){
        showShareMenu();

    }

    /**
     * Does nothing without a work DTO. A playing video is paused first, and the dialog is built
     * only in the callback from WorkShareDialogFixBug.fix.
     */
    private void showShareMenu() {
        if (mPersonWorksDetailDTO == null) {
            return;
        }
        if (isVideo) {
            mExoManager.pauseCurrentVideo();
        }
        WorkShareDialogFixBug.fix(mContext, mPersonWorksDetailDTO, new WorkShareDialogFixBug.AfterFixListener() {
            @Override
            public void afterFix() {
                mWorkShareDialog = new WorkShareDialog(mContext, mPersonWorksDetailDTO.pageTag, mPersonWorksDetailDTO,
                        mPersonWorksDetailDTO.isMySelf, WorkShareDialog.ComeFrom.isFromPreview, isRenderShowing());
                mWorkShareDialog.loadWork();
                mWorkShareDialog.setAddWeiboText(true);
                mWorkShareDialog.setOnRealDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Playback resumes only for a video whose rendered clip (index 0) is on
                        // top.
                        if (isVideo && mIndexTop == 0) {
                            mExoManager.playCurrentVideo();
                        }
                    }
                });
                mWorkShareDialog.setOnItemClickListener(mPersonWorksDetailDTO.viewPosition, new AdapterView.OnItemClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the delete item acts here. onDelete is told only when deleteWork
                        // actually ran, that is, when there was a network.
                        if (id == WorkShareDialog.ITEM_DELETE) {
                            FavorModel favorModel = deleteWork(position);
                            if (favorModel != null && onPreviewListener != null) {
                                onPreviewListener.onDelete(favorModel);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackListView( parent,  view,  position);
                    }
                });
                mWorkShareDialog.setOnShareListener(new WorkShareDialog.IOnShareListener() {
                    @Override
                    public void onShare(String typeShare, int isCancel) {

                    }
                });
                mWorkShareDialog.show();
            }

        });

    }

    /**
     * Swaps the top index with the left or right one; for example, top 0 and left 1 become top 1
     * and left 0. loadData then reloads both the top view and the thumbnail.
     */
    private void switchImg(boolean left) {
        if (left) {
            int temp = mIndexTop;
            mIndexTop = mIndexLeft;
            mIndexLeft = temp;
        } else {
            int temp = mIndexTop;
            mIndexTop = mIndexRight;
            mIndexRight = temp;
        }
        loadData(left);
    }

    /**
     * Assumes startPreview already set mPersonWorksDetailDTO and isVideo, since both are read
     * below. mData is assigned first, so initFavorState and getId see the new item.
     */
    private void fillDetail(final RecommandItem data) {
        mData = data;
        final boolean origin = data.origin;
        PersonWorksDetailDTO detail = data.personWorksDetailDTO;
        initFavorState(false);
        int space = mContext.getResources().getDimensionPixelOffset(R.dimen.preview_space);
        int imageHeight = mSmallImageSize;
        ViewGroup.LayoutParams leftLayoutParam = mLayoutLeft.getLayoutParams();
        leftLayoutParam.width = imageHeight;
        leftLayoutParam.height = imageHeight;
        ViewGroup.LayoutParams leftImageLayoutParam = mImgLeft.getLayoutParams();
        leftImageLayoutParam.width = imageHeight;
        leftImageLayoutParam.height = imageHeight;
        // Holds the detail strip height (spacing plus thumbnail) only until toggleDetailLayout
        // first turns it into the preview height.
        if (mPreviewSizeH == 0) {
            mPreviewSizeH = space + imageHeight;
        }
        String picUrl = null;
        int text = R.string.pic;
        // With the rendered image on top the thumbnail shows the source. An item opened on its
        // original shows the render's first frame or picture instead, and the label is chosen to
        // match. If the detail is null in that case the URL stays null.
        if (!origin) {
            picUrl = data.getFixedSizeSourceUrl();
        } else {
            if (detail != null) {
                boolean video = detail.isVideo();
                if (video) {
                    picUrl = detail.getRenderFirstFrame();
                    text = R.string.render_video;
                } else {
                    picUrl = detail.getRenderPictureInfo().url;
                    text = R.string.render_pic;
                }
            }
        }
        // The old bitmap is cleared first, so the previous item never shows while the new one
        // loads.
        mImgLeft.setImageResource(0);
                ImageLoader.getInstance(mContext).preloadBitmap(picUrl, new IPreloadCallbackAdapter<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        mImgLeft.setImageBitmap(bitmap);

                    }
                });
        mTxtLeft.setText(text);
        String text2 = StrUtils.getStyleText(mContext, mPersonWorksDetailDTO);
        mTxtPath.setText(text2);
        setStyleName();
        // These are the shared PreviewImage constants. Their URLs and sizes are overwritten for
        // every item shown.
        mOrigin = PreviewImage.ORIGIN;
        mStyle = PreviewImage.STYLE;
        mRendered = PreviewImage.RENDERED;

        mStyle.updateUrl(data.getFixedSizeReferenceUrl(), data.referenceUrl);
        mStyle.updateSize(data.getSize(2));

        // For video, the original gets only its raw URL when it is itself a video. The thumbnail
        // is made INVISIBLE, so it keeps its space in the strip.
        if (isVideo) {
            mRendered.updateUrl(data.getTargetUrl(), data.getFixedSizeTargetUrl(data.personWorksDetailDTO.getRenderPictureInfo().firstFrame),
                    data.personWorksDetailDTO.getRenderPictureInfo().firstFrame);
            if (mPersonWorksDetailDTO.getOriginPictureInfo().isVideo()) {
                mOrigin.updateUrl(data.sourceUrl, null, null);
            } else {
                mOrigin.updateUrl(data.getFixedSizeSourceUrl(), data.sourceUrl);
            }
            mLayoutLeft.setVisibility(View.INVISIBLE);
        } else {
            if(showThumbnail)
                mLayoutLeft.setVisibility(View.VISIBLE);
            if (data.personWorksDetailDTO instanceof PublishingFakeWorksDTO)
            {
                if(!TextUtils.isEmpty(data.targetUrl))
                {
                    String s2 = data.targetUrl.startsWith("file://") ? data.targetUrl : "file://" + data.targetUrl;
                    String s3 = data.sourceUrl.startsWith("file://") ? data.sourceUrl : "file://" + data.sourceUrl;
                    mRendered.updateUrl(
                            data.getFixedSizeTargetUrl(), s2);
                    mOrigin.updateUrl(data.getFixedSizeSourceUrl(), s3);
                }
            }
            else {
                mRendered.updateUrl(data.getFixedSizeTargetUrl(), data.targetUrl);
                mOrigin.updateUrl(data.getFixedSizeSourceUrl(), data.sourceUrl);
            }
        }
        // The size indices 0 and 1 match the index scheme of getPreviewImageByIndex, as does index
        // 2 for the style above.
        mRendered.updateSize(data.getSize(0));
        mOrigin.updateSize(data.getSize(1));
        // Always restarts from rendered on top; startPreview swaps afterwards for items opened on
        // the original.
        mIndexTop = 0;
        mIndexLeft = 1;
        mIndexRight = 2;
    }

    /**
     * Collapses the strip if it is visible, else expands it, animating its height over 300 ms and
     * resizing the preview to match.
     */
    private void toggleDetailLayout() {
        setOnlyShowImage(onlyShowImage);

        int bottomHeight = mBottomLayout.getMeasuredHeight();//底部按钮高度
        int toolbarHeight = mToolbarLayout.getMeasuredHeight();
        if (mDetailLayout.getVisibility() == View.VISIBLE) {
            int height = mDetailLayout.getHeight();
            mCompareImg.setImageResource(R.drawable.icon_preview_up);
            // Collapsing animates from the current height to 0 and sets GONE only at the end,
            // while the preview grows back.
            ValueAnimator animator = ValueAnimator.ofFloat(height, 0);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mDetailLayout.getLayoutParams();
                    layoutParams.height = (int) value;
                    mDetailLayout.setLayoutParams(layoutParams);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mDetailLayout.setVisibility(View.GONE);
                }
            });
            AnimatorHelper2.play(mContext, animator);
            mPaintPreview.reverseResize();

        } else {

            mCompareImg.setImageResource(R.drawable.icon_preview_down);
            // Computed once per presenter, because mPreviewSizeW is nonzero afterwards. For
            // example, root 1940, bar 150, spacing 20 and thumbnail 200 give 1940 - 150 - 220 =
            // 1570. With the bar hidden, the preview keeps the full root height.
            if (mPreviewSizeW == 0) {
                mPreviewSizeW = mRoot.getWidth();
                if(!onlyShowImage) {
                    mPreviewSizeH = getRootHeight() - mBottomLayout.getHeight() - mPreviewSizeH;
                }else{
                    mPreviewSizeH=getRootHeight();
                }
            }
            int scaleHeight = mImgLeft.getHeight();
            int space = mContext.getResources().getDimensionPixelOffset(R.dimen.preview_space);
            // Falls back to the configured thumbnail size when the image has not been laid out yet
            // and reports height 0.
            int finalHeight = space + (scaleHeight == 0 ? mSmallImageSize : scaleHeight);
            ValueAnimator animator = ValueAnimator.ofFloat(0, finalHeight);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The strip's parent must be a LinearLayout, or this cast fails.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDetailLayout.getLayoutParams();
                    layoutParams.height = (int) value;
                    mDetailLayout.setLayoutParams(layoutParams);

                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mDetailLayout.setVisibility(View.VISIBLE);
                }
            });
            AnimatorHelper2.play(mContext, animator);
            mPaintPreview.resize(mPreviewSizeH);
        }
    }

    /**
     * Refreshes the thumbnail slot after a swap. The bitmap is only applied for the left slot. If
     * reading the original's video flag throws, for example with no DTO, the flag stays false.
     */
    private void updateImgWithTxt(final boolean leftClickListener) {
        int pos = leftClickListener ? mIndexLeft : mIndexRight;
        final PreviewImage image = getPreviewImageByIndex(pos);
                ImageLoader.getInstance(mContext).preloadBitmap(image.fixedSizeUrl, new IPreloadCallbackAdapter<Bitmap>() {

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if(leftClickListener)
                        mImgLeft.setImageBitmap(bitmap);

                    }
                });
        boolean isVideo = false;
        try {
            isVideo = mPersonWorksDetailDTO.getOriginPictureInfo().isVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (leftClickListener) {
            TextView txtView = leftClickListener ? mTxtLeft : null;
            txtView.setText(image.getText(isVideo, isVideo, mContext));
        } else {
            if (image == PreviewImage.STYLE) {
                setStyleName();
            }
        }
    }

    /**
     * Clears the current image, then loads the full-size URL, handing over the tapped thumbnail
     * view.
     */
    private void updateTopImg(ImageView imageView, PreviewImage image) {
        mPaintPreview.resetImage();
        mPaintPreview.loadImage(image.fullSizeUrl, imageView);
    }

    /**
     * Loads the full-size and fixed-size URLs without a reset first.
     */
    private void updateTopImg(final PreviewImage image) {
        mPaintPreview.loadImage(image.fullSizeUrl, image.fixedSizeUrl);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Runs for every click, before the id is dispatched.
        mBlurringView.remove();
        switch (v.getId()) {
            case R.id.preview_download_layout: {
                WorkShareDialog.downloadWorkImage(mContext, mPersonWorksDetailDTO, isRenderShowing());

            }
            break;
            case R.id.preview_more: {
                showMenu();
            }
            break;
            case R.id.preview_compare: {
                if (!isBottomActionEnable()) {
                    break;
                }
                toggleDetailLayout();
            }
            break;
            case R.id.preview_favor_layout: {
                if (!LoginState.isLogin(mContext)) {
                    PageUtils.startLoginActivity(mContext);

                } else if (NetStateHelper.checkNetAndToast(mContext)) {
                    // Login is checked first, then the network, and only then that the bar is
                    // fully shown.
                    if (!isBottomActionEnable()) {//未打开状态
                        break;
                    }
                    //监听图标变化，传递是否喜欢状态
                    FavorStateHelper.getInstance(mContext).operateFavor(getId());
                    // Re-reads the favor state after the operation, so the icon, the listener and
                    // the broadcast all get the stored result. The listener gets the detail id,
                    // while the broadcast uses the works id saved in startPreview.
                    boolean isFavor = initFavorState(true);
                    if (onPreviewListener != null) {
                        onPreviewListener.onChanged(mIndex, getId(), isFavor);
                    }
                    if (isFavor) {
                        mFavorImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.favorite));
                        ShineFragment.showShineView(mContext);
                    }

                    FavorStateBroadcast.sendUpdateBroadcast(mContext, FavorModel.TYPE_LIKE, worksId, isFavor);
                }
            }
            break;
            case R.id.gallery_preview: {
                dismissAll();
            }
            break;
            case R.id.preview_detail_left: {
                switchImg(true);
            }
            break;
            default:
                break;
        }

        // Every click is tracked, including ones the switch ignored.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean isVideo() {
        return isVideo;
    }

    public void setDismissListener(PopupMenu.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Also passed to the video card when one exists, so long presses behave the same for images
     * and videos.
     */
    public void setNeedLongClick(boolean need) {
        this.needLongClick = need;
        CommunityCardView communityCardView = mPaintPreview.getCommunityCardView();
        if(communityCardView!=null)
        communityCardView.setNeedLongClick(need);
    }

    /**
     * Only the share dialog is dismissed; the preview itself is left as it is.
     */
    public void destroy() {
        if (mWorkShareDialog != null) {
            mWorkShareDialog.dismiss();
        }
    }

    public void showThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
        mLayoutLeft.setVisibility(showThumbnail?View.VISIBLE:View.GONE);
    }
    /**
     * 设置只显示图片，隐藏底部按钮
     * @param onlyShowImage
     */
    public void setOnlyShowImage(boolean onlyShowImage) {
        this.onlyShowImage = onlyShowImage;
        mBottomLayout.setVisibility(onlyShowImage?View.GONE:View.VISIBLE);
    }

    /**
     * The order matters: the DTO and isVideo must be set before popPreview, because fillDetail
     * reads both. The player layer added here is removed again in dismissAll.
     */
    public void startPreview(
            final int pos,
            View view,
            final RecommandItem data,
            ExoVideoView mCurrentVideoView,
            boolean isVide
            ) {

        this.exoVideoView = mCurrentVideoView;

        this.isVide= isVide;
        mPaintPreview.resetImage();
        mExoManager.addLayer(this);
        isDismissAnim = false;
        final boolean origin = data.origin;
        mPersonWorksDetailDTO = data.personWorksDetailDTO;

        // More and favor are hidden for a work still being published, or when the tapped view
        // belongs to the drafts screen.
        if(mPersonWorksDetailDTO instanceof PublishingFakeWorksDTO || view.getContext() instanceof PersonalDraftNewActivity)
        {
            mMoreLayout.setVisibility(View.GONE);
            mFavorLayout.setVisibility(View.GONE);

        }else{
            mMoreLayout.setVisibility(View.VISIBLE);
            mFavorLayout.setVisibility(View.VISIBLE);
        }
        if (mPersonWorksDetailDTO != null) {
            mPersonWorksDetailDTO = data.personWorksDetailDTO;
            mPersonWorksDetailDTO.viewPosition = pos;
        }
        isVideo = data.isVideo();
        mIsCurrentVideo = isVideo;
        worksId = data.id;
        mPaintPreview.resetView();
        // The size index 1 is the original and 0 the rendered image, matching which image opens on
        // top.
        mPaintPreview.initSize(data.getSize(origin ? 1 : 0));
        mPaintPreview.reset(mIsCurrentVideo);
        resetBottomHeight();
        popPreview(pos, view, data, origin);
        updateTopImg((ImageView) view, origin ? mOrigin : mRendered);
        // An item opened on its original swaps top and left, so the thumbnail shows the rendered
        // image. Its video is only preloaded, while a rendered video is loaded and made the
        // manager's current video.
        if (origin) {
            mIndexTop = 1;
            mIndexLeft = 0;
            if (isVideo) {
                mPaintPreview.preloadVideo(mPersonWorksDetailDTO);
            }
        } else {
            if (isVideo) {
                Utils.LogE("加载预览视频");
                mPaintPreview.loadVideo(mPersonWorksDetailDTO);
                mExoManager.setCurrentVideo(mPaintPreview.getCommunityCardView());
            }
        }
        if (isVideo) {
            mDetailLayout.setVisibility(View.GONE);
        }
        mInitIndexTop = mIndexTop;//只做展开时作为对比
        //先定好界面进入，再进行展开
        mPaintPreview.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips when the strip is already open, because toggling would close it instead.
                if (mDetailLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                toggleDetailLayout();
            }
        }, 50);
    }

    /**
     * For video works the card is paused and reset before the new top is chosen.
     */
    private void loadData(final boolean leftClickListener) {
        if (isVideo) {
            mIsCurrentVideo = true;
            mExoManager.pauseCurrentVideo();
            mExoManager.resetCurrentVideo();
            switch (mIndexTop) {
                case 0:
                    // The card may still hold the original's clip from case 1, so when the
                    // original is a video the work's video is loaded again. Otherwise the card
                    // still holds the rendered video and is simply played.
                    if (mPersonWorksDetailDTO.getOriginPictureInfo().isVideo()) {//原图是视频
                        mPaintPreview.changeVideoView(true);
                        mPaintPreview.loadVideo(mPersonWorksDetailDTO);
                    } else {
                        mPaintPreview.changeVideoView(true);
                        mPaintPreview.getCommunityCardView().play();
                    }
                    mExoManager.setCurrentVideo(mPaintPreview.getCommunityCardView());
                    break;
                case 1:
                    boolean isVideo = mPersonWorksDetailDTO.getOriginPictureInfo().isVideo();
                    mPaintPreview.changeVideoImage(isVideo);
                    if (isVideo) {
                        // Builds a separate DTO typed "video" from a copy of the original's
                        // picture info, so the card plays the original clip and the work's DTO is
                        // left unchanged.
                        PictureInfo pictureInfo = new PictureInfo();
                        PictureInfo originInfo = mPersonWorksDetailDTO.getOriginPictureInfo();
                        pictureInfo.imageWidth = originInfo.imageWidth;
                        pictureInfo.imageHeight = originInfo.imageHeight;
                        pictureInfo.firstFrame = originInfo.firstFrame;
                        pictureInfo.videoLength = originInfo.videoLength;
                        pictureInfo.url = originInfo.url;
                        pictureInfo.type = originInfo.type;
                        PersonWorksDetailDTO temp = new PersonWorksDetailDTO("video", pictureInfo);
                        mPaintPreview.loadVideo(temp);
                        mExoManager.setCurrentVideo(mPaintPreview.getCommunityCardView());
                    } else {
                        mIsCurrentVideo = false;
                        updateTopImg(getPreviewImageByIndex(mIndexTop));
                    }
                    break;
                // The style image is never a video, so the card switches to its image view.
                default:
                    mIsCurrentVideo = false;
                    mPaintPreview.changeVideoView(false);
                    updateTopImg(getPreviewImageByIndex(mIndexTop));
                    break;
            }

        } else {
            mIsCurrentVideo = false;
            updateTopImg(getPreviewImageByIndex(mIndexTop));
        }
        // Runs in every branch, so the thumbnail and its label follow the swap.
        updateImgWithTxt(leftClickListener);
    }

}
