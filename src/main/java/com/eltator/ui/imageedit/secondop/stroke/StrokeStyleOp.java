/*
 * A second-level edit operation that changes the stroke width and colour of stickers and
 * characters. It keeps a StrokeStyleOpValue per bean in a map and sends each change to a
 * RealStrokeOp as a background task. On the runner's listener callbacks it pushes the new bitmaps
 * into the edit view's fusion, sticker and redraw paths. Width changes show a blurred loading
 * overlay that blocks touches, and a cancel/confirm hook reports the loading state meanwhile.
 * onCancel and onConfirm both clear the map, stop the runner and remove the hook and the draggable
 * configs.
 */
package com.eltator.ui.imageedit.secondop.stroke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.function.FpUtils;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class StrokeStyleOp extends AbsSecondLevelOp implements StrokeStyleSelectView.StrokeStyleSelectViewListener,
        RealStrokeOp.RealStrokeOpListener {

    /**
     * A bean seen for the first time starts with width 5 and a white stroke.
     */
    private static final int DEFAULE_STROKEWIDTH_VALUE = 5;
    private static final int DEFAULE_STROKECOLOR_VALUE = Color.parseColor("#FFFFFF");

    /**
     * Set from the callbacks' flag, which the runner always passes as true, so any completed
     * stroke task marks the op as changed.
     */
    private boolean isChange = false;
    private StrokeOverlayView strokeOverlayView;


    private RealStrokeOp realStrokeOp;
    /**
     * Keyed by the bean object itself, so lookups rely on the bean's equals and hashCode.
     */
    private HashMap<IStrokeBean, StrokeStyleOpValue> strokeStyleOpValueHashMap = new HashMap<>();
    private IStrokeBean defalutStrokeBean;


    private StrokeStyleSelectView strokeStyleSelectView;


    public StrokeStyleOp(Context context, ImageEditContext imageEditContext, String label, IImageEditView imageEditView, MenuController menuController, IStrokeBean strokeBean) {
        super(context, imageEditContext, label, imageEditView, menuController);

        menuController.addCancelConfirmHook(onLoadingHook);
        realStrokeOp = new RealStrokeOp();
        realStrokeOp.setRealStrokeListener(this);
        strokeStyleSelectView = new StrokeStyleSelectView(mContext, this);
        defalutStrokeBean = strokeBean;
    }


    /**
     * can be call when new StrokeBean in
     */
    private StrokeStyleOpValue addDefault(int strokeWidthValue, int strokeColor, IStrokeBean strokeBean) {


        // Finds the sticker or character with the same id in the current record. The value stores
        // that record item, which is null when nothing matches or the bean is neither type. The
        // map key stays the passed-in bean.
        final IStrokeBean strokeBeanFin;
        if (strokeBean instanceof StickerDefault) {
            strokeBeanFin = FpUtils.findFirst(mImageEditContext.currentRecord().getStickers(), sd -> isSameSticker(strokeBean, sd)).orElse(null);
        } else if (strokeBean instanceof ImageEditRecord.Character) {
            strokeBeanFin = FpUtils.findFirst(mImageEditContext.currentRecord().getCharacters(), sc -> isSameCharacter(strokeBean, sc)).orElse(null);

        } else {
            strokeBeanFin = null;
        }

        StrokeStyleOpValue strokeStyleOpValue = new StrokeStyleOpValue(strokeWidthValue, strokeColor, strokeBeanFin);
        strokeStyleOpValueHashMap.put(strokeBean, strokeStyleOpValue);
        return strokeStyleOpValue;
    }


    public static boolean isSameSticker(IStrokeBean strokeBean, StickerDefault sd1) {
        return sd1.getId().equals(strokeBean.getId());
    }

    public static boolean isSameCharacter(IStrokeBean strokeBean, ImageEditRecord.Character character) {
        return character.getId().equals(strokeBean.getId());
    }


    public boolean isLoading() {
        return strokeOverlayView != null && strokeOverlayView.isLoading();
    }

    @Override
    @Nullable
    public View createOperationView() {
        // Installs the stroke corner and touch configs on the draggable container; onQuit resets
        // both to null.
        mImageEditView.setDraggableContainerCornerConfig(new StrokeStyleOpCorner());
        mImageEditView.setDraggableContainerTouchConfig(new StrokeSyleOpTouchConfig());
        return strokeStyleSelectView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        // Created fresh on each call and attached to the edit view. onAnimationEnd and every task
        // outcome re-run setup to keep it aligned.
        strokeOverlayView = new StrokeOverlayView(mContext);
        strokeOverlayView.setup(mImageEditView);
        return strokeOverlayView;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return globalLabel();
    }

    @Override
    public String getToolCode() {
        return "DRAW_EDGE";
    }

    @Override
    public boolean isChanged() {

        // Reports a change when the set of sticker ids differs between the current record and the
        // edit record, for example after a sticker is added or removed. Order is ignored.
        // Otherwise the stroke callbacks' flag decides.
        Set<String> currentStickerIds = new HashSet<>();
        for (StickerDefault sticker : mImageEditContext.currentRecord().getStickers()){
            currentStickerIds.add(sticker.getId());
        }

        Set<String> editStickerIds = new HashSet<>();
        for (StickerDefault sticker : currentEditRecord().getStickers()){
            editStickerIds.add(sticker.getId());
        }

        // 编辑后的id对比编辑前只要发生了变化，需要保存记录
        if(!currentStickerIds.equals(editStickerIds)){
            return true;
        }

        return isChange;
    }


    private void onQuit() {
        strokeStyleOpValueHashMap.clear();
        realStrokeOp.onQuit();
        mImageEditView.setDraggableContainerCornerConfig(null);
        mImageEditView.setDraggableContainerTouchConfig(null);
        mMenuController.removeCancelConfirmHook(onLoadingHook);

    }

    @Override
    public void onCancel() {
        onQuit();
        super.onCancel();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        mImageEditContext.setLastApppliedVariousCode(null);
        onQuit();
        return currentEditRecord();
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Re-aligns the overlay after the transition animation, then loads the initial bean's
        // values into the selector.
        strokeOverlayView.setup(mImageEditView);
        updateStrokeBean(defalutStrokeBean);
    }


    @Override
    public void strokeColorChange(int strokeColor, boolean dragFinish, IStrokeBean strokeBean) {

        if (null != realStrokeOp) {
            // Colour changes run without the loading overlay. The colour is stored in the value
            // before the task, so later width tasks use it too.
            StrokeStyleOpValue strokeStyleOpValue = strokeStyleOpValueHashMap.get(strokeBean);
            if (null == strokeStyleOpValue) {
                strokeStyleOpValue = addDefault(DEFAULE_STROKEWIDTH_VALUE, DEFAULE_STROKECOLOR_VALUE, strokeBean);
            }
            strokeStyleOpValue.setStrokeColorValue(strokeColor);
            strokeStyleOpValueHashMap.put(strokeBean, strokeStyleOpValue);
            realStrokeOp.addStrokeColorTask(strokeBean, strokeStyleOpValue, dragFinish);

        }


    }

    @Override
    public void onStrokeColorSuccess(boolean isChangeStrokeWidth, IStrokeBean strokeBean, boolean dragFinish) {
        // A Paster always gets its fusion bitmap replaced, but the fusion is refreshed only when
        // dragFinish is true.
        isChange = isChangeStrokeWidth;


        if(strokeBean instanceof Paster){
            ((Paster)strokeBean).setFusionBitmap(strokeBean.getContentBitmap());
            if(dragFinish){
                mImageEditView.refreshFusion((Paster)strokeBean,true, false);

            }
        }
        if (strokeBean instanceof StickerDefault) {
            mImageEditView.changeSticker();
        }
        mImageEditView.redraw();
    }

    @Override
    public void strokeWidthChange(int strokeWidth, int strokeColor, IStrokeBean strokeBean) {


        if (null != realStrokeOp) {
            // A snapshot of the current canvas becomes the blurred backdrop of the loading view.
            // That view blocks touches until a success or fail callback stops it.
            Bitmap bitmap = mImageEditView.genBitmapWithFakeBg(null);
            strokeOverlayView.prepare(bitmap);
            strokeOverlayView.startLoading();
            StrokeStyleOpValue strokeStyleOpValue = strokeStyleOpValueHashMap.get(strokeBean);

            if (null == strokeStyleOpValue) {
                strokeStyleOpValue = addDefault(DEFAULE_STROKEWIDTH_VALUE, DEFAULE_STROKECOLOR_VALUE, strokeBean);
            }

            strokeStyleOpValue.setStrokeWidthValue(strokeWidth);
            strokeStyleOpValue.setStrokeColorValue(strokeColor);
            strokeStyleOpValueHashMap.put(strokeBean, strokeStyleOpValue);
            realStrokeOp.addStrokeWidthTask( strokeBean,strokeStyleOpValue);


        }
    }


    @Override
    public void onStrokeWidthChangeSuccess( boolean isChangeStrokeWidth, IStrokeBean renderBean, float excursionLeft, float excursionTop) {
        isChange = isChangeStrokeWidth;
        // The offsets are saved so that later colour tasks draw the original content at the same
        // position inside the stroked bitmap.
        StrokeStyleOpValue strokeStyleOpValue = strokeStyleOpValueHashMap.get(renderBean);
        if (null != strokeStyleOpValue) {

            strokeStyleOpValue.setExcursionLeft(excursionLeft, renderBean);
            strokeStyleOpValue.setExcursionTop(excursionTop);
            strokeStyleOpValueHashMap.put(renderBean, strokeStyleOpValue);
        }

        if(renderBean != null){
            if(renderBean instanceof Paster){
                ((Paster)renderBean).setFusionBitmap(renderBean.getContentBitmap());
                mImageEditView.refreshFusion((Paster)renderBean, true);
            }

            if (renderBean instanceof StickerDefault) {
                mImageEditView.changeSticker();
            }
        }



        mImageEditView.redraw();


        // Loading is stopped and setup re-run on both success and failure, so the overlay never
        // stays up blocking touches after a task ends.
        strokeOverlayView.stopLoading();
        strokeOverlayView.setup(mImageEditView);
    }

    @Override
    public void onStrokeFail() {
        mImageEditView.redraw();

        strokeOverlayView.stopLoading();
        strokeOverlayView.setup(mImageEditView);
    }

    @MainThread
    public void updateStrokeBean(IStrokeBean strokeBean) {


        // A bean seen for the first time gets default values and initialises the selector. A known
        // bean restores its stored width and colour through updateValue.
        if (!strokeStyleOpValueHashMap.containsKey(strokeBean)) {
            StrokeStyleOpValue strokeStyleOpValue;
            strokeStyleOpValue = addDefault(DEFAULE_STROKEWIDTH_VALUE, DEFAULE_STROKECOLOR_VALUE, strokeBean);
            strokeStyleSelectView.initValue(strokeStyleOpValue.getStrokeWidthValue(), strokeStyleOpValue.getStrokeColorValue(), strokeBean);

        } else {
            StrokeStyleOpValue strokeStyleOpValue = strokeStyleOpValueHashMap.get(strokeBean);
            strokeStyleSelectView.updateValue(strokeStyleOpValue.getStrokeWidthValue(), strokeStyleOpValue.getStrokeColorValue(), strokeBean);

        }
    }

    /**
     * Both callbacks return true exactly while the overlay shows its loading view.
     */
    private MenuController.CancelConfirmHook onLoadingHook = new MenuController.CancelConfirmHook() {
        @Override
        public boolean onCancel(boolean fromHardwareButton) {
            return isLoading();
        }

        @Override
        public boolean onConfirm() {
            return isLoading();
        }
    };
}
