/*
 * Adds two things on top of the change-background overlay: a bottom guide text and a
 * RecomendAnimationView. The guide text is shown, and made to follow the render view, only while
 * FreeGuideManerger reports the recommend move-or-save guide in progress. It fades out during
 * compare. showAnimation slides the record's single character from its current matrix to a default
 * sticker position. While it runs, the real character is hidden and the animation view draws a
 * copy; the final matrix is then handed to OverlayCallback.
 */
package com.eltator.ui.imageedit.secondop.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.ui.guide.freeguide.FreeGuideManerger;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOverlayView;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;
import com.eltator.ui.imageedit.util.AnimationUtil;

public class NewRecommendOverlayView extends ChangeBgOverlayView {

    private View guideBottomView;

    private TextView tv_bottom_guide;

    private RecomendAnimationView guideAnimationView;


    public NewRecommendOverlayView(@NonNull Context context) {
        super(context);
    }

    public NewRecommendOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateCompare(boolean compare) {
        if (compare) {
            // Only alpha is animated, over 200 ms, so the guide keeps its layout and visibility
            // while faded.
            guideBottomView.animate().alpha(0).setInterpolator(AnimationUtil.DEFAULT_INTERPOLATOR).setDuration(200).start();
        } else {
            guideBottomView.animate().alpha(1).setInterpolator(AnimationUtil.DEFAULT_INTERPOLATOR).setDuration(200).start();
        }
    }

    public void hideGuideText() {
        // Only the text is hidden. The guideBottomView container stays attached and can still be
        // faded.
        tv_bottom_guide.setVisibility(GONE);
    }

    @Override
    public void init() {
        // The base overlay is set up first. The animation view is added last, so it draws above
        // the guide text.
        super.init();
        // Inflated without attaching, then added explicitly so the order of children is controlled
        // here.
        guideBottomView = LayoutInflater.from(getContext()).inflate(R.layout.guide_bottom_textview, this, false);
        guideAnimationView = new RecomendAnimationView(getContext());
        tv_bottom_guide = guideBottomView.findViewById(R.id.tv_bottom_guide);
        addView(guideBottomView);
        addView(guideAnimationView);
    }

    @Override
    public void prepare(Bitmap bitmap) {
        super.prepare(bitmap);
        // Visibility and position are re-evaluated on every prepare call, so they track the guide
        // state at that moment.
        if (FreeGuideManerger.getInstance().isInRecommendMoveOrSaveGuideProgress()) {
            tv_bottom_guide.setVisibility(VISIBLE);
            followRenderView(guideBottomView);
        } else {
            tv_bottom_guide.setVisibility(GONE);
        }
    }

    public void resetGuidePosition() {
        // Repositions only while the guide is active; otherwise the hidden text is left where it
        // was.
        if (FreeGuideManerger.getInstance().isInRecommendMoveOrSaveGuideProgress()) {
            followRenderView(guideBottomView);
        }
    }

    public void setGuideText(String string) {
        tv_bottom_guide.setText(string);
    }

    public void showAnimation(IImageEditView imageEditView, StickerPositionDefault spd, ImageEditRecord.Character character, ImageEditRecord imageEditRecord, Matrix contentBitmapMatrix, OverlayCallback overlayCallback) {
        // Does nothing unless a position default is given and the record holds exactly one
        // character that is not stable.
        if (spd == null || imageEditRecord.getCharacters().size() != 1 || imageEditRecord.getCharacters().get(0).isStable())
            return;
        final ImageEditRecord.Character onlyCharacter = imageEditRecord.getCharacters().get(0);
        onlyCharacter.setStable(false);
        // Target matrix is computed from background size and character size. A null result ends
        // the call before anything is shown or hidden.
        final Matrix finalPosiontionMatrix = StickerPositionDefault.generateMatrix(spd, imageEditRecord.getBgWidth(), imageEditRecord.getBgHeight(), onlyCharacter.getWidth(), onlyCharacter.getHeight(), false);
        if (finalPosiontionMatrix == null) return;
        guideAnimationView.setVisibility(View.VISIBLE);
        // The copy is drawn from the bitmaps of the character parameter and moves from
        // contentBitmapMatrix to the computed target.
        guideAnimationView.startAnim(imageEditView, imageEditView.genContentBitmap(), character, contentBitmapMatrix, finalPosiontionMatrix, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                guideAnimationView.setVisibility(View.GONE);
                // Order matters here. The copy is hidden and the real character revealed before
                // the redraw, and only then does the callback get the target matrix.
                onlyCharacter.setHide(false);
                imageEditView.redraw();
                overlayCallback.onAnimationFinish(finalPosiontionMatrix);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The real character is hidden before redraw so only the animated copy is visible
                // during the move.
                onlyCharacter.setHide(true);
                imageEditView.redraw();
                super.onAnimationStart(animator);
            }
        });
    }

    public interface OverlayCallback {
        void onAnimationFinish(Matrix matrix);
    }
}
