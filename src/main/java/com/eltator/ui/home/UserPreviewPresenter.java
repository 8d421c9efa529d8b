/*
 * Runs a full-screen preview of a user image that grows out of the tapped view. startPreview sizes
 * the preview, then popPreview fills three shared PreviewImage slots from a RecommandItem.
 * popPreview also records the tapped view's screen rectangle and fades in a blur plus edit buttons
 * while PreviewLayout animates from that rectangle. dismissPreview fades those out and reverses
 * the preview. The mAnimating flag keeps opening and closing from overlapping. Three index fields
 * track which slot is on top as images are swapped. The buttons act only once the bottom bar is
 * fully opaque.
 */
package com.eltator.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.RecommandItem;
import com.eltator.preview.OnPreviewListener;
import com.eltator.preview.PreviewImageView;
import com.eltator.preview.PreviewLayout;
import com.eltator.ui.mine.EditPersonalActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.util.ComboKiller;
import com.eltator.util.KeyList;
import com.eltator.view.RealtimeBlurView;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnimatorHelper2;
import unnamed.OnDragToFinishListener;
import unnamed.OnOutsidePhotoTapListener;
import unnamed.OnPhotoTapListener;

/**
 * 用户图片点击预览
 */

public class UserPreviewPresenter implements View.OnClickListener {
    private View mPreviewLayout;
    private View mRoot;
    private View mParent;
    private PreviewLayout mPaintPreview;
    private View mBottomLayout;
    private TextView mTvEditInfo;
    private TextView mTvEditUserImage;
    /**
     * Screen rectangle of the tapped view. It stays null until the first popPreview, and
     * dismissPreview refuses to run without it.
     */
    private Rect mSrcRect;
    /**
     * Stays 0 when immersive status bars are supported, so only the h_20 offset is then subtracted
     * from the source top.
     */
    private int mStatusHeight;
    private boolean isFragment;
    private Activity mContext;
    private RealtimeBlurView mBlurringView;
    private PreviewImageView mPreviewImageView;

    /**
     * Set at the start of each open or close animation and cleared in its end callback. While set,
     * popPreview does nothing and dismissPreview reports the request as handled.
     */
    private AtomicBoolean mAnimating = new AtomicBoolean(false);
    private PopupMenu.OnDismissListener onDismissListener;
    private PreviewImage mOrigin, mStyle, mRendered;
    private Handler mHandler = new Handler();
    /**
     * Slot numbers as mapped by getPreviewImageByIndex: 0 rendered, 1 origin, 2 style. The top
     * slot is the one shown, and left and right are what switchImg swaps in.
     */
    private int mIndexTop = 0;
    private int mIndexLeft = 1;
    private int mIndexRight = 2;
    /**
     * Does all setup through init, so the views must already be inflated under the given parent or
     * activity.
     */
    public UserPreviewPresenter(Activity context,boolean isFragment, View mParent, View root, RealtimeBlurView blurringView) {
        init(context,isFragment,mParent, root, blurringView);
    }

