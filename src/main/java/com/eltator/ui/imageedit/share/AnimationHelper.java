/*
 * Builds the share screen's entry animation and the transition that leaves it. getInAnimator fits
 * the bitmap into the content background, with the width capped at 240dp, and resizes that
 * background to match. It then returns an animator that moves and scales the photo from a centred,
 * enlarged start into the fitted rectangle while the tip fades in. In video mode it also sizes the
 * loading view and, when the animation ends, places the shadow and notifies the callback.
 * skipAnimation either broadcasts the result for H5 sharing or starts the home activity with a
 * target rectangle taken from the share tab icon. A single shared instance comes from getInstance,
 * and AnimationHelperInterface carries the completion notices.
 */
package com.eltator.ui.imageedit.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltator.model.StylizedResult;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.animator.publishtransition.PublishTransition;
import com.eltator.util.ViewUtils;
import com.eltator.video.ExoVideoView;
import com.eltator.view.VersaLoadingView;

public class AnimationHelper {
    //单例模式内部类（静态内部类）
    public static class AnimationHelperHodler{
        /**
         * Created when the holder class is first loaded, which getInstance triggers; the JVM's
         * class initialisation makes this lazy and thread-safe.
         */
        private static final AnimationHelper helper=new AnimationHelper();

        private AnimationHelperHodler(){

        }
    }

    public static AnimationHelper getInstance() {
        return AnimationHelperHodler.helper;
    }


    public interface OnVideoOkListener {
        boolean onVideoOk();
    }


