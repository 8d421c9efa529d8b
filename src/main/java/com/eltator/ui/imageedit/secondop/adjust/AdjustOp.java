/*
 * Base for slider-driven adjustment of one target. Subclasses supply the units to render and write
 * results back into the edit record. The constructor snapshots the edit view into a bitmap scaled
 * to the content rect. The overlay is prepared with that bitmap when the entry animation ends and
 * again when the unavailable area update ends. createOperationView builds AdjustOpView from the
 * menu item's children. That view reports rendered units through onRenderUnitChange and alpha
 * through onAlphaUnitChange; both end in a redraw, a sticker refresh when needed, and the compare
 * button update. A cancel/confirm hook is added to the menu controller at construction and removed
 * on cancel and on confirm.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.filter.FilterOverlayView;
import com.eltator.ui.imageedit.secondop.fusion.FusionStatistic;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdjustItemFilter;
import unnamed.AdjustItemFunction;
import unnamed.NullItemFilter;

public abstract class AdjustOp extends AbsSecondLevelOp implements AdjustOpView.RenderUnitChangeListener,
        AdjustOpView.InitProgressBarListener {

    private FilterOverlayView mOverlayView;
    private AdjustOpView mAdjustOpView;

    private Bitmap mContentBitmap;

    private MenuEditingModel.Item mMenuItem;

    /**
     * Both callbacks return the overlay's loading flag, which passes the render-in-progress state
     * to the controller.
     */
    private MenuController.CancelConfirmHook onLoadingHook = new MenuController.CancelConfirmHook() {
        @Override
        public boolean onCancel(boolean fromUser) {
            return mOverlayView.isLoading();
        }

        @Override
        public boolean onConfirm() {
            return mOverlayView.isLoading();
        }
    };

    public AdjustOp(Context context, ImageEditContext imageEditContext, String toolCode,
                       IImageEditView imageEditView, MenuController menuController, MenuEditingModel.Item menuItem) {
        super(context, imageEditContext, toolCode, imageEditView, menuController);
        mMenuItem = menuItem;
        mOverlayView = new FilterOverlayView(mContext);
        mOverlayView.setup(imageEditView);

        Rect contentRect = mImageEditView.getContentRect();
        // Snapshot of the whole edit view, then rescaled to exactly the content rect's width and
        // height.
        mContentBitmap = mImageEditView.genBitmapWithFakeBg(null);
        mContentBitmap = Bitmap.createScaledBitmap(mContentBitmap, contentRect.width(), contentRect.height(), true);

        menuController.addCancelConfirmHook(onLoadingHook);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        mOverlayView.prepare(mContentBitmap);
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return mOverlayView;
    }

    @Override
    public String getToolCode() {
        return "ADJUSTING";
    }

    /**
     * Default false removes the transparency item from the menu. Subclasses override this to keep
     * it.
     */
    public boolean needShowAlpha() {
        return false;
    }

    @Nullable
    @Override
    public View createOperationView() {

        // 1. 筛选目前支持的调节项
        List<AdjustItem> supportAdjustItems = FpUtils.filter(
                FpUtils.map(mMenuItem.childList, AdjustItemFunction.INSTANCE),
                NullItemFilter.INSTANCE);

        // 2. 透明度是单独的调节项
        if (!needShowAlpha()) {
            // Removes the first type-7 item only. The break stops iteration right after the list
            // shifts.
            for (int i = 0; i < supportAdjustItems.size(); i++) {
                AdjustItem item = supportAdjustItems.get(i);
                if (item.type == 7) {
                    supportAdjustItems.remove(item);
                    break;
                }
            }
        }

        // The units are read once here, so they reflect the record as it is when the view is
        // created.
        mAdjustOpView = new AdjustOpView(mContext, mImageEditContext, bitmapOrDynamicStickerFileToAdjust(),
                mMenuController, supportAdjustItems, mOverlayView, this);
        mAdjustOpView.setBitmapChangeListener(this);
        return mAdjustOpView;
    }

    public static boolean isItemChanged(AdjustItem item) {
        return item.currentValue != item.initValue;
    }

    @Override
    public final void onAlphaUnitChange(float alpha) {
        // The alpha change is posted to the UI thread, where the record update and redraw run.
        VersaExecutor.uiThread().execute(() -> refreshAlphaPreview(alpha));
    }

    @Override
    public final void onRenderUnitChange(List<RenderUnit> result) {
        // The subclass cache hook runs first, then the units are written back on the calling
        // thread. Only the view refresh is posted to the UI thread.
        removeOldImageCache();
        setBackBitmap(result);
        VersaExecutor.uiThread().execute(() -> refreshAfterRender());
    }

    public float getInitAlpha() {
        return 1.0f;
    }

    /**
     * Hook called just before new units are written back. It does nothing by default.
     */
    public void removeOldImageCache() {

    }

    @Override
    public float getInitProgressBarValue(int type) {
        // Only transparency has a stored start value. Float.MIN_VALUE tells AdjustOpView to leave
        // the default, since it seeds only values greater than it. An alpha of 0 is not greater
        // either, so the slider keeps its default of 0, which is the same result.
        if (type == 7) {
            return getInitAlpha();
        }

        return Float.MIN_VALUE;
    }

    /**
     * Writes alpha, redraws, and refreshes stickers when they are part of the render. The compare
     * button is then shown only while some item differs from its initial value.
     */
    private void refreshAlphaPreview(float alpha) {
        setBackBitmap(alpha);
        mImageEditView.redraw();
        if (isStickerRendered()) {
            mImageEditView.changeSticker();
        }
        mOverlayView.showCompareButton(isChanged());
    }

    public void setBackBitmap(float alpha) {

    }

    @Override
    public void onCancel() {
        super.onCancel();

        mAdjustOpView.onQuit();
        mMenuController.removeCancelConfirmHook(onLoadingHook);
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        Map<String, Object> extra = new HashMap<>();
        // Joins the codes of changed items with commas. For example, changed exposure and contrast
        // give "EXPOSURE,OPTION_CONTRAST".
        StringBuffer stringBuffer = new StringBuffer("");
        for (AdjustItem item : mAdjustOpView.getAdjustItems()) {
            if (item.currentValue != item.initValue) {
                stringBuffer.append(item.adjustCode).append(",");
            }
        }

        String result = null;
        // Drops the trailing comma. With no changes the buffer is empty, so result stays null and
        // null is both reported and stored.
        if (stringBuffer.toString().endsWith(",")) {
            result = stringBuffer.subSequence(0, stringBuffer.length() - 1).toString();
        }
        extra.put("adjustCode", result);
        FusionStatistic.reportConfirm(extra);
        mImageEditContext.setLastApppliedVariousCode(result);
        mAdjustOpView.onQuit();
        mMenuController.removeCancelConfirmHook(onLoadingHook);
        // Returns the record the subclass already wrote the adjusted data into.
        return currentEditRecord();
    }

    @Override
    public boolean isChanged() {
        return FpUtils.has(mAdjustOpView.getAdjustItems(), AdjustItemFilter.INSTANCE);
    }

    /**
     * Runs after a render result arrives. It stops the overlay's loading state and re-enables the
     * slider that AdjustOpView disabled before a dynamic-sticker render.
     */
    private void refreshAfterRender() {
        mImageEditView.refreshCurrentWebpListener();
        mOverlayView.stopLoading();
        mAdjustOpView.setProgressBarEnabled(true);
        mImageEditView.redraw();
        if (isStickerRendered()) {
            mImageEditView.changeSticker();
        }
        mOverlayView.showCompareButton(isChanged());
    }


    /**
     * Decided by concrete subclass. The global case is true only when the record has a non-empty
     * sticker list, and any other subclass gets false.
     */
    public boolean isStickerRendered() {
        if (this instanceof AdjustStickerOp) {
            return true;
        } else if (this instanceof AdjustCharacterOp) {
            return false;
        } else if (this instanceof AdjustBackgroundOp) {
            return false;
        } else if (this instanceof GlobalAdjustOp) {
            return currentEditRecord().getStickers() != null && !currentEditRecord().getStickers().isEmpty();
        }

        return false;
    }

    public abstract List<RenderUnit> bitmapOrDynamicStickerFileToAdjust();

    public abstract void setBackBitmap(List<RenderUnit> renderUnits);

    @Override
    public void onUnavailableAreaUpdateEnd() {
        // Re-prepares the overlay with the same snapshot taken at construction.
        mOverlayView.prepare(mContentBitmap);
    }
}
