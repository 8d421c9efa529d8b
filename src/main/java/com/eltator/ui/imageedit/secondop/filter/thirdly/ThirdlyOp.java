/*
 * Runs the third-level stylize screen of the image editor, where a chosen style is applied to each
 * stylize item (characters and/or background) and then refined. Each item's pixels pass through
 * two per-item buffers: reRender picks the current style image, optionally merges back the
 * original colors and erases clear-pen strokes into the first buffer, then renderWithAlpha blends
 * that over the original at the chosen transparency and pushes the result onto the item.
 * Render-level boosts and focus regions upload images, call the stylize service and download the
 * results on a background thread, then apply them on the UI thread. A ThirdlyRecord, installed by
 * setThirdlyRecord before anything renders, holds the levels, undo stacks and settings, and an
 * isCanceled flag drops any result that arrives after the user leaves.
 */
package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.Consumer;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.model.RenderResultModel;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;
import com.eltator.ui.imageedit.secondop.filter.FilterOverlayView;
import com.eltator.ui.imageedit.secondop.filter.stylize.Stylizer;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.ui.imageedit.util.DebugUtil;
import com.eltator.ui.imageedit.util.ParallelUtil;
import com.eltator.ui.imageedit.util.RecoverableList;
import com.eltator.ui.workspce.gpurender.GPUImageFilterTools;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import com.eltator.ui.imageedit.secondop.filter.GPUImageNativeLibrary;

import unnamed.BitmapProcessor;
import unnamed.IntensityFilter;

/**
 * Acts as bridge for the menu view and event callback for the overlay view; every list here
 * (render bitmaps, canvases, record images, separate flags) is indexed in parallel with
 * mStylizeItems.
 */
public class ThirdlyOp extends AbsSecondLevelOp implements ThirdlyOpView.BridgeInterface, ThirdlyOverlayView.EventCallback {

    /**
     * Timeout for waiting on all stylize requests together in reinforceStyle.
     */
    private static final long STYLIZE_WAIT_MILLIS = 5000;
    /**
     * Timeout for waiting on all image uploads together in reinforceStyle.
     */
    private static final long UPLOAD_FILE_WAIT_MILLIS = 10000;
    /**
     * Timeout for waiting on all result downloads together in reinforceStyle.
     */
    private static final long DOWNLOAD_IMAGE_WAIT_MILLIS = 10000;

    ThirdlyOverlayView mThirdlyOverlayView;

    private ThirdlyOpView mThirdlyOpView;

    private ThirdlyRecord mThirdlyRecord;

    private ResourcesModel.ResourceItem mStyleItem;
    private List<AbsFilterOp.StylizeItem> mStylizeItems;

    /**
     * Full-strength style output per item, after color merge and clear-pen erasing; sized to that
     * item's original content image.
     */
    private List<Bitmap> mRenderBitmaps;
    private List<Canvas> mRenderCanvases;

    private Paint mBitmapPaint;
    private Paint mBitmapAlphaPaint;

    /**
     * This is set by back, cancel and confirm, so a background result that arrives after is
     * discarded, and cleared when the op is opened again (setThirdlyRecord).
     */
    private boolean isCanceled = false;

    private FilterOverlayView mFilterOverlayView;

    /**
     * Per-item composite of the original image with the render bitmap drawn over at the
     * transparency alpha; copied out before use because these canvases are redrawn on every pass.
     */
    private List<Bitmap> mAlphaRenderBitmaps;
    private List<Canvas> mAlphaRenderCanvases;

    /**
     * Paint for clear-pen strokes; set up in init.
     */
    private Paint mStyleClearPaint;