    /**
     * 获得分享页进场动画
     */
    public Animator getInAnimator(boolean isVideo,
                                  Bitmap bitmap,
                                  View contentBg,
                                  RectF contentBgRecfF,
                                  ImageView mPhoto,
                                  VersaLoadingView loadingView,
                                  View tipContent,
                                  View mPhotoShadow,
                                  boolean mIsVideo,
                                  ExoVideoView mVideoView,
                                  AnimationHelperInterface callback) {
        // Fits the bitmap into the background's top-left corner in window coordinates. For
        // example, a 1000x500 bitmap, a 900px-wide background, 240dp = 720px and a height of 800
        // give dst 720x800 and a scale of min(0.72, 1.6) = 0.72, so macthRecfF is 720x360 at dst's
        // origin.
        RectF src = new RectF(0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0,
                contentBg.getWidth()>ViewUtils.dp2px(240)?ViewUtils.dp2px(240):contentBg.getWidth(), contentBg.getHeight());
        int[] location = new int[2];
        contentBg.getLocationInWindow(location);
        dst.offset(location[0], location[1]);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
        RectF macthRecfF = new RectF();
        matrix.mapRect(macthRecfF, src);


        ViewGroup.LayoutParams contentBgParams = contentBg.getLayoutParams();
        // The extra 7 + 13 pixels match the shadow's top and bottom margins set at animation end,
        // so in the example the height becomes 380.
        contentBgParams.height =
                ((int) (macthRecfF.bottom - macthRecfF.top)) + 7 + 13;
        contentBg.setLayoutParams(contentBgParams);
        // The ratio is used for both axes so the aspect ratio holds. For example, a 720-high
        // contentBgRecfF over the 360-high fit starts the photo at 2x and shrinks it to 1x.
        float scaleX = contentBgRecfF.height() / macthRecfF.height();
        if (isVideo) {
            ViewGroup.LayoutParams imageViewParams = mPhoto.getLayoutParams();
            imageViewParams.width = (int) macthRecfF.width();
            imageViewParams.height = (int) macthRecfF.height();
            mPhoto.requestLayout();



            ViewGroup.LayoutParams lodingParams = loadingView.getLayoutParams();
            lodingParams.width = (int) macthRecfF.width();
            lodingParams.height = (int) macthRecfF.height();
            loadingView.requestLayout();
            // Translation places the loading view exactly over the fitted image area, with the
            // same size as the photo.
            loadingView.setTranslationX(macthRecfF.left);
            loadingView.setTranslationY(macthRecfF.top);
        }else {
            // Images have no loading progress, so the view is removed from layout.
            loadingView.setVisibility(View.GONE);

        }




        AnimatorSet animatorSet = new AnimatorSet();
        // The start values centre the unscaled photo box on contentBgRecfF's centre. The end
        // values land its top-left on the fitted rectangle.
        ObjectAnimator picTransitionX = ObjectAnimator.ofFloat(mPhoto, "translationX", contentBgRecfF.centerX() - macthRecfF.width() / 2, macthRecfF.left);
        ObjectAnimator picTransitionY = ObjectAnimator.ofFloat(mPhoto, "translationY", contentBgRecfF.centerY() - macthRecfF.height() / 2, macthRecfF.top);

        ObjectAnimator picScaleX = ObjectAnimator.ofFloat(mPhoto, "scaleX", scaleX, 1f);
        ObjectAnimator picScaleY = ObjectAnimator.ofFloat(mPhoto, "scaleY", scaleX, 1f);


        ObjectAnimator tipContentAlpha = ObjectAnimator.ofFloat(tipContent, "alpha", 0F, 1F);
        animatorSet.playTogether(picTransitionX, picTransitionY, picScaleX, picScaleY, tipContentAlpha);
        animatorSet.setDuration(500);
        // Without starting it, the returned set runs for 500ms once the caller starts it.
        if (isVideo) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {


                    // The shadow extends 12px left and right, 7px above and 13px below the photo.
                    // A 720x360 photo at (10,20) gives a 744x380 shadow at (-2,13).
                    RelativeLayout.LayoutParams parme = new RelativeLayout.LayoutParams(
                            Math.round(mPhoto.getWidth() + 24), Math.round(mPhoto.getHeight() + 7 + 13));
                    parme.leftMargin = Math.round(mPhoto.getLeft() - 12);
                    parme.topMargin = Math.round(mPhoto.getTop() - 7);
                    mPhotoShadow.setLayoutParams(parme);
                    mPhotoShadow.setVisibility(View.VISIBLE);
                    // This is a separate flag from isVideo, so loading progress starts only when
                    // both are true. The callbacks fire either way, finish first and then show
                    // video.
                    if (mIsVideo) {
                        loadingView.setShareBgVisible();
                        loadingView.startProgressInShare();

                    }
                    callback.onAnimationFinish();
                    callback.onShowVideo();
                }
            });
        } else {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // In image mode the callback is never notified. At start the photo shows and
                    // the video and shadow are hidden.
                    mPhoto.setVisibility(View.VISIBLE);
                    mVideoView.setVisibility(View.INVISIBLE);
                    mPhotoShadow.setVisibility(View.INVISIBLE);
                }
            });
        }
        return animatorSet;
    }

    /**
     * @param bitmap                原始bitmap
     * @param stylizedResult         产出物
     * @param isAddLogo             是否加logo
     */
    public void skipAnimation(Context context, int selectTab, StylizedResult stylizedResult,
                              boolean isAddLogo, Bitmap bitmap,boolean isShareTypeH5,StylizedResult sendProductInfo,
                              ImageView shareTabIcon,
                              AnimationHelperInterface callback) {

        // The bitmap is pushed before branching, so both paths hand it on.
        PublishTransition.pushBitmap(bitmap);
        // The broadcast path applies only to H5 sharing without a logo, and it carries no target
        // rectangle.
        if (isShareTypeH5&& !isAddLogo){
            Intent intent = new Intent("FAKE_WORKS_FROM_H5");
            intent.putExtra("IKEY_TAB_INDEX", selectTab);
            intent.putExtra("key_stylized_result", stylizedResult);
            intent.putExtra("IKEY_SEND_PRODUCT_INFO", sendProductInfo);
            context.sendBroadcast(intent);
            callback.onH5skipAnimation();


        }else{
            int[] loc = new int[2];
            // Screen coordinates are used here, unlike the window coordinates in getInAnimator.
            shareTabIcon.getLocationOnScreen(loc);
            // The icon's current scale factors are applied so the rectangle matches what is
            // visible on screen.
            RectF item = new RectF(0, 0,
                    shareTabIcon.getWidth() * shareTabIcon.getScaleX(), shareTabIcon.getHeight() * shareTabIcon.getScaleY());


            item.offset(loc[0], loc[1]);

            RectF picture = new RectF(0, 0,
                    bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix1 = new Matrix();
            // CENTER fit keeps the aspect ratio inside the icon. A 100x100 icon at (50,1800) with
            // a 1000x500 bitmap yields 100x50 at (50,1825), which is passed as key_rect.
            matrix1.setRectToRect(picture, item, Matrix.ScaleToFit.CENTER);

            RectF resuleRect = new RectF();
            matrix1.mapRect(resuleRect, picture);
            Intent intent = new Intent(context, VersaHomeActivity.class);
            intent.putExtra("IKEY_TAB_INDEX", selectTab);
            intent.putExtra("key_rect", resuleRect);
            intent.putExtra("key_stylized_result", stylizedResult);
            intent.putExtra("IKEY_SEND_PRODUCT_INFO", sendProductInfo);
            context.startActivity(intent);
            callback.onActivityskipAnimation();

        }




    }


    /*
  动画结束通知
   */

    public interface AnimationHelperInterface {

        /**
         * Every method has an empty default, so callers override only the notices they need.
         */
        default void onAnimationFinish() {}
        default void onShowVideo() {}
        default void onH5skipAnimation() {}
        default void onActivityskipAnimation() {}

    }
}
