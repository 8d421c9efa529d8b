/*
 * Runs one blur operation on an edit record, chosen by the menu code. BACKGROUND and SKY blur the
 * background, GLOBAL blurs the whole image, and any other code blurs the one character that
 * setCharacter must supply first, with its border locked by a LockedMatrixRectifier. The blur
 * itself goes to the BlurRender set through onSwitchBlurRender. postProcessing pastes characters
 * back over the blurred background, and showOriginal restores pixels from the untouched record.
 * onConfirm and onCancel release the border lock.
 */
package com.eltator.ui.imageedit.secondop.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.blur.util.BlurGpuImage;

import java.util.List;

import unnamed.CharacterIdPredicate;

public class RealBlurOp {

    /**
     * mCurrentEditRecord is edited in place; mOriginalEditRecord is the before-state read by
     * showOriginal and, for BACKGROUND and SKY, by postProcessing.
     */
    private ImageEditRecord mCurrentEditRecord;
    private ImageEditRecord mOriginalEditRecord;
    private ImageEditRecord.Character mEditingCharacter;
    private ImageEditRecord.Character mOriginalCharacter;
    private LockedMatrixRectifier mLockedMatrixRectifier;
    private BlurRender mBlurRender;
    /**
     * A single GPU image reused by every blur call.
     */
    private BlurGpuImage renderGpuImage = new BlurGpuImage();
    private String mMenuCode;

    public RealBlurOp(ImageEditRecord old, String code, ImageEditRecord record) {
        mMenuCode = code;
        mCurrentEditRecord = record;
        mOriginalEditRecord = old;
    }

    public BlurRender getBlurRender() {
        return mBlurRender;
    }

    public void onSwitchBlurRender(BlurRender blurRender) {
        mBlurRender = blurRender;
    }

    public void report(Context context) {
    }

    /**
     * Does nothing until a BlurRender has been set.
     */
    public void blur() {
        if (mBlurRender == null) {
            return;
        }
        switch (mMenuCode) {
            case "BACKGROUND":
            case "SKY":
                mBlurRender.blurBg(renderGpuImage, mCurrentEditRecord);
                break;
            case "GLOBAL":
                mBlurRender.blurGlobal(renderGpuImage, mCurrentEditRecord);
                break;
            default:
                // Character mode passes both the original and editing copies plus the rectifier,
                // so setCharacter must have run first.
                mBlurRender.blurChar(renderGpuImage, mCurrentEditRecord, mOriginalCharacter, mEditingCharacter, mLockedMatrixRectifier);
        }
    }

    public void onConfirm() {
        if (mEditingCharacter != null) {
            mEditingCharacter.releaseLockBorder();
        }
        // Confirm also calls asyncBackgroundMask on the record, which cancel does not.
        mCurrentEditRecord.asyncBackgroundMask();
    }

    public void onCancel() {
        if (mEditingCharacter != null) {
            mEditingCharacter.releaseLockBorder();
        }
    }

    public void setCharacter(ImageEditRecord.Character mCharacter) {
        // Looks up the matching character in the original record through CharacterIdPredicate; the
        // result is null when none matches, and showOriginal then restores no bitmaps.
        this.mOriginalCharacter = FpUtils.findFirst(mOriginalEditRecord.getCharacters(), new CharacterIdPredicate(mCharacter)).orElse(null);
        this.mEditingCharacter = mCharacter;
        mLockedMatrixRectifier = new LockedMatrixRectifier();

        // Each call creates a new rectifier with a zero offset and locks the editing character's
        // border with it.
        mEditingCharacter.lockBorder(mLockedMatrixRectifier);
    }