    /**
     * Undo/redo state can change on a background thread (the focus result is pushed from the
     * background task), so button updates and the re-render are posted to the UI thread; item
     * status drives the Prev button and dropped status drives Next.
     */
    private RecoverableList.ItemStatusListener mPrevNextStatusListener = new RecoverableList.ItemStatusListener() {
        @Override
        public void onItemStatusChanged(boolean enabled) {
            VersaExecutor.uiThread().execute(() -> {
                mThirdlyOverlayView.enablePrev(enabled);
                checkComparable();
                reRender();
            });
        }

        @Override
        public void onDroppedStatusChanged(boolean enabled) {
            VersaExecutor.uiThread().execute(() -> {
                mThirdlyOverlayView.enableNext(enabled);
                checkComparable();
                reRender();
            });
        }
    };

    /**
     * Needs mStylizeItems before init runs, since init sizes one render buffer per item;
     * setThirdlyRecord still has to be called before any render method, as they all read
     * mThirdlyRecord.
     */
    public ThirdlyOp(Context context, ImageEditContext c, IImageEditView mImageEditView, MenuController mMenuController, ResourcesModel.ResourceItem mStyleItem, List<AbsFilterOp.StylizeItem> mStylizeItems, FilterOverlayView mFilterOverlayView) {
        super(context, c, "", mImageEditView, mMenuController);
        this.mStyleItem = mStyleItem;
        this.mStylizeItems = mStylizeItems;
        this.mFilterOverlayView = mFilterOverlayView;
        init();
    }

    /**
     * 根据是否有改动显示对比按钮
     */
    final void checkComparable() {
        mThirdlyOverlayView.showCompareButton(isChanged());
    }

    /**
     * The focus undo stack of the current record; each entry holds one cache per stylize item,
     * where a null marks an item whose focus render failed.
     */
    private RecoverableList<List<ImageCache>> currentFocusedCacheList() {
        return mThirdlyRecord.currentFocusedCacheList();
    }

    /**
     * @param sourceImageCache 原图
     * @param originCache 逐级渲染的强度
     * @param rect  矩形像素区域
     */
    private ImageCache focusRender(ImageCache sourceImageCache, ImageCache originCache, RectF rect) {


        // Cuts the rect out of the source image; a null result means nothing usable to stylize, so
        // the whole focus render for this item fails.
        CropUtil.CropResult cropResult = CropUtil.doCrop(sourceImageCache.getImageBitmap(), rect);
        if (cropResult == null)
            return null;

        // upload image first
        String fileId;
        try {
            // Blocks on each future in turn, so this method must run off the UI thread; the second
            // argument joins width and height digits, e.g. 640 and 480 give "640480".
            fileId = AsyncToFutureUtil.uploadImageFile(mContext,cropResult.imageCache.getCacheFile().getAbsolutePath(),
                    ""+cropResult.imageCache.getWidth()+cropResult.imageCache.getHeight()).get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }

        RenderResultModel renderResultModel;
        try {
            renderResultModel = Stylizer.stylize(mImageEditContext, fileId, mStyleItem.rid,2).get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }

        // download rendered image
        ImageCache renderedImageCache;
        try {
            // The rendered crop replaces the cropped image inside cropResult, so merge pastes it
            // back at the crop position over originCache, the current style level.
            renderedImageCache = ImageCache.fromBitmap(ImageLoader.getInstance(mContext).getBitmap(renderResultModel.result.targetUrl));
        } catch (Exception e) {
            return null;
        }
        cropResult.imageCache = renderedImageCache;

        return CropUtil.merge(originCache, cropResult);
    }

    private void init() {
        // The alpha paint copies the flags of the base paint; only its alpha is changed later, in
        // renderWithAlpha.
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBitmapAlphaPaint = new Paint(mBitmapPaint);

        // One ARGB_8888 buffer per item at the pixel size of that item's original content image,
        // so everything drawn at 0,0 lines up with the source pixels.
        mRenderBitmaps = FpUtils.map(mStylizeItems, item -> Bitmap.createBitmap(item.getOriginContentImage().getImageBitmap().getWidth(), item.getOriginContentImage().getImageBitmap().getHeight(), Bitmap.Config.ARGB_8888));
        mRenderCanvases = FpUtils.map(mRenderBitmaps, Canvas::new);

        mAlphaRenderBitmaps =    FpUtils.map(mRenderBitmaps,bmp->Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(),Bitmap.Config.ARGB_8888));
        mAlphaRenderCanvases =  FpUtils.map(mAlphaRenderBitmaps,Canvas::new);

        mStyleClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStyleClearPaint.setStyle(Paint.Style.STROKE);
        mStyleClearPaint.setStrokeCap(Paint.Cap.ROUND);
        mStyleClearPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR mode makes each stroke erase to transparent instead of painting, with round caps
        // and joins for smooth erase lines.
        mStyleClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * True only when the list has at least one character item and at least one background item,
     * i.e. both kinds are stylized together.
     */
    private boolean isGlobalFilter(List<AbsFilterOp.StylizeItem> list) {
        return FpUtils.has(list, item -> item instanceof AbsFilterOp.StylizeCharacterItem) && FpUtils.has(list, item -> item instanceof AbsFilterOp.StylizeBackgroundItem);
    }

    private Bitmap mergeColor(Bitmap styleBitmap, Bitmap originBitmap) {

        int width = styleBitmap.getWidth();
        int height = styleBitmap.getHeight();

        // Both bitmaps are copied into native buffers, merged into a new bitmap sized like the
        // style bitmap, and the buffers are freed once the saturation filter has run.
        ByteBuffer styleBuf = GPUImageNativeLibrary.storeBitmapData(styleBitmap);
        ByteBuffer originBuf = GPUImageNativeLibrary.storeBitmapData(originBitmap);

        Bitmap mergedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        GPUImageNativeLibrary.mergeYUVToNewBitmap(mergedBitmap, styleBuf, originBuf);
        BitmapProcessor filter = new BitmapProcessor(mContext,null);
        // Saturation strength comes from the adjuster at setting 60 and is applied to the merged
        // bitmap before it is returned.
        float saturationValue =  GPUImageFilterTools.FilterAdjuster.getSaturationValue(60);
        filter.setFilter(new IntensityFilter(saturationValue));
        Bitmap renderBitmap = filter.processBitmap(mergedBitmap);

        GPUImageNativeLibrary.freeBitmapData(styleBuf);
        GPUImageNativeLibrary.freeBitmapData(originBuf);
        return renderBitmap;
    }

    /**
     * Applies an edit (add, recover or dropLast) to the current focus undo stack, releasing the
     * caches of the last entry both before and after the edit; null entries are skipped.
     */
    private void modifyCurrentFocusedCacheList(Consumer<RecoverableList<List<ImageCache>>> action) {
        RecoverableList<List<ImageCache>> list = currentFocusedCacheList();

        if (list.last() != null) {
            FpUtils.forEach(list.last(), cache -> {
                if (cache != null)
                    cache.release();
            });
        }

        action.accept(list);

        if (list.last() != null) {
            FpUtils.forEach(list.last(), cache -> {
                if (cache != null)
                    cache.release();
            });
        }
    }

    /**
     * Rebuilds every item's render bitmap and then the alpha composite; called after any change to
     * level, focus, clear pen, color mode or separation.
     */
    final void reRender() {
        for (int i = 0; i < mStylizeItems.size(); i++) {
            AbsFilterOp.StylizeItem item = mStylizeItems.get(i);
            Canvas canvas = mRenderCanvases.get(i);

            canvas.save();
            Bitmap originBitmap = item.getOriginContentImage().getImageBitmap();

            Bitmap styleBitmap;

            // A focus result is used only while the focus stack still has entries and this item's
            // entry is not null; otherwise the current style level image is drawn, so a failed
            // focus render for one item leaves that item on its level image.
            if (currentFocusedCacheList().remaind() > 0 && currentFocusedCacheList().last().get(i) != null) {
                styleBitmap = currentFocusedCacheList().last().get(i).getImageBitmap();
            } else {
                styleBitmap = mThirdlyRecord.getCurrentStyleLevelImage(i).getImageBitmap();
            }

            // When the original-color mode is on (isStyleColor false), the style image is replaced
            // by its color merge with the original image before drawing.
            if (!mThirdlyRecord.isStyleColor) {
                // merge color
                styleBitmap = mergeColor(styleBitmap, originBitmap);
            }
            // 每个 canvas 定义了一个矩阵
            canvas.drawBitmap(styleBitmap, 0, 0, mBitmapPaint);
            // Clear-pen paths are stored in on-screen coordinates, so the canvas is concatenated
            // with the inverse of the item's screen matrix to map them into item pixels; save and
            // restore keep that transform from building up over repeated passes.
            Matrix inverseMatrix = new Matrix();
            Matrix onScreenMatrix = item.getMatrix();
            onScreenMatrix.invert(inverseMatrix);

            canvas.concat(inverseMatrix);

            // Every saved clear stroke is replayed on each pass, each with its own stroke width.
            for (ThirdlyRecord.ClearItem clearItem : mThirdlyRecord.clearItems) {
                mStyleClearPaint.setStrokeWidth(clearItem.getWidth());
                canvas.drawPath(clearItem.getPath(), mStyleClearPaint);
            }
            canvas.restore();
        }

        renderWithAlpha();
    }

