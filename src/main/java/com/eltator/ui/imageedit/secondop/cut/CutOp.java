/*
 * Turns the cut tool's crop box into a cropped edit record. The option bar's buttons pick a free
 * or fixed-ratio crop on the overlay that createOverlayView builds. onConfirm reads the overlay's
 * crop area, rounds it to whole pixels and shifts the background, sky, characters, stickers and
 * signature by the crop's top-left corner. Characters and stickers that end up with no content
 * inside the new frame are removed. createOverlayView must run before onClick, isChanged or
 * onConfirm, because they use the overlay it creates.
 */
package com.eltator.ui.imageedit.secondop.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.signature.SignaturePaster;
import com.eltator.ui.imageedit.util.RectUtil;

import java.util.ArrayList;
import java.util.List;

public class CutOp extends AbsSecondLevelOp {

    @BindView(R.id.free_cut)
    public View mFreeCut;

    /**
     * The button that is selected now, so that onClick can deselect it when another button is
     * picked; createOperationView starts it as the free-cut button.
     */
    private View mLastSelected;

    private CutAreaSelectView mCutAreaSelectView;

    public CutOp(Context context, @Nullable ImageEditContext imageEditContext,String toolCode, IImageEditView imageEditView, MenuController menuController) {
        super(context, imageEditContext,toolCode,imageEditView, menuController);
    }

    @Nullable
    @Override
    public View createOperationView() {
        View view = mLayoutInflater.inflate(R.layout.layout_image_cut, null);
        ButterKnife.bind(this, view);
        mFreeCut.setSelected(true);
        mLastSelected = mFreeCut;
        return view;
    }

    @Nullable
    @Override
    public View createOverlayView(final IImageEditView imageEditView) {
        // The overlay is sized to the image and uses the view's base matrix, and it is registered
        // as a base-matrix listener so it gets later changes to that matrix.
        mCutAreaSelectView = new CutAreaSelectView(mContext);
        mCutAreaSelectView.bindImageEditContext(mImageEditContext);
        Pair<Integer, Integer> pair = imageEditView.getImageSize();
        mCutAreaSelectView.setup(imageEditView.getBaseMatrix(), pair.first, pair.second);
        // the free cut starts as the whole picture (setRatio would make FREE a centred square)
        mCutAreaSelectView.setFullFree();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        mCutAreaSelectView.setLayoutParams(layoutParams);
        imageEditView.addOnBaseMatrixChangeListener(mCutAreaSelectView);
        return mCutAreaSelectView;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return globalLabel();
    }


    @Override
    public String getToolCode() {
        return "CUTTING";
    }