    /**
     * 将人物重新绘制到blur后的背景图上，背景已被替换时不处理。
     */
    public void postProcessing() {
        boolean changeBackground = mCurrentEditRecord.isBackgroundChanged();
        if (changeBackground) return;

        // Chooses whose characters to paste back: GLOBAL uses the current record's, BACKGROUND and
        // SKY use the original's, and any character code leaves this null, so only the editing
        // character is pasted.
        ImageEditRecord originalRecord = null;

        if (mMenuCode.equals("GLOBAL")) {
            originalRecord = mCurrentEditRecord;
        }

        if (mMenuCode.equals("BACKGROUND") || mMenuCode.equals("SKY")) {
            originalRecord = mOriginalEditRecord;
        }

        Bitmap blurBg = mCurrentEditRecord.getBackgroundBitmap();
        if (blurBg != null) {
            // 此处需要投入到背景图中
            RectF rectF = new RectF();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // DST_IN keeps layer pixels only where the mask has alpha, which cuts the character
            // out of its content bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // Draws on a mutable copy, so the blurred background bitmap itself is left unchanged.
            Bitmap mixed = blurBg.copy(Bitmap.Config.ARGB_8888, true);

            if (originalRecord != null) {
                List<ImageEditRecord.Character> characters = originalRecord.getCharacters();

                // Runs on a background executor, so the background image is replaced some time
                // after this method returns.
                VersaExecutor.background().submit(() -> {
                    compositeCharacters(mixed, characters, rectF, paint);
                });
            } else if (mEditingCharacter != null && mEditingCharacter.isStable()) {
                Canvas canvas = new Canvas(mixed);
                Matrix bgMatrixInvert = new Matrix();
                mCurrentEditRecord.getBgMatrix().invert(bgMatrixInvert);
                // The inverse background matrix maps position-matrix coordinates into the
                // background bitmap's pixel space.
                canvas.setMatrix(bgMatrixInvert);

                Bitmap content = mEditingCharacter.getContentBitmap();
                Bitmap mask = mEditingCharacter.getMaskBitmap();

                rectF.set(0, 0, content.getWidth(), content.getHeight());
                mEditingCharacter.getPositionMatrix().mapRect(rectF);
                // The layer is bounded by the character's mapped rectangle, so the mask blend
                // touches only that area; restore then composites it onto the background.
                canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(content, mEditingCharacter.getPositionMatrix(), null);
                canvas.drawBitmap(mask, mEditingCharacter.getPositionMatrix(), paint);
                canvas.restore();

                mCurrentEditRecord.changeBackgroundImage(ImageCache.fromBitmap(mixed));
            }
        }
    }

    public void showOriginal() {
        ImageEditRecord originalRecord = mOriginalEditRecord;
        ImageEditRecord currentRecord = mCurrentEditRecord;

        switch (mMenuCode) {
            case "GLOBAL": {
                currentRecord.changeBackgroundImage(originalRecord.getBackgroundImage());
                // Character data are restored by index, and only when both records hold the same
                // number of characters; otherwise only the background reverts.
                if (originalRecord.getCharacters().size() == currentRecord.getCharacters().size()) {
                    for (int i = 0; i < originalRecord.getCharacters().size(); i++) {
                        ImageEditRecord.Character old = originalRecord.getCharacters().get(i);
                        ImageEditRecord.Character current = currentRecord.getCharacters().get(i);
                        current.setContentCache(old.getContentCache());
                        current.setFusionBitmap(old.getFusionBitmap());
                        current.setMaskBitmap(old.getMaskBitmap());
                        current.setPositionMatrix(new Matrix(old.getPositionMatrix()));
                    }
                }
                break;
            }
            case "SKY":
            case "BACKGROUND": {
                currentRecord.changeBackgroundImage(originalRecord.getBackgroundImage());
                break;
            }
            default: {
                if (mOriginalCharacter != null) {
                    mEditingCharacter.setContentCache(mOriginalCharacter.getContentCache());
                    mEditingCharacter.setMaskBitmap(mOriginalCharacter.getMaskBitmap());
                    mEditingCharacter.setFusionBitmap(mOriginalCharacter.getFusionBitmap());
                }
                // Removes the blur offset by pre-translating by its negative, for example (-30,
                // -5) when the stored offset is (30, 5), and then stores 0,0.
                mLockedMatrixRectifier.updateCurrentTranslate(mEditingCharacter, 0, 0);
            }
        }
    }

    public boolean isChanged() {
        // Returns false while no render is set.
        return mBlurRender != null && mBlurRender.isChanged();
    }

    public ImageEditRecord.Character getEditingCharacter() {
        return mEditingCharacter;
    }

    public static boolean isSameCharacter(ImageEditRecord.Character fixed, ImageEditRecord.Character needJudge) {
        return needJudge.getId().equals(fixed.getId());
    }

    /**
     * Repeats the single-character paste from postProcessing for each stable character in list
     * order, then installs the result as the background.
     */
    private void compositeCharacters(Bitmap mixed, List<ImageEditRecord.Character> characters, RectF rectF, Paint paint) {
        Canvas canvas = new Canvas(mixed);
        Matrix bgMatrixInvert = new Matrix();
        mCurrentEditRecord.getBgMatrix().invert(bgMatrixInvert);
        canvas.setMatrix(bgMatrixInvert);

        for (ImageEditRecord.Character character : characters) {
            if (character.isStable()) {
                Bitmap content = character.getContentBitmap();
                Bitmap mask = character.getMaskBitmap();

                rectF.set(0, 0, content.getWidth(), content.getHeight());
                character.getPositionMatrix().mapRect(rectF);
                canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(content, character.getPositionMatrix(), null);
                canvas.drawBitmap(mask, character.getPositionMatrix(), paint);
                canvas.restore();
            }
        }

        mCurrentEditRecord.changeBackgroundImage(ImageCache.fromBitmap(mixed));
    }

}