    /** True when the stylize result is not a success. */
    public static boolean checkResult(RenderResultModel result) {
        return !result.success();
    }

    /**
     * Boosts every item to the given level by stylizing its level-1 image again; returns null if
     * any step fails, times out or yields a failed result, so the caller shows one error and keeps
     * the old level.
     */
    @Nullable
    private List<ImageCache> reinforceStyle(int level) {

        List<Future<String>> futureList = new ArrayList<>();
        for (int index = 0; index < mStylizeItems.size(); index++) {
            ImageCache lastLevelImage = mThirdlyRecord.getStyleLevelImage(level - 1, index);
            // A missing previous level means levels were skipped; the method gives up for all
            // items rather than boosting some.
            if (lastLevelImage == null) {
                DebugUtil.throwExcepionIfDebug("lastLevelImage == null");
                return null;
            }

            futureList.add(AsyncToFutureUtil.uploadImageFile(mContext,lastLevelImage.getCacheFile().getAbsolutePath(),
                    ""+lastLevelImage.getWidth()+lastLevelImage.getHeight()));
        }

        // upload all images
        List<String> fileIdList;
        try {
            fileIdList = ParallelUtil.parallelGetWithException(futureList, UPLOAD_FILE_WAIT_MILLIS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }

        // do stylize
        ArrayList<Future<RenderResultModel>> list = FpUtils.map(fileIdList, fileId -> Stylizer.stylize(mImageEditContext, fileId, mStyleItem.rid,3));

        // get stylize result
        List<RenderResultModel> stylizeResultList;
        try {
            stylizeResultList = ParallelUtil.parallelGetWithException(list, STYLIZE_WAIT_MILLIS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }

        if (FpUtils.has(stylizeResultList, ThirdlyOp::checkResult)) {
            return null;
        }

        // download all images
        ArrayList<Future<File>> imageDownloadFuture = FpUtils.map(stylizeResultList, result -> ImageLoader.getInstance(mContext).getFileFuture(result.result.targetUrl));
        List<File> files;
        try {
            files = ParallelUtil.parallelGetWithException(imageDownloadFuture, DOWNLOAD_IMAGE_WAIT_MILLIS);
        } catch (InterruptedException | TimeoutException | ExecutionException e) {
            return null;
        }

        // Each download is decoded to the pixel size of that item's previous level image, so every
        // level of an item shares one size with the render buffers.
        List<Bitmap> bitMaps = new ArrayList<>();
        for (int index = 0; index < files.size(); index++){
            Bitmap currentLevelBitmap = mThirdlyRecord.getStyleLevelImage(level-1,index).getImageBitmap();
           Bitmap mSampledBitmap = BitmapUtils.decodeFileWithSize(files.get(index).getAbsolutePath(),
                   currentLevelBitmap.getWidth(),currentLevelBitmap.getHeight());
            bitMaps.add(mSampledBitmap);
        }

        // A single decode failure discards the whole batch, so levels stay complete across all
        // items.
        if (FpUtils.has(bitMaps,bmp->bmp==null))
            return null;
        return FpUtils.map(bitMaps, ImageCache::fromBitmap);
    }

    /**
     * Rebuilds the composite shown for each item from the current render bitmaps without
     * re-stylizing, so transparency changes can call it alone.
     */
    private void renderWithAlpha() {

        List<ImageCache> result = new ArrayList<>(mStylizeItems.size());
        for (int index = 0; index < mStylizeItems.size(); index++) {
            AbsFilterOp.StylizeItem item = mStylizeItems.get(index);
            Canvas canvas = mAlphaRenderCanvases.get(index);
            canvas.save();

            final Bitmap originBitmap = item.getOriginContentImage().getImageBitmap();
            final ImageCache originCache = item.getOriginContentImage();

            // 先恢复出原来的rawBitMap 上张贴渲染后的Bitmap
            canvas.drawBitmap(originBitmap, 0, 0, null);
               // 渲染系数 Bitmap 本身的渲染系数
            int alpha = Math.round(mThirdlyRecord.transparentPercent*1.0f/100*255);
            mBitmapAlphaPaint.setAlpha(alpha);
            canvas.drawBitmap(mRenderBitmaps.get(index), 0, 0, mBitmapAlphaPaint);

            ImageCache newCache;
            // A character item marked as separated skips the style and shows its original image
            // unchanged.
            if (mThirdlyRecord.separateFlags.get(index) &&item instanceof AbsFilterOp.StylizeCharacterItem) {
                // 分离的人物保持原图
                newCache = originCache;
            } else {
                newCache = ImageCache.fromBitmap(mAlphaRenderBitmaps.get(index).copy(Bitmap.Config.ARGB_8888,false));
            }
            item.setBack(currentEditRecord(), newCache);
            result.add(newCache);
        }
        mImageEditView.redraw();

        // The composites are stored as the record's final images, and the clear-pen overlay gets a
        // fresh content bitmap so it draws over what is shown now.
        mThirdlyRecord.finalImages = result;
        if (mThirdlyOverlayView != null) {
            mThirdlyOverlayView.getClearPenOverlayView().setBitmap(mImageEditView.genContentBitmap());
        }

        mImageEditView.refreshAllFusions(true);
    }

    @Nullable
    @Override
    public View createOperationView() {
        // Created once and reused for the life of this op; later records are shown through
        // refreshLayout in setThirdlyRecord.
        if (mThirdlyOpView == null) {
            mThirdlyOpView = new ThirdlyOpView(mContext, mMenuController, this,
                    isGlobalFilter(mStylizeItems), currentEditRecord().getCharacters(),mImageEditContext);
        }
        return mThirdlyOpView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView view) {
        // Created once; the clear pen is seeded with the current content bitmap and the record's
        // saved strokes so existing erasing can be shown and undone.
        if (mThirdlyOverlayView == null) {
            mThirdlyOverlayView = new ThirdlyOverlayView(mContext);
            mThirdlyOverlayView.setup(mImageEditView);
            mThirdlyOverlayView.setEventCallback(this);
            mThirdlyOverlayView.getClearPenOverlayView().setBitmap(view.genContentBitmap());
            mThirdlyOverlayView.getClearPenOverlayView().setSavedClearItems(mThirdlyRecord.clearItems);
        }
        return mThirdlyOverlayView;
    }

    public ResourcesModel.ResourceItem getStyleItem() {
        return mStyleItem;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        // A count equal to all characters plus one means every character and the background are
        // stylized, e.g. two characters and three items; a single character item is named for the
        // user, and anything else counts as background.
        if (mStylizeItems.size() == mImageEditView.getImageEditRecord().getCharacters().size() + 1) {
            return globalLabel();
        }

        if (mStylizeItems.size() == 1 && mStylizeItems.get(0) instanceof AbsFilterOp.StylizeCharacterItem) {
            return mStylizeItems.get(0).nameForUser();
        }

        return backgroundLabel();
    }

    public ThirdlyRecord getThirdlyRecord() {
        return mThirdlyRecord;
    }

    @Override
    public void hideAllOverlay() {
        mThirdlyOverlayView.getFocusOverlayView().setVisibility(View.INVISIBLE);
        mThirdlyOverlayView.getClearPenOverlayView().setVisibility(View.INVISIBLE);

        mThirdlyOverlayView.showPrevNextLayout(false);

        mThirdlyOverlayView.hideGuideText();
    }

    @Override
    public boolean isChanged() {
        return mThirdlyRecord.isChanged();
    }

    /**
     * Any remaining clear stroke counts as applied; strokes undone with Prev do not count.
     */
    @Override
    public boolean isClearPenApplied() {
        return mThirdlyRecord.clearItems.remaind() > 0;
    }

    @Override
    public boolean isFocusApplied() {
        return mThirdlyRecord.currentFocusedCacheList().remaind() > 0;
    }

    /**
     * Gives the overlay a content bitmap taken after the entry animation, when the view shows its
     * final state.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        mThirdlyOverlayView.onAddAnimationEnd(mImageEditView.genContentBitmap());
    }

    /**
     * 中途放弃修改
     */
    public void onBackToSecondary() {
        // Marks pending background results as stale before leaving, so a late level or focus
        // result is not applied to the record after the user went back.
        isCanceled = true;
        mImageEditView.onSwitchToThirdlyMenu(false);
        if (mThirdlyOverlayView != null) {
            mThirdlyOverlayView.stopLoading();

            hideAllOverlay();
        }
    }

    @Override
    public void onCancel() {
        isCanceled = true;
        super.onCancel();
    }

    /**
     * Strokes change only the render pass, so reRender is enough; the menu view is then told so it
     * can update its controls.
     */
    @Override
    public void onClearItemChanged() {
        reRender();
        mThirdlyOpView.onClearPenChanged();
    }

    @Override
    public void onClearPenSelected(int strokeWidth) {
        mThirdlyOverlayView.getClearPenOverlayView().setPenWidth(strokeWidth);
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {

        // Confirming also marks the op as canceled so a background result still in flight cannot
        // change the record that is returned here.
        isCanceled = true;

        return currentEditRecord();
    }

    @Override
    public void onFocusRegionConfirm(RectF rect) {
        // The loading indicator stays until the UI-thread tail of the task below stops it; on a
        // cancel that tail never runs, and onBackToSecondary stops it instead.
        mThirdlyOverlayView.startLoading();

        VersaExecutor.background().execute(() -> {
            // convert to page space
            final RectF pageRect = new RectF(rect);
            {
                Matrix matrix = new Matrix();
                mImageEditView.getBaseMatrix().invert(matrix);

                Rect contentRect = mImageEditView.getContentRect();

                // The rect arrives relative to the content area; shifting by the content rect
                // origin and mapping through the inverse base matrix gives page coordinates.
                pageRect.offset(contentRect.left, contentRect.top);

                matrix.mapRect(pageRect);
            }

            // to stylize item coordinate
            final List<ImageCache> resultList = new ArrayList<>();

            {
                for (int i = 0; i < mStylizeItems.size(); i++) {
                    AbsFilterOp.StylizeItem item = mStylizeItems.get(i);
                    Matrix matrix = new Matrix();
                    item.getMatrix().invert(matrix);
                    RectF itemRect = new RectF(pageRect); //图片在preview上真实的区域
                    // The inverse of the item's matrix takes the page rect into that item's
                    // unscaled pixel space, the space the crop in focusRender works in.
                    matrix.mapRect(itemRect);      //  在图片上未被缩放时候的真实区域

                    // Items are rendered one after another, each blocking on its network futures;
                    // a failed item adds null, so the list always has one entry per item.
                    resultList.add(focusRender(item.getOriginContentImage(), mThirdlyRecord.getCurrentStyleLevelImage(i), itemRect));
                }

                // Checked after the slow network work so results for a screen the user left are
                // dropped before touching items or the undo stack.
                if (isCanceled) {
                    return;
                }

                for (int i = 0; i < mStylizeItems.size(); i++) {
                    AbsFilterOp.StylizeItem item = mStylizeItems.get(i);
                    final ImageCache cache = resultList.get(i);
                    if (cache != null)
                        item.setBack(currentEditRecord(), cache);
                }
            }

            // The whole per-item list becomes one undo step, so Prev removes the focus result of
            // all items at once.
            modifyCurrentFocusedCacheList(currentFocusedCacheList -> currentFocusedCacheList.add(resultList));

            VersaExecutor.uiThread().execute(() -> {
                mImageEditView.redraw();
                mThirdlyOverlayView.stopLoading();
                reRender();
                checkComparable();
                mThirdlyOpView.onFocusChanged();
            });
        });
    }

    @Override
    public void onNext() {
        // Prev and Next act on whichever overlay is visible: the clear-pen stack or the focus
        // stack; with neither visible they do nothing.
        if (mThirdlyOverlayView.getClearPenOverlayView().getVisibility() == View.VISIBLE) {
            mThirdlyOpView.onClearPenChanged();
            mThirdlyRecord.clearItems.recover();
            reRender();
        } else if (mThirdlyOverlayView.getFocusOverlayView().getVisibility() == View.VISIBLE) {
            mThirdlyOpView.onFocusChanged();
            modifyCurrentFocusedCacheList(RecoverableList::recover);
        }
    }

    @Override
    public void onPrev() {
        if (mThirdlyOverlayView.getClearPenOverlayView().getVisibility() == View.VISIBLE) {
            mThirdlyOpView.onClearPenChanged();
            mThirdlyRecord.clearItems.dropLast();
            reRender();
        } else if (mThirdlyOverlayView.getFocusOverlayView().getVisibility() == View.VISIBLE) {
            mThirdlyOpView.onFocusChanged();
            modifyCurrentFocusedCacheList(RecoverableList::dropLast);
        }
    }

    @Override
    public void onRenderLevelChanged(int newLevel) {
        // 增强图像
        if (!FpUtils.all(FpUtils.range(mStylizeItems.size()), index -> mThirdlyRecord.getStyleLevelImage(newLevel, index) != null)) {
            mThirdlyOverlayView.startLoading();
            VersaExecutor.background().execute(() -> {
                final List<ImageCache> list = reinforceStyle(newLevel);
                VersaExecutor.uiThread().execute(() -> {
                    mThirdlyOverlayView.stopLoading();

                    // The spinner is stopped even for a canceled op, but the result is not
                    // applied.
                    if (isCanceled)
                        return;

                    if (list != null) {
                        mThirdlyRecord.setLeveledImage(list, newLevel);
                        mThirdlyRecord.renderLevel = newLevel;

                        mImageEditView.redraw();

                        checkComparable();
                        reRender();

                        // Level 3 is built from level 2 images, so it can be offered only once
                        // level 2 exists for all items.
                        if (newLevel == 2) {
                            mThirdlyOpView.enableRenderLevel3();
                        }
                    } else {
                        Utils.showToast(mContext, R.string.render_fail);
                    }
                });
            });
        } else {
            List<AbsFilterOp.StylizeItem> stylizeItemList = mStylizeItems;
            // Pairs each item with its index and sets the stored level image on the item, before
            // reRender rebuilds the composites.
            FpUtils.forEach(FpUtils.zip(mStylizeItems, FpUtils.range(stylizeItemList.size())),
                    itemIndexPair -> itemIndexPair.first.setBack(currentEditRecord(), mThirdlyRecord.getStyleLevelImage(newLevel, itemIndexPair.second)));

            mThirdlyRecord.renderLevel = newLevel;

            mImageEditView.redraw();

            checkComparable();
            reRender();
        }

        statisticEffect("渲染强度");
    }

    @Override
    public void onSeparateChanged(List<Boolean> separateFlags) {
        mThirdlyRecord.separateFlags = separateFlags;
        // The edit record is marked as using segmentation when at least one flag is true.
        currentEditRecord().setUsedSegment(FpUtils.has(separateFlags, item -> item));
        reRender();
    }

    @Override
    public void onTransparencyChanged(int progress, boolean commit) {
        // Transparency affects only the composite, so renderWithAlpha is run without reRender;
        // statistics are recorded only on commit, when the user finishes dragging.
        mThirdlyRecord.transparentPercent = progress;

        checkComparable();

        renderWithAlpha();

        if (commit) {
            statisticEffect("透明度");
        }
    }

    /**
     * Must be called before rendering: it clears the cancel flag, installs the record and attaches
     * the prev/next listener to the clear stack and to every focus stack.
     */
    public void setThirdlyRecord(ThirdlyRecord record) {
        isCanceled = false;
        mThirdlyRecord = record;
        mThirdlyRecord.clearItems.setItemStatusListener(mPrevNextStatusListener);

        if (mThirdlyOverlayView != null) {
            mThirdlyOverlayView.getClearPenOverlayView().setSavedClearItems(mThirdlyRecord.clearItems);
        }

        for (RecoverableList<List<ImageCache>> imageCacheList : record.focusedImageList) {
            imageCacheList.setItemStatusListener(mPrevNextStatusListener);
        }

        // Pre-paints each render canvas with the current level image so the buffers hold the style
        // before any reRender runs.
        FpUtils.forEach(FpUtils.zip(mRenderCanvases, FpUtils.range(mRenderCanvases.size())), pair -> {
            Bitmap levelBitmap = mThirdlyRecord.getCurrentStyleLevelImage(pair.second).getImageBitmap();
            if (levelBitmap != null) {
                pair.first.drawBitmap(levelBitmap, 0, 0, mBitmapPaint);
            }
        });

        if (mThirdlyOpView != null) {
            mThirdlyOpView.refreshLayout(mThirdlyRecord);
        }
        // A record with no changes is left as it is, since the canvases already hold the plain
        // level images.
        if (mThirdlyRecord.isChanged()) {
            reRender();
        }
    }

    @Override
    public void showClearPenOverlay() {
        mThirdlyOverlayView.getClearPenOverlayView().setVisibility(View.VISIBLE);
        mThirdlyOverlayView.getFocusOverlayView().setVisibility(View.INVISIBLE);

        mThirdlyOverlayView.showPrevNextLayout(true);
        // Prev and Next start enabled only if the clear-pen stack has a step to undo or redo.
        mThirdlyOverlayView.enablePrev(mThirdlyRecord.clearItems.canDrop());
        mThirdlyOverlayView.enableNext(mThirdlyRecord.clearItems.canRecover());

        mThirdlyOverlayView.hideGuideText();
        statisticEffect("消除笔");

    }

    @Override
    public void showFocusOverlay() {
        mThirdlyOverlayView.getFocusOverlayView().setVisibility(View.VISIBLE);
        mThirdlyOverlayView.getClearPenOverlayView().setVisibility(View.INVISIBLE);

        mThirdlyOverlayView.showPrevNextLayout(true);
        // Buttons reflect the current focus stack, separate from the clear-pen stack.
        mThirdlyOverlayView.enablePrev(currentFocusedCacheList().canDrop());
        mThirdlyOverlayView.enableNext(currentFocusedCacheList().canRecover());

        mThirdlyOverlayView.setGuideText(mContext.getResources().getString(R.string.palette_tips_rect_not_selected));
    }

    @Override
    public void styleColorChange(boolean isStyleColor) {

        // The edit record stores the opposite flag, origin color used, while the op record keeps
        // the style color flag.
        currentEditRecord().setUsedOriginColor(!isStyleColor);
        mThirdlyRecord.isStyleColor = isStyleColor; //true 代表风格色彩，false代表原始色彩
        checkComparable();
        reRender();
        statisticEffect("风格色");
    }

    private void statisticEffect(String target) {

    }
}