    @OnClick({R.id.free_cut, R.id.cut_11, R.id.cut_169, R.id.cut_34, R.id.cut_43, R.id.cut_916})
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicking the button that is already selected only records the click and leaves the crop
        // unchanged.
        if (v.isSelected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The old button is deselected before the new one is selected, so only one crop mode is
        // highlighted at a time.
        mLastSelected.setSelected(false);
        v.setSelected(true);
        mLastSelected = v;
        switch (v.getId()) {
            case R.id.free_cut:
                mCutAreaSelectView.setFullFree();
                break;
            case R.id.cut_11:
                mCutAreaSelectView.setRatio(CutAreaSelectView.Ratio.RATIO11);
                break;
            case R.id.cut_43:
                mCutAreaSelectView.setRatio(CutAreaSelectView.Ratio.RATIO43);
                break;
            case R.id.cut_169:
                mCutAreaSelectView.setRatio(CutAreaSelectView.Ratio.RATIO169);
                break;
            case R.id.cut_34:
                mCutAreaSelectView.setRatio(CutAreaSelectView.Ratio.RATIO34);
                break;
            case R.id.cut_916:
                mCutAreaSelectView.setRatio(CutAreaSelectView.Ratio.RATIO916);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Tells whether a paster still shows within the background frame. It returns true if the
     * paster's mapped bounds lie fully inside the frame and false if they do not overlap it.
     * Partial overlaps are decided by hasPixel on the paster's mask, drawn only over the overlap.
     * Example: a frame 0..1000 wide and a paster mapped to 900..1100 give an overlap 100 wide at
     * x=900.
     */
    private  boolean checkCharacterExists( ImageEditRecord editRecord,Paster paster) {
        RectF bgRect = new RectF(0, 0, editRecord.getBgWidth(),editRecord.getBgHeight());
        RectF pasterRect = new RectF(0, 0, paster.getWidth(), paster.getHeight());
        paster.getPositionMatrix().mapRect(pasterRect);
        if(bgRect.contains(pasterRect))
            return true;

        if(!RectF.intersects(bgRect,pasterRect))
            return false;

        RectF clipRectF = new RectF();
        clipRectF.setIntersect(bgRect, pasterRect);
        // The overlap is expanded to whole pixels so that the bitmap covers every partly covered
        // pixel.
        Rect clipRect = RectUtil.expandToRect(clipRectF);
        Bitmap bitmap = Bitmap.createBitmap(clipRect.width(), clipRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moving the canvas by the clip's top-left corner puts the overlap at the bitmap's origin,
        // so the mask drawn with the paster's own position matrix lands in the right place.
        canvas.translate(-clipRect.left, -clipRect.top);
        if (paster instanceof ImageEditRecord.Character) {
            ImageEditRecord.Character character = (ImageEditRecord.Character) paster;
            Bitmap mask = character.getMaskBitmap();
            canvas.drawBitmap(mask, paster.getPositionMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        } else if (paster instanceof StickerDefault) {
            StickerDefault sticker = (StickerDefault) paster;
            Bitmap mask = sticker.getMaskBitmap();
            canvas.drawBitmap(mask, paster.getPositionMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return hasPixel(bitmap);
    }

    private static native boolean hasPixel(Bitmap bitmap);

    @Override
    public boolean isChanged() {
        // The crop counts as changed unless its rounded bounds match the whole image. Example: a
        // 1080x1920 image cropped to 0,0,1080,1920 is unchanged.
        Rect cutRect = RectUtil.roundToRect(mCutAreaSelectView.getCutArea());
        Pair<Integer, Integer> size = mImageEditView.getImageSize();
        return cutRect.left != 0 || cutRect.top != 0 || cutRect.right != size.first || cutRect.bottom != size.second;
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        // This is cleared before the null check, so it happens even when there is no overlay and
        // the method returns null.
        mImageEditContext.setLastApppliedVariousCode(null);
        if(mCutAreaSelectView==null)
            return null;

        // The edits go to a copy of the current record, which is returned as the new record.
        ImageEditRecord editRecord = currentEditRecord().copy();
        Rect cutRect;
        RectF cutArea = mCutAreaSelectView.getCutArea();
        if (editRecord.isBgVideo()) {
            // A video background is rounded with roundToEvenRect; an image background uses plain
            // rounding.
            cutRect = RectUtil.roundToEvenRect(cutArea);
        } else {
            cutRect = RectUtil.roundToRect(cutArea);
        }

        // 裁剪背景图
        if (editRecord.isBgVideo()) {
            // 背景视频需要特殊处理
            editRecord.getBackground().setCutRect(cutRect);
            mImageEditView.playVideo(editRecord);
        } else {
            Matrix bgMatrix = editRecord.getBgMatrix();
            // Shifting by the crop corner makes that corner the new origin. Example: a cut at left
            // 100, top 50 moves an image point at (120, 60) to (20, 10), and the background size
            // becomes the cut's width and height.
            bgMatrix.postTranslate(-cutRect.left, -cutRect.top);
            editRecord.setBgMatrix(bgMatrix);
            editRecord.setBgSize(cutRect.width(), cutRect.height());

            // 天空需要调整下位置
            Sky sky = editRecord.getSky();
            if (sky != null) {
                Matrix positionMatrix = sky.getPositionMatrix();
                positionMatrix.postTranslate(-cutRect.left, -cutRect.top);
                sky.setPositionMatrix(positionMatrix);
                Rect rect = sky.getMaskRect();
                rect.offset(-cutRect.left, -cutRect.top);
                sky.setMaskRect(rect);
            }
        }

        // 人物抠图使用特殊裁剪
        List<ImageEditRecord.Character> needDeletes = new ArrayList<>();
        for (ImageEditRecord.Character character : editRecord.getCharacters()) {
            // Each paster gets a new Matrix built from its position matrix, and the shifted copy
            // is set back on the paster.
            Matrix matrix = new Matrix(character.getPositionMatrix());
            matrix.postTranslate(-cutRect.left, -cutRect.top);
            character.setPositionMatrix(matrix);
            // For an image background, setBgSize has already run by this point, so the check tests
            // against the cropped frame.
            if(!checkCharacterExists(editRecord,character)){
                needDeletes.add(character);
            }
        }

        // Pasters to remove are gathered in lists and removed after the loops, because removing
        // items from a list while looping over it would throw ConcurrentModificationException.
        List<StickerDefault> needDeletesSticker = new ArrayList<>();
        for (StickerDefault sticker : editRecord.getStickers()) {
            Matrix matrix = new Matrix(sticker.getPositionMatrix());
            matrix.postTranslate(-cutRect.left, -cutRect.top);
            sticker.setPositionMatrix(matrix);
            if(!checkCharacterExists(editRecord,sticker)){
                needDeletesSticker.add(sticker);
            }
        }
        editRecord.getCharacters().removeAll(needDeletes);
        editRecord.getStickers().removeAll(needDeletesSticker);
        // 文字变换下
        SignaturePaster signaturePaster = mImageEditView.getSignaturePaster();
        if (signaturePaster != null) {
            Matrix matrix = new Matrix(signaturePaster.getPositionMatrix());
            matrix.postTranslate(-cutRect.left, -cutRect.top);
            signaturePaster.setPositionMatrix(matrix);
        }

        // 重新生成背景替换及其生成图片
        editRecord.asyncBackgroundMask();
        // The fusion refresh is posted to the UI-thread handler, so it runs after this method has
        // returned rather than inside it.
        VersaExecutor.uiThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                mImageEditView.refreshAllFusions(true);
            }
        });
        // When an editable word sticker is present, cropping turns editing off for every word
        // sticker; onPreConfirmTip warns the user about this beforehand.
        if (hasCanEditWordSticker()) {
            List<StickerDefault> stickers = editRecord.getStickers();
            if (stickers != null) {
                for (StickerDefault sticker : stickers) {
                    if (sticker instanceof WordStickerDefault) {
                        ((WordStickerDefault) sticker).setCanEdit(false);
                    }
                }
            }
        }

        return editRecord;
    }

    @Override
    public String onPreConfirmTip() {
        // The warning is shown only when the crop really changes the image and an editable word
        // sticker exists; otherwise the base class's tip is used.
        if (isChanged() && hasCanEditWordSticker()) {
            return mContext.getResources().getString(R.string.tip_wordsticker_confirm);
        }
        return super.onPreConfirmTip();
    }
}