    public void init(Activity context,boolean isFragment, View parent, View root, RealtimeBlurView blurringView) {
        this.mParent = parent;
        this.isFragment = isFragment;
        mContext = context;
        mRoot = root;
        mBlurringView = blurringView;
        mPreviewLayout = findViewById(R.id.preview_layout);
        mBottomLayout = findViewById(R.id.preview_bottom_layout);
        mTvEditInfo = (TextView) findViewById(R.id.tv_edit_info);
        mTvEditUserImage = (TextView) findViewById(R.id.tv_edit_image);
        mPaintPreview = (PreviewLayout) findViewById(R.id.image_preview);
        mPaintPreview.setZoomable(false);
        mPreviewImageView = mPaintPreview.getPreviewImage().getImageView();

        ComboKiller.bindClickListener(mBottomLayout,this);
        ComboKiller.bindClickListener(mTvEditInfo,this);
        ComboKiller.bindClickListener(mTvEditUserImage,this);
        // Clicks on these views land in onClick below.
        ComboKiller.bindClickListener(mPaintPreview,this);

        mPaintPreview.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                dismissPreview();
                if (onDismissListener != null) {
                    // The listener is told about the dismissal with a null menu, because no
                    // PopupMenu is involved.
                    onDismissListener.onDismiss(null);
                }
            }
        });

        mPaintPreview.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView view) {
                // Goes through dismiss so a tap outside does nothing while the preview is hidden.
                UserPreviewPresenter.this.dismiss();
            }
        });

        mPaintPreview.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onAnimEnd() {
                // Once the preview layout finishes animating, it is reset and the whole overlay is
                // hidden.
                resetPaintPreview();
                mPreviewLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReserve() {
                // Restores the rendered slot to the top by swapping with whichever side holds slot
                // 0. From top 1, left 0, right 2, switchImg(true) gives top 0, left 1.
                if (mIndexTop != 0) {
                    switchImg(mIndexLeft == 0);
                }
            }
        });
        mPaintPreview.setDragToFinishListener(400, new OnDragToFinishListener() {
            @Override
            public void onDismiss() {
                dismissPreview();
            }

            @Override
            public void onDragged(float distance) {
                // Drag progress fades the blur; a distance of 0.25 leaves alpha 0.75.
                changePreviewOpacity(distance);
            }
        });

        if (!ImmersionManager.isSupportStatusBar()) {
            mStatusHeight = SysUtil.getStatusHeight(mContext);
        }
    }


    /**
     * Loads the shared enum slots. getSize takes 1 for origin, 2 for style and 0 for rendered,
     * matching the slot numbers. It then puts the rendered slot back on top.
     */
    private void fillDetail(RecommandItem item){
        mOrigin = PreviewImage.ORIGIN;
        mOrigin.updateUrl(item.getFixedSizeSourceUrl(), item.sourceUrl);
        mOrigin.updateSize(item.getSize(1));

        mStyle = PreviewImage.STYLE;
        mStyle.updateUrl(item.getFixedSizeReferenceUrl(), item.referenceUrl);
        mStyle.updateSize(item.getSize(2));

        mRendered = PreviewImage.RENDERED;
        mRendered.updateUrl(item.getFixedSizeTargetUrl(), item.targetUrl);
        mRendered.updateSize(item.getSize(0));

        mIndexTop = 0;
        mIndexLeft = 1;
        mIndexRight = 2;
    }

    /**
     * In a fragment the views live under the parent view rather than in the activity's window.
     */
    private View findViewById(int id) {
        if (isFragment) {
            return mParent.findViewById(id);
        }
        return mContext.findViewById(id);
    }
    public void refreshUserImage() {
        if (KeyList.mUserImagePath != null) {
            // Reloads the locally stored user image into the preview as a file URL; it does
            // nothing when no path is recorded.
            ImageLoader.getInstance(mContext).fillImage(mPreviewImageView, "file://" + KeyList.mUserImagePath);
        }
    }
    private PreviewImage getPreviewImageByIndex(int index) {
        switch (index) {
            case 0:
                return mRendered;
            case 1:
                return mOrigin;
            case 2:
                return mStyle;
            // Any number outside 0 to 2 falls back to the style slot.
            default:
                return mStyle;
        }
    }

    private void hidePreviewBottom() {
        // Skips when the bar is already hidden or fading, so a fade-out is never restarted.
        if (mBottomLayout.getAlpha() < 1) {
            return;
        }
        mBottomLayout.animate()
                .alpha(0)
                .setDuration(300)
                .start();
    }

    private boolean isBottomActionEnable() {
        // Requires exactly full opacity, so taps during a fade or while hidden are ignored.
        return mBottomLayout.getAlpha() == 1;
    }

    /**
     * @param original 是否是原图
     */
    private void popPreview(int index, View v, RecommandItem item, final boolean original) {
        if (mAnimating.get()){
            return;
        }
        mAnimating.set(true);
        // A null item keeps the slots from the previous preview.
        if(item != null){
            fillDetail(item);
        }
        mPreviewLayout.setVisibility(View.VISIBLE);
        mBlurringView.blurOneTime();

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // For example, a view at screen y 500 with a 60px status height and a 40px h_20 offset
        // starts at top 400; at x 100 and size 200 by 300, the rect spans 100 to 300 across and
        // 400 to 700 down.
        int srcY = location[1] - mStatusHeight - mContext.getResources().getDimensionPixelOffset(R.dimen.h_20);
        int srcX = location[0];
        mSrcRect = new Rect();
        mSrcRect.left = srcX;
        mSrcRect.top = srcY;
        mSrcRect.right = srcX + v.getWidth();
        mSrcRect.bottom = srcY + v.getHeight();

        mRoot.getLocationOnScreen(location);


        // Fades the blur and both edit buttons from 0 to 1 over 300 ms, in step with the preview
        // growing from mSrcRect to the root's size.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                mBlurringView.setAlpha(v);
                mTvEditUserImage.setAlpha(v);
                mTvEditInfo.setAlpha(v);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBlurringView.setVisibility(View.VISIBLE);
                // For the original image the bottom bar is not faded in, so its buttons stay
                // disabled unless already opaque.
                showPreviewBottom(original);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating.set(false);
            }
        });
        AnimatorHelper2.start(mContext, anim);

        mPaintPreview.startPreview(mSrcRect, mRoot.getWidth(), mRoot.getHeight(), true);
    }

    /**
     * Returns true when a visible preview is being closed or is already animating, so a caller
     * such as back handling can treat the event as consumed.
     */
    public boolean dismiss() {
        if (mPreviewLayout.getVisibility() == View.VISIBLE) {
            return dismissPreview();
        }
        return false;
    }

    private boolean dismissPreview() {
        if (mAnimating.get()){
            return true;
        }
        if (mSrcRect == null) {
            Utils.Log(Utils.LogType.ERROR, "PreviewPresenter", "mSrcRect is null");
            // No preview has been opened yet, so there is no rectangle to shrink back into.
            return false;
        }
        mAnimating.set(true);

        int[] location = new int[2];
        mRoot.getLocationOnScreen(location);
        // The fade starts from the current alpha, which a drag may have lowered. With alpha 0.6,
        // halfway through the fade gives 0.3.
        final float alpha = mBlurringView.getAlpha();

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                mBlurringView.setAlpha(alpha * (1 - v));
                mTvEditUserImage.setAlpha(alpha * (1 - v));
                mTvEditInfo.setAlpha(alpha * (1 - v));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBlurringView.setVisibility(View.GONE);
                mAnimating.set(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                hidePreviewBottom();
            }
        });
        AnimatorHelper2.start(mContext, anim);

        // Reverses the preview, passing whether the rendered slot is currently on top.
        mPaintPreview.reverse(mIndexTop == 0);

        return true;
    }

    private void resetPaintPreview() {
        mPaintPreview.reset();
    }

    private void showPreviewBottom(boolean original) {
        if (original) {
            return;
        }
        mBottomLayout.animate()
                .alpha(1)
                .setDuration(300)
                .start();
    }

    public void setDismissListener(PopupMenu.OnDismissListener dismissListener) {
        onDismissListener = dismissListener;
    }

    private void switchImg(boolean toRight) {
        // Swaps the top slot with the left or right slot and loads the new top's full and sized
        // URLs. From top 0, left 1, right 2, switching right gives top 1, left 0.
        if (toRight) {
            int temp = mIndexTop;
            mIndexTop = mIndexLeft;
            mIndexLeft = temp;
            updateTopImg(getPreviewImageByIndex(mIndexTop));
        } else {
            int temp = mIndexTop;
            mIndexTop = mIndexRight;
            mIndexRight = temp;
            updateTopImg(getPreviewImageByIndex(mIndexTop));
        }
    }

    private void updateTopImg(PreviewImage pi) {
        mPaintPreview.loadImage(pi.fullSizeUrl, pi.fixedSizeUrl);
    }

    /**
     * Clears the current image first, then loads the full URL, passing the tapped ImageView along.
     */
    private void updateTopImg(ImageView v, PreviewImage pi) {
        mPaintPreview.resetImage();
        mPaintPreview.loadImage(pi.fullSizeUrl, v);
    }

    /**
     * 渐隐效果
     *
     * @param distance
     */
    private void changePreviewOpacity(float distance) {
        mBlurringView.setAlpha(1 - distance);
    }

    public void setIsSelf(boolean isSelf) {
        // The bar is shown only for the user's own profile, with an h_20 top margin; otherwise it
        // is hidden with no margin. The cast assumes the bar sits in a LinearLayout.
        mBottomLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
        params.setMargins(0, isSelf ? mContext.getResources().getDimensionPixelOffset(R.dimen.h_20) : 0, 0, 0);
        mBottomLayout.setLayoutParams(params);
    }

    /**
     * item must be non-null because its size is read before anything else. popPreview fills the
     * slots before updateTopImg reads mOrigin or mRendered, so the order matters.
     */
    public void startPreview(int index, View v, RecommandItem item, boolean original) {
        mPaintPreview.initSize(item.getSize(original ? 1 : 0));
        popPreview(index, v, item, original);
        updateTopImg((ImageView) v, original ? mOrigin : mRendered);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_info:
                if (!isBottomActionEnable()) {
                    break;
                }
                // Closes the preview and opens the profile editor after 300 ms, the length of the
                // fade, with request code 10.
                dismissPreview();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, EditPersonalActivity.class);
                        mContext.startActivityForResult(intent, 10);
                    }
                }, 300);
                break;
            case R.id.tv_edit_image:
                if (!isBottomActionEnable()) {
                    break;
                }
                // Removes the blur without dismissing the preview, then opens photo selection
                // after 300 ms.
                mBlurringView.remove();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SelectPhotoActivity.startWorkspace(mContext, true);
                    }
                }, 300);
                break;
            case R.id.image_preview: {
                dismiss();
            }
        }
        // Runs after the switch, so every click is tracked even when a button was disabled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
