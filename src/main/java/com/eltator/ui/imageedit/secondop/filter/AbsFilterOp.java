/*
 * Applies a chosen menu item to a set of image regions, such as sky, background, characters or
 * stickers, each wrapped in a StylizeItem that the subclass builds. A selection goes from
 * onItemSelected to onFilterSelect, which takes one of four paths: inner filters loaded as image
 * overlays, GPU filters rendered with one FilterRenderThread per item, remote stylization run in
 * the background and cached per item, or a restore from the third-level record. Background work
 * posts back to the UI thread through VersaExecutor, where results are written into the current
 * ImageEditRecord behind a fade-in animation. Alpha changes pass through a FilterAlphaQueue, and
 * cancel/confirm hooks on the MenuController swallow taps while loading and route them to the
 * alpha bar or third-level menu while those are shown. onCancel and onConfirm both end with clean,
 * which stops the render threads and removes the loading hook.
 */
package com.eltator.ui.imageedit.secondop.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Objects;
import com.telmetor.baseframework.function.Pair;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.report.OOMReporter;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WebpImageCache;
import com.eltator.ui.imageedit.favorite.Callback;
import com.eltator.ui.imageedit.favorite.FavoriteGuideManager;
import com.eltator.ui.imageedit.favorite.FilterFavoriteManager;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.adjust.AdjustProgressBar;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterFactory;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderThread;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderUnit;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.NewFilterFactory;
import com.eltator.ui.imageedit.secondop.filter.queue.FilterAlphaQueue;
import com.eltator.ui.imageedit.secondop.filter.thirdly.ThirdlyOp;
import com.eltator.ui.imageedit.secondop.filter.thirdly.ThirdlyOpView;
import com.eltator.ui.imageedit.secondop.filter.thirdly.ThirdlyOverlayView;
import com.eltator.ui.imageedit.secondop.filter.thirdly.ThirdlyRecord;
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener;
import com.eltator.ui.imageedit.secondop.view.filter.FilterSecondOpNormalView;
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener;
import com.eltator.ui.imageedit.util.AnimationUtil;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import unnamed.AlphaFilter;
import unnamed.CharacterCacheGetter;
import unnamed.CharacterRetrievePredicate;
import unnamed.CharacterUpdatePredicate;
import unnamed.DownloadListener;
import unnamed.DownloadTask2;
import unnamed.Downloader;
import unnamed.FilterRenderer;
import unnamed.ImageCacheGetter;
import unnamed.MatchingCharacterPredicate;
import unnamed.NotInCachePredicate;
import unnamed.PairRenderer;
import unnamed.RenderCanvas;
import unnamed.RenderThreadCreator;
import unnamed.SameCacheCountPredicate;
import unnamed.SameIdCharacterPredicate;
import unnamed.StartStylizeFunction;
import unnamed.StickerRemovePredicate;
import unnamed.StickerRetrievePredicate;
import unnamed.StickerUpdatePredicate;
import unnamed.UnstableCharacterPredicate;

/**
 * 涉及到滤镜，特效，基础特效等操作
 */
public abstract class AbsFilterOp extends AbsSecondLevelOp implements FilterOpView.OnFilterSelectListener, OnItemSelectedListener, OnAddToFavListener, OnDeleteListener<Object> {

    public static final int UPLOAD_RETRY_COUNT = 3;
    public static final int STYLIZE_RETRY_COUNT = 3;

    /**
     * Menu of filter and style items; it is detached and re-attached as the alpha bar or
     * third-level view replaces it in the same parent.
     */
    private FilterSecondOpNormalView mFilterOpView;
    private FilterOverlayView mFilterOverlayView;
    /**
     * Copy of the record taken on entry; isChanged compares against it, and every apply path
     * copies its inner filter back into the current record.
     */
    public ImageEditRecord mOldRecord;
    ThirdlyOpView mThirdlyOpView;
    private FrameLayout mOverlayViewGroup;

    private ThirdlyOverlayView mThirdlyOverlayView;

    /**
     * Built once in createOperationView, in the same order as mStylizeItems at that moment, so
     * renderAllFilters can pair threads with filters by index.
     */
    private List<FilterRenderThread> mFilterRenderThreads;// 每一个处理内容需要一个线程

    /**
     * Remote stylization results keyed by StylizeItem equality (content, mask and style item),
     * filled from background threads, hence the concurrent map.
     */
    private ConcurrentHashMap<StylizeItem, ImageCache> mStylizeCache;

    ThirdlyOp mThirdlyOp;

    private List<StylizeItem> mStylizeItems;
    ThirdlyRecord mThirdlyRecord;
    /**
     * Set by clean so that a remote stylization finishing after cancel or confirm is dropped in
     * onStylizeAllDone.
     */
    private boolean isCanceled = false;
    private Bitmap mContentBitmap;//包含前景和背景的放大图
    private Bitmap thumbnailBitmap; // 滤镜缩略图

    /**
     * Currently selected resource item; null before any selection and after onOrigin.
     */
    private ResourcesModel.ResourceItem mStyleItem;

    /**
     * Alpha percentage per resource id, written only when the alpha bar is confirmed; a missing
     * entry reads as 100 in currentAlpha.
     */
    private Map<String, Integer> mFilterAlphaMap = new HashMap<>();
    private AdjustProgressBar mAlphaAdjustBar;

    /**
     * Serializes alpha and render-result updates; each task's done step changes the record and
     * afterDone redraws.
     */
    private FilterAlphaQueue mQueue = new FilterAlphaQueue();

    /**
     * Running forward/back animations for the third-level and alpha views; each field is non-null
     * only while its animation runs, and the opposite animation is ended before a new one starts.
     */
    private AnimatorSet mThirdlyOpViewAnim;
    private AnimatorSet mThirdlyOpViewBackAnim;
    private AnimatorSet mThirdlyOpViewAlphaAnim;
    private AnimatorSet mThirdlyOpViewAlphaBackAnim;

    private FrameLayout mAlphaAdjustView;

    private RealStylizeOp realStylizeOp;

    /**
     * Registers the loading hook first, so menu cancel/confirm is swallowed whenever isLoading is
     * true, then snapshots the record and prepares the preview bitmaps.
     */
    public AbsFilterOp(Context context, ImageEditContext imageEditContext, String toolName, IImageEditView imageEditView, MenuController menuController) {
        super(context, imageEditContext, toolName, imageEditView, menuController);

        menuController.addCancelConfirmHook(onLoadingHook);

        mOldRecord = currentEditRecord().copy();
        mStylizeCache = new ConcurrentHashMap<>();

        Rect contentRect = mImageEditView.getContentRect();
        // The composited image from genBitmapWithFakeBg is rescaled to the content rect size, and
        // this scaled copy is later handed to the overlay view in onAnimationEnd.
        mContentBitmap = mImageEditView.genBitmapWithFakeBg(null);//包含前景和背景的放大图
        mContentBitmap = Bitmap.createScaledBitmap(mContentBitmap, contentRect.width(), contentRect.height(), true);
        // Menu thumbnail of 65 by 85 dp in pixels; with density 3.0 this is 195 by 255 px,
        // truncated to int.
        thumbnailBitmap = Bitmap.createScaledBitmap(mContentBitmap, (int) (mContext.getResources().getDisplayMetrics().density * 65.0F), (int) (mContext.getResources().getDisplayMetrics().density * 85.0F), true);

        realStylizeOp = new RealStylizeOp(mContext);

        menuController.setSecondOpViewVertical(true);
    }

    /**
     * Writes the stylized cache into the record for this region and also keeps it as the item's
     * stylizedImage.
     */
    private void applyStylizedResult(Pair<StylizeItem, ImageCache> pair) {
        StylizeItem stylizeItem = pair.first;
        ImageCache contentCache = pair.second;
        stylizeItem.setBack(currentEditRecord(), contentCache);
        stylizeItem.setStylizedImage(contentCache);
    }

    private void checkComparable() {
        // The compare button appears only when the current record differs from the snapshot taken
        // on entry.
        mFilterOverlayView.showCompareButton(isChanged());
    }

    /**
     * Called from both onCancel and onConfirm; it restores the horizontal second-level layout set
     * in the constructor and removes the hook added there.
     */
    private void clean() {

        mMenuController.setSecondOpViewVertical(false);

        isCanceled = true;
        // Quits every render thread, so no GPU filter can be rendered after this point.
        FpUtils.forEach(mFilterRenderThreads, FilterRenderThread::quit);
        mMenuController.removeCancelConfirmHook(onLoadingHook);
    }

    // 获取当前滤镜对应的透明度，未设置过则返回100
    private int currentAlpha() {
        // When nothing is selected the lookup key is null, which finds no entry and yields 100.
        Integer alpha = mFilterAlphaMap.get(mStyleItem == null ? null : mStyleItem.id());
        return alpha == null ? 100 : alpha;
    }

    /**
     * Loading is shown only when hasDynamicSticker is true; applyRenderedFilters and
     * onRenderFailed test the same condition before stopLoading, so the pair stays balanced.
     */
    private void doFilterAll(List<StylizeItem> stylizeItems, List<GPUImageFilter> imageFilters) {
        if(hasDynamicSticker()) {
            startLoading();
        }
        // Rendering blocks on futures, so it runs on a background executor and reports back to the
        // UI thread.
        VersaExecutor.background().execute(() -> renderAllFilters(imageFilters, stylizeItems));
    }

    @UiThread
    private void doFilterError() {
        Utils.showToast(mContext, R.string.net_has_problem_try_again_later);
        stopLoading();
        mFilterOpView.rollback();
        mStyleItem = mFilterOpView.getCurrentFilterItem();
    }

    // 外部滤镜
    private void doNewFilter(ResourcesModel.ResourceItem item) {
        File filterPath = StorageUtil.getFilterPath(mContext, item.md5Sign);
        if (filterPath.exists()) {
            // The factory is asked for one filter per StylizeItem; any other count, for example 2
            // filters for 3 items, counts as an error, since renderAllFilters pairs them by index.
            List<GPUImageFilter> imageFilters = NewFilterFactory.Companion.createFilterByPath(filterPath.getAbsolutePath(), mStylizeItems.size());
            if (imageFilters.size() == mStylizeItems.size()) {
                // Clears any spinner first; doFilterAll shows it again when dynamic stickers are
                // present.
                stopLoading();
                doFilterAll(mStylizeItems, imageFilters);
            } else {
                doFilterError();
            }
        } else {
            startLoading();
            // The archive is saved under the last path segment of the download URL, and the unzip
            // target is the md5Sign directory.
            String filterFilePath = StorageUtil.createFilterFile(mContext, Uri.parse(item.downLoadUrl).getLastPathSegment());
            DownloadTask2 task = Downloader.getInstance().createTask(item.downLoadUrl);
            task.setFilePath(filterFilePath);

            task.setListener(new DownloadListener() {
                @Override
                public void completed(DownloadTask2 task) {
                    super.completed(task);

                    // Unzipping runs on a background executor rather than in the download
                    // callback, and its result returns to the UI thread.
                    VersaExecutor.background().submit(() -> unzipDownloaded(task, filterPath));
                }

                @Override
                public void error(DownloadTask2 task, Throwable e) {
                    super.error(task, e);
                    doFilterError();
                }

                private void unzipDownloaded(DownloadTask2 task, File destinationPath) {
                    String filePath = task.getFilePath();
                    try {
                        // Extracts into the md5Sign directory, which the exists check looks for on
                        // the next selection; the archive is deleted afterwards.
                        ZipUtils.flattenUnzip(filePath, destinationPath.getAbsolutePath());
                        new File(filePath).delete();
                        VersaExecutor.uiThread().execute(() -> createFilterFromFile(destinationPath));
                    } catch (Exception e) {
                        VersaExecutor.uiThread().execute(() -> onUnzipError());
                    }
                }

                private void createFilterFromFile(File filterPath) {
                    // Same count check as the cached branch, now on the freshly extracted
                    // directory.
                    List<GPUImageFilter> imageFilters = NewFilterFactory.Companion.createFilterByPath(filterPath.getAbsolutePath(), mStylizeItems.size());
                    if (imageFilters.size() == mStylizeItems.size()) {
                        stopLoading();
                        doFilterAll(mStylizeItems, imageFilters);
                    } else {
                        doFilterError();
                    }
                }

                private void onUnzipError() {
                    doFilterError();
                }
            });

            task.start();
        }
    }

    /**
     * Runs on a background thread from submitStylizeTask. A hit returns the stored cache; a miss
     * performs the remote stylization and stores the result, so choosing the same style again for
     * the same region skips the network.
     */
    private ImageCache doStylizeItem(StylizeItem stylizeItem, ResourcesModel.ResourceItem item) throws Exception {
        if (mStylizeCache.containsKey(stylizeItem)) {
            return mStylizeCache.get(stylizeItem);
        } else {
            Bitmap bitmap = uploadAndDownloadStylizedBitmap(stylizeItem, item);
            ImageCache imageCache = ImageCache.fromBitmap(bitmap, false);
            mStylizeCache.put(stylizeItem, imageCache);
            return imageCache;
        }
    }

    /**
     * Runs on a background thread. Each image load waits 300 ms; on timeout it shows loading on
     * the UI thread and waits up to 10 s more, so the worst case is about 10.3 s before a
     * TimeoutException reaches the outer catch.
     */
    private void loadInnerFilter(ResourcesModel.ResourceItem resourceItem) {
        ImageEditRecord.InnerFilter innerFilter;
        try {
            ImageCache cache;
            // URLs ending in .webp are fetched as a file and wrapped as WebpImageCache; any other
            // URL is decoded to a bitmap.
            if (resourceItem.gifUrl.endsWith(".webp")) {
                Future<File> future = ImageLoader.getInstance(mContext).getFileFuture(resourceItem.gifUrl);
                File gifFile;
                try {
                    gifFile = future.get(300, TimeUnit.MILLISECONDS);
                } catch (TimeoutException te) {
                    VersaExecutor.uiThread().execute(this::startLoading);
                    gifFile = future.get(10L, TimeUnit.SECONDS);
                }
                cache = WebpImageCache.fromFile(gifFile);
            } else {
                Future<Bitmap> future = ImageLoader.getInstance(mContext).getBitmapFuture(Uri.parse(resourceItem.gifUrl));
                Bitmap bitmap;
                try {
                    bitmap = future.get(300, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    VersaExecutor.uiThread().execute(this::startLoading);
                    bitmap = future.get(10, TimeUnit.SECONDS);
                }
                cache = ImageCache.fromBitmap(bitmap);
            }
            // The overlay position comes from the item's positionConfig x and y ratios.
            innerFilter = new ImageEditRecord.InnerFilter(resourceItem.id(), cache, resourceItem.positionConfig.getXRatio() , resourceItem.positionConfig.getYRatio());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the second timeout, goes to onFilterLoadError on the UI
            // thread, and nothing is applied.
            VersaExecutor.uiThread().execute(()-> onFilterLoadError(e));
            return;
        }
        VersaExecutor.uiThread().execute(()-> applyInnerFilterResult(innerFilter));
    }

    /**
     * Title for the third-level menu, for example a description "Filter" gives "Filter / "
     * followed by the effect string.
     */
    private CharSequence getEffectText() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(getDesc());
        stringBuilder.append(" / ");
        stringBuilder.append(mContext.getString(R.string.effect));
        return stringBuilder;
    }

    /**
     * Rolls the selection back; the message is shown only for an ExecutionException with a cause,
     * so an InterruptedException rolls back without a toast.
     */
    private void handleStylizeError(Exception e) {
        stopLoading();
        mFilterOpView.rollback();
        mStyleItem = mFilterOpView.getCurrentFilterItem();
        if ((e instanceof ExecutionException) && e.getCause() != null) {
            Utils.showToast(mContext, e.getCause().getMessage());
        }
    }

    private void initRenderThreads() {
        // One thread per StylizeItem, in list order, each started at once.
        mFilterRenderThreads = FpUtils.map(mStylizeItems, RenderThreadCreator.CREATOR);
        FpUtils.forEach(mFilterRenderThreads, Thread::start);
    }

    public boolean isLoading() {
        return mFilterOverlayView != null && mFilterOverlayView.isLoading();
    }

    /**
     * Offline, it shows a toast and rolls back without starting work. Online, mStyleItem is
     * captured in a local so onStylizeAllDone can tell whether the selection changed while the
     * work ran.
     */
    private void backgroundStylizeAll(List<StylizeItem> stylizeItems) {
        if (NetStateHelper.isNetConnected(mContext)) {
            startLoading();
            ResourcesModel.ResourceItem styleItem = mStyleItem;
            VersaExecutor.background().execute(() -> stylizeInBackground(stylizeItems, styleItem));
        } else {
            Utils.showToast(mContext, R.string.no_wifi);
            mFilterOpView.rollback();
            mStyleItem = mFilterOpView.getCurrentFilterItem();
        }
    }


    /**
     * All tasks are submitted before any is awaited, so the regions stylize in parallel; results
     * are collected in item order so they can be zipped with stylizeItems. The first failed get
     * aborts and reports through handleStylizeError; there is no timeout.
     */
    private void stylizeInBackground(List<StylizeItem> stylizeItems, ResourcesModel.ResourceItem resourceItem) {
        List<Future<ImageCache>> futures = FpUtils.map(stylizeItems, new StartStylizeFunction(this, resourceItem));
        List<ImageCache> newImages = new ArrayList<>();
        try {
            for (int i = 0; i < stylizeItems.size(); i++) {
                newImages.add(futures.get(i).get());
            }
        } catch (Exception e) {
            e.printStackTrace();
            VersaExecutor.uiThread().execute(() -> handleStylizeError(e));
            return;
        }
        VersaExecutor.uiThread().execute(() -> onStylizeAllDone(resourceItem, stylizeItems, newImages));
    }

    private boolean hasStylizeCache(List<StylizeItem> stylizeItems) {
        // True when no item matches NotInCachePredicate.
        return !FpUtils.has(stylizeItems, new NotInCachePredicate(this));
    }

    /**
     * Synchronous counterpart of onStylizeAllDone for fully cached results, so no loading is
     * shown.
     */
    private void stylizeAllFromCache(List<StylizeItem> stylizeItems) {
        mImageEditView.saveFadeInBitmap();
        FpUtils.forEach(stylizeItems, (i) -> restoreItemFromCache(i));

        // Choosing a style restores the inner filter from the entry snapshot, which undoes an
        // inner filter picked earlier in this session.
        currentEditRecord().setInnerFilter(mOldRecord.getInnerFilter());

        mImageEditView.playFadeInAnim();

        checkComparable();
        mFilterOverlayView.setIsOriginStyle(false);
        onFilterEnd();

    }

    // 从record还原
    private void stylizeAllFromRecord(List<StylizeItem> stylizeItems) {
        mImageEditView.saveFadeInBitmap();
        for (int i = 0; i < stylizeItems.size(); i++) {
            StylizeItem stylizeItem = stylizeItems.get(i);
            stylizeItem.setBack(currentEditRecord(), mThirdlyRecord.getFinalImages().get(i));
            stylizeItem.setStylizedImage(mThirdlyRecord.getStyleLevelImage(1, i));

        }

        currentEditRecord().setInnerFilter(mOldRecord.getInnerFilter());
        mImageEditView.playFadeInAnim();

        checkComparable();
        mFilterOverlayView.setIsOriginStyle(false);
        onFilterEnd();
    }

    /**
     * Counterpart of doFilterAll on failure: stops the spinner under the same condition, then
     * rolls the selection back.
     */
    private void onRenderFailed() {

        if(hasDynamicSticker()) {
            stopLoading();
        }
        mFilterOpView.rollback();
        mStyleItem = mFilterOpView.getCurrentFilterItem();
    }

    private void updateCurrentAlpha(int current) {
        // Requires a non-null mStyleItem; the value is kept per id so reselecting this filter
        // later reopens the bar at the same value.
        mFilterAlphaMap.put(mStyleItem.id(), current);
    }

    private Bitmap uploadAndDownloadStylizedBitmap(StylizeItem stylizeItem, ResourcesModel.ResourceItem item) throws Exception {

        // Sends the region's original content, never an already stylized image, along with the
        // item's rid.
        return realStylizeOp.doStylize(mContext, mImageEditContext, stylizeItem.contentCache, item.rid);
    }

    /**
     * Reverse of gotoThirdlyMenu: fades the filter menu in and the third-level view out over 300
     * ms while the bottom sheet rolls back.
     */
    public void backToSecondlyMenu() {
        ObjectAnimator mFilterAlpha = ObjectAnimator.ofFloat(mFilterOpView, "alpha", 0, 1);
        ObjectAnimator mThirdlyAlpha = ObjectAnimator.ofFloat(mThirdlyOpView, "alpha", 1, 0);

        mMenuController.rollbackBottomSheetView(300);
        if (mThirdlyOpViewAnim != null) {
            // end() jumps the forward animation to its end, so its listener detaches mFilterOpView
            // before the listener below re-adds it; adding a view that still has a parent would
            // throw.
            mThirdlyOpViewAnim.end();
        }
        mThirdlyOpViewBackAnim = new AnimatorSet();
        mThirdlyOpViewBackAnim.playTogether(mFilterAlpha, mThirdlyAlpha);
        mThirdlyOpViewBackAnim.setDuration(300);
        mThirdlyOpViewBackAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((ViewGroup) mThirdlyOpView.getParent()).addView(mFilterOpView);
                mMenuController.setSecondOpDesc(getDesc());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) mThirdlyOpView.getParent()).removeView(mThirdlyOpView);
                mThirdlyOpViewBackAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mThirdlyOpViewBackAnim = null;
            }
        });
        mThirdlyOpViewBackAnim.start();
        // The overlay swap happens at once rather than at the end of the animation.
        mOverlayViewGroup.removeView(mThirdlyOverlayView);
        mFilterOverlayView.setVisibility(View.VISIBLE);
        // After this, cancel and confirm no longer reach the third-level hook.
        mMenuController.removeCancelConfirmHook(m3rdCancelConfirmHook);
    }

    /**
     * Used for cancel without animation: the third-level view is swapped out at the start and only
     * the filter menu fades in.
     */
    public void backToSecondlyMenuWithOutAnim() {
        ObjectAnimator mFilterAlpha = ObjectAnimator.ofFloat(mFilterOpView, "alpha", 0, 1);

        mMenuController.rollbackBottomSheetView(300);
        if (mThirdlyOpViewAnim != null) {
            mThirdlyOpViewAnim.end();
        }
        mThirdlyOpViewBackAnim = new AnimatorSet();
        mThirdlyOpViewBackAnim.playTogether(mFilterAlpha);
        mThirdlyOpViewBackAnim.setDuration(300);
        mThirdlyOpViewBackAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((ViewGroup) mThirdlyOpView.getParent()).addView(mFilterOpView);
                ((ViewGroup) mThirdlyOpView.getParent()).removeView(mThirdlyOpView);
                mMenuController.setSecondOpDesc(getDesc());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mThirdlyOpViewBackAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mThirdlyOpViewBackAnim = null;
            }
        });
        mThirdlyOpViewBackAnim.start();
        mOverlayViewGroup.removeView(mThirdlyOverlayView);
        mFilterOverlayView.setVisibility(View.VISIBLE);
        mMenuController.removeCancelConfirmHook(m3rdCancelConfirmHook);
    }

    /**
     * Both methods return false while the third-level view is not attached, so the tap falls
     * through; otherwise they consume it and return to the second-level menu.
     */
    private MenuController.CancelConfirmHook m3rdCancelConfirmHook = new MenuController.CancelConfirmHook() {
        @Override
        public boolean onCancel(boolean shouldAnim) {
            if (mThirdlyOpView == null || mThirdlyOpView.getParent() == null) {
                return false;
            }
            // Keeps the editing record pushed by gotoThirdlyMenu, drops it, and copies its
            // character positions onto the restored record, so moves made in the third level
            // survive cancel.
            ImageEditRecord oldRecord = mImageEditView.getImageEditRecord();
            mImageEditView.dropAEditingRecord();
            copyCharacterPosition(oldRecord);
            mThirdlyOp.onBackToSecondary();
            if (shouldAnim) {
                backToSecondlyMenu();
            } else {
                backToSecondlyMenuWithOutAnim();
            }
            return true;
        }

        @Override
        public boolean onConfirm() {
            if (mThirdlyOpView == null || mThirdlyOpView.getParent() == null) {
                return false;
            }
            ImageEditRecord newEdit;
            // The new record is applied only when the third-level record differs from the stored
            // one and onConfirm returns a record; otherwise confirm behaves like cancel.
            if (!mThirdlyOp.getThirdlyRecord().equals(mThirdlyRecord) && ( newEdit = mThirdlyOp.onConfirm() ) != null) {
                newEdit.asyncBackgroundMask();
                mImageEditView.overrideWithNewRecord(newEdit);
                // Stored so a later selection of the same style can restore from this record in
                // onFilterSelect.
                mThirdlyRecord = mThirdlyOp.getThirdlyRecord();
            } else {
                ImageEditRecord oldRecord = mImageEditView.getImageEditRecord();
                mImageEditView.dropAEditingRecord();
                copyCharacterPosition(oldRecord);
            }
            mThirdlyOp.onBackToSecondary();
            backToSecondlyMenu();
            return true;
        }
    };

    /**
     * For each character of the current record that matches UnstableCharacterPredicate, takes the
     * position matrix of the character with the same id in newRecord; characters with no match
     * keep their own. A null argument or null current record does nothing.
     */
    private void copyCharacterPosition(ImageEditRecord newRecord) {
        if (newRecord == null || mImageEditView.getImageEditRecord() == null) {
            return;
        }
        ImageEditRecord record = mImageEditView.getImageEditRecord();
        List<ImageEditRecord.Character> characterList = FpUtils.filter(record.getCharacters(), UnstableCharacterPredicate.PREDICATE);
        for (ImageEditRecord.Character character : characterList) {
            FpUtils.findFirst(newRecord.getCharacters(), new SameIdCharacterPredicate(character))
                    .ifPresent(oldCharacter -> character.setPositionMatrix(oldCharacter.getPositionMatrix()));
        }
        // The background mask is rebuilt because character positions may have changed.
        record.asyncBackgroundMask();
    }

    /**
     * Active only while the alpha bar is shown, added in showAlphaAdjustBar and removed in
     * hideAlphaAdjustBar.
     */
    private MenuController.CancelConfirmHook mAlphaAdjustHook = new MenuController.CancelConfirmHook() {
        @Override
        public boolean onCancel(boolean shouldAnim) {
            hideAlphaAdjustBar();
            // Cancel re-applies the stored alpha, which confirm never updated, to every item,
            // undoing the live previews made by the slider.
            mQueue.addTask(new FilterAlphaQueue.AfterDoneListener() {
                private void applyAlpha(StylizeItem item) {
                    int alpha = currentAlpha();
                    item.setAlphaPercentage(currentEditRecord(), alpha);
                }

                @Override
                public void done() {
                    FpUtils.forEach(mStylizeItems, item -> applyAlpha(item));
                }

                @Override
                public void afterDone() {
                    mImageEditView.redraw();
                }
            });
            return true;
        }

        @Override
        public boolean onConfirm() {
            hideAlphaAdjustBar();
            // The image already shows this value from the live previews, so confirm only records
            // it.
            updateCurrentAlpha(mAlphaAdjustBar.currentValueInt());
            return true;
        }
    };

    /**
     * The container is built once: 50 dp high, with the bar padded 24 dp on each side. It is
     * measured up front against the menu width so getMeasuredHeight gives the bottom-sheet height
     * before it is attached.
     */
    private void showAlphaAdjustBar() {
        if (mAlphaAdjustView == null) {
            mAlphaAdjustView = new FrameLayout(mContext);
            FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(50));
            clp.gravity = Gravity.BOTTOM;
            mAlphaAdjustView.setLayoutParams(clp);

            mAlphaAdjustBar = new AdjustProgressBar(mContext);
            mAlphaAdjustBar.setValueChangeListener(mAlphaChangeListener);
            int p = Utils.dip2px(24);
            mAlphaAdjustBar.setPadding(p, 0, p, 0);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mAlphaAdjustView.addView(mAlphaAdjustBar, lp);
            mAlphaAdjustView.measure(
                    View.MeasureSpec.makeMeasureSpec(mFilterOpView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Utils.dip2px(50), View.MeasureSpec.EXACTLY)
            );
        }
        // Range 0 to 100, starting at the stored value for the selected filter, or 100 if none.
        mAlphaAdjustBar.setValues(0, 100, currentAlpha());

        int height = mAlphaAdjustView.getMeasuredHeight();

        ObjectAnimator mFilterAlpha = ObjectAnimator.ofFloat(mFilterOpView, "alpha", 1, 0);
        ObjectAnimator mThirdlyAlpha = ObjectAnimator.ofFloat(mAlphaAdjustView, "alpha", 0, 1);

        mMenuController.animateBottomSheetView(height, 300);
        if (mThirdlyOpViewAlphaBackAnim != null) {
            mThirdlyOpViewAlphaBackAnim.end();
        }
        mThirdlyOpViewAlphaAnim = new AnimatorSet();
        mThirdlyOpViewAlphaAnim.playTogether(mFilterAlpha, mThirdlyAlpha);
        mThirdlyOpViewAlphaAnim.setDuration(300);
        mThirdlyOpViewAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Added only when it has no parent, since adding an attached view throws.
                if (((View) mAlphaAdjustView.getParent()) == null) {
                    ((ViewGroup) mFilterOpView.getParent()).addView(mAlphaAdjustView);
                }
                mMenuController.setSecondOpDesc(getDesc() + " / " + mContext.getString(R.string.filter_transparent_text));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewParent parent = mFilterOpView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mFilterOpView);
                }

                mThirdlyOpViewAlphaAnim = null;
            }
        });
        mThirdlyOpViewAlphaAnim.start();
        mMenuController.addCancelConfirmHook(mAlphaAdjustHook);
    }

    /**
     * Reverse of showAlphaAdjustBar; ending a running show animation first runs its listener,
     * which detaches mFilterOpView before the start listener below re-adds it.
     */
    public void hideAlphaAdjustBar() {
        ObjectAnimator mFilterAlpha = ObjectAnimator.ofFloat(mFilterOpView, "alpha", 0, 1);
        ObjectAnimator mThirdlyAlpha = ObjectAnimator.ofFloat(mAlphaAdjustView, "alpha", 1, 0);

        mMenuController.rollbackBottomSheetView(300);

        if (mThirdlyOpViewAlphaAnim != null) {
            mThirdlyOpViewAlphaAnim.end();
        }

        mThirdlyOpViewAlphaBackAnim = AnimationUtil.makePlayTogetherAnimatorSet(mFilterAlpha, mThirdlyAlpha);
        mThirdlyOpViewAlphaBackAnim.setDuration(300);
        mThirdlyOpViewAlphaBackAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((ViewGroup) mAlphaAdjustView.getParent()).addView(mFilterOpView);
                mMenuController.setSecondOpDesc(getDesc());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared only when the container was attached at the end of the
                // animation.
                if (mAlphaAdjustView != null && mAlphaAdjustView.getParent() != null) {
                    ((ViewGroup) mAlphaAdjustView.getParent()).removeView(mAlphaAdjustView);
                    mThirdlyOpViewAlphaBackAnim = null;
                }
            }
        });
        mThirdlyOpViewAlphaBackAnim.start();
        mMenuController.removeCancelConfirmHook(mAlphaAdjustHook);
    }

    /**
     * Every slider change, from the user or not, queues a task that blends all items at the new
     * value and then redraws.
     */
    private AdjustProgressBar.OnValueChangeListener mAlphaChangeListener = new AdjustProgressBar.OnValueChangeListener() {
        @Override
        public void onValueChanged(final int value, boolean fromUser) {
            // 透明度变化时放入队列，依次更新所有处理内容
            mQueue.addTask(new FilterAlphaQueue.AfterDoneListener() {
                private void applyAlpha(int alpha, StylizeItem item) {
                    item.setAlphaPercentage(currentEditRecord(), alpha);
                }

                @Override
                public void done() {
                    FpUtils.forEach(mStylizeItems, item -> applyAlpha(value, item));
                }

                @Override
                public void afterDone() {
                    mImageEditView.redraw();
                    onFilterEnd();
                }
            });
        }
    };

    /**
     * Background thread. Thread i renders filter i; each result is awaited for at most 5 s after
     * the previous one, so 3 items wait at most about 15 s. Any failure or timeout goes to
     * onRenderFailed and nothing is applied.
     */
    private void renderAllFilters(List<GPUImageFilter> imageFilters, List<StylizeItem> stylizeItems) {
        List<Future<FilterRenderUnit>> renderedImages = FpUtils.map(FpUtils.zip(mFilterRenderThreads, imageFilters), PairRenderer.RENDERER);
        List<FilterRenderUnit> renderUnits = new ArrayList<>(renderedImages.size());
        try {
            for (Future<FilterRenderUnit> f : renderedImages) {
                renderUnits.add(f.get(5, TimeUnit.SECONDS));
            }
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            VersaExecutor.uiThread().execute(() -> onRenderFailed());
            return;
        }
        VersaExecutor.uiThread().execute(() -> applyRenderedFilters(stylizeItems, renderUnits));
    }

    /**
     * The fade-in snapshot is taken before the update is queued, so the animation starts from the
     * image shown before this filter.
     */
    private void applyRenderedFilters(List<StylizeItem> stylizeItems, List<FilterRenderUnit> filterRenderUnits) {

        if (hasDynamicSticker()) {
            stopLoading();
        }

        mImageEditView.saveFadeInBitmap();
        mQueue.addTask(new FilterAlphaQueue.AfterDoneListener() {

            private void applyRenderUnit(Pair<StylizeItem, FilterRenderUnit> pair) {
                // Type 0 results are plain bitmaps; any other type carries a dynamic sticker file
                // and is wrapped as a WebpImageCache. Both are applied at the current alpha for
                // this filter.
                if (pair.second.getFilterRenderType() == 0) {
                    pair.first.setBack(currentEditRecord(), ImageCache.fromBitmap(pair.second.getBitmap()), currentAlpha());
                } else {
                    pair.first.setBack(currentEditRecord(), WebpImageCache.fromFile(pair.second.getDynamicStickerFile()), currentAlpha());
                }
            }

            @Override
            public void done() {
                FpUtils.forEach(FpUtils.zip(stylizeItems, filterRenderUnits), pair -> applyRenderUnit(pair));
            }

            @Override
            public void afterDone() {
                currentEditRecord().setInnerFilter(mOldRecord.getInnerFilter());
                // Refreshed because new WebP caches may have replaced those in the record.
                mImageEditView.refreshCurrentWebpListener();
                mImageEditView.playFadeInAnim();
                checkComparable();

                onFilterEnd();
            }
        });
    }

    private void onStylizeAllDone(final ResourcesModel.ResourceItem resourceItem, final List<StylizeItem> stylizeItems, final List<ImageCache> newImages) {
        // The result is dropped when another item was selected meanwhile (compared by identity
        // with the item captured at launch) or after clean has run.
        if (resourceItem != mStyleItem || isCanceled) {
            return;
        }
        mImageEditView.saveFadeInBitmap();
        FpUtils.forEach(FpUtils.zip(stylizeItems, newImages), (pair) -> applyStylizedResult(pair));
        currentEditRecord().setInnerFilter(mOldRecord.getInnerFilter());
        mImageEditView.playFadeInAnim();
        checkComparable();
        stopLoading();
        mFilterOverlayView.setIsOriginStyle(false);
        onFilterEnd();
    }

    private ImageCache getOrStylizeItem(final StylizeItem stylizeItem, final ResourcesModel.ResourceItem item) throws Exception {
        return doStylizeItem(stylizeItem, item);
    }

    /**
     * Reads the same map that doStylizeItem fills, so an item is missing until its first
     * stylization succeeds.
     */
    public boolean isNotInCache(StylizeItem stylizeItem) {
        return !mStylizeCache.containsKey(stylizeItem);
    }

    /**
     * Precondition: the item is already in the cache, as checked by hasStylizeCache; otherwise
     * null is written to the record.
     */
    private void restoreItemFromCache(StylizeItem stylizeItem) {
        stylizeItem.setBack(currentEditRecord(), mStylizeCache.get(stylizeItem));
        stylizeItem.setStylizedImage(mStylizeCache.get(stylizeItem));
    }

    /**
     * 由重写方返回StylizeItem列表
     */
    public abstract List<StylizeItem> createStylizeItems(ResourcesModel.ResourceItem style);

    /**
     * 由重写方返回存储的key
     */
    public abstract String getCategoryKey();


    /**
     * Called by applyInnerFilterResult before the inner filter is set on the record.
     */
    public abstract void resetImages();

    /**
     * Frees the image now held by the record for this region, makes sure the original content is
     * in memory, and writes it back.
     */
    private void revertItemToOrigin(StylizeItem stylizeItem) {
        stylizeItem.removeOldImageCache(currentEditRecord());
        stylizeItem.contentCache.moveToMemory();
        stylizeItem.setBack(currentEditRecord(), stylizeItem.contentCache);
    }

    /**
     * UI thread, after loadInnerFilter succeeds: resets region images through the subclass, then
     * sets the new inner filter behind a fade-in.
     */
    private void applyInnerFilterResult(ImageEditRecord.InnerFilter innerFilter) {
        stopLoading();
        mImageEditView.saveFadeInBitmap();
        resetImages();
        currentEditRecord().setInnerFilter(innerFilter);
        mImageEditView.playFadeInAnim();
        checkComparable();
        onFilterEnd();
    }

    private void onFilterLoadError(Exception e) {
        // Only load failures (ExecutionException) and the final timeout produce the network toast;
        // loading stops in all cases, even if it never started.
        if (e instanceof ExecutionException || e instanceof TimeoutException) {
            Utils.showToast(mContext, R.string.net_has_problem_try_again_later);
        }
        stopLoading();
    }

    /**
     * The pair holds the render thread first and the filter second, the order produced by zipping
     * mFilterRenderThreads with imageFilters.
     */
    public static Future renderFilterAsync(Pair<FilterRenderThread, GPUImageFilter> pair) {
        return AsyncToFutureUtil.renderImage(pair.first, pair.second);
    }

    public static FilterRenderThread createRenderThread(StylizeItem item) {
        // Each thread starts from the item's original content, so a new filter applies to
        // unfiltered pixels, not to the previous filter's output.
        return new FilterRenderThread(FilterRenderUnit.fromImageCache(item.contentCache));
    }

    private Future submitStylizeTask(ResourcesModel.ResourceItem resourceItem, StylizeItem item) {
        // The Future yields an ImageCache; an exception in the task reaches stylizeInBackground as
        // an ExecutionException, whose cause message handleStylizeError shows.
        return VersaExecutor.background().submit(() -> getOrStylizeItem(item, resourceItem));
    }

    public Future startStylizeTask(ResourcesModel.ResourceItem item, StylizeItem stylizeItem) {
        return submitStylizeTask(item, stylizeItem);
    }

    /**
     * 异步添加收藏
     */
    @Override
    public void onAddToFav(@Nullable Object object) {
        // Only resource items can be favorited; on success the guide scroll plays, the menu is
        // updated, the guide is dismissed and the event is reported with the item's rid. Failure
        // is ignored.
        if (object instanceof ResourcesModel.ResourceItem) {

            ResourcesModel.ResourceItem item = (ResourcesModel.ResourceItem)object;

            FilterFavoriteManager.getInstance().add(mContext, item, new Callback() {
                @Override
                public void onSuccess() {
                    // 滚动动画
                    FavoriteGuideManager.getInstance().scrollTopAndBack(mFilterOpView, "FILTER_FAVORITE_GUIDE");
                    mFilterOpView.addToFavSuccess(item);
                    FavoriteGuideManager.getInstance().dismissGuideView("FILTER_FAVORITE_GUIDE", mFilterOpView);

                    Map<String, Object> map = StatisticMap.keyValue("templateCode", item.rid);
                    StatisticWrapper.report(mContext, "FilterCollection_LongClick", map);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * 二级菜单出现动画结束时回调
     */
    @Override
    public void onAnimationEnd() {
        // 只要进入滤镜二级菜单就执行
        mFilterOverlayView.prepare(mContentBitmap);
        // A template code preselects its item only when this is the first second-level operation
        // of the session.
        if (mImageEditContext.isFirstSecondOp()) {
            String templateCode = mImageEditContext.getTemplateCode();
            if (templateCode != null) {
                mFilterOpView.selectByTemplateCode(templateCode);
            }
        }

        FavoriteGuideManager.getInstance().showGuideView("FILTER_FAVORITE_GUIDE", mFilterOpView);
    }

    /**
     * 二级菜单点击取消时回调
     */
    @Override
    public void onCancel() {
        clean();

    }

    /**
     * 二级菜单点击提交时回调
     *
     * @return 提交后的最新编辑
     */
    @Override
    public @Nullable ImageEditRecord onConfirm() {

        // Records the id of the applied item, or null when the original image was chosen last.
        mImageEditContext.setLastApppliedVariousCode(mStyleItem != null ? mStyleItem.id() : null);

        clean();
        return currentEditRecord();
    }

    /**
     * 滤镜二级菜单selectBox选择时回调
     * @param item  滤镜选择的条目
     */
    @Override
    public void onFilterSelect(ResourcesModel.ResourceItem item) {

        // Reselecting the current item opens finer control instead of reapplying: styles and inner
        // filters go to gotoThirdlyMenu, which returns at once unless the item isStyle, and other
        // filters open the alpha bar. Taps are ignored while loading.
        if (mStyleItem != null && mStyleItem.id().equals(item.id())) {
            if (mFilterOverlayView.isLoading()) {
                return;
            }

            if (!mStyleItem.isFilter() || mStyleItem.isInnerFilter()) {
                gotoThirdlyMenu();
            } else {
                showAlphaAdjustBar();
            }
            return;
        }
        OOMReporter.filterSelect(item.rid);
        mStyleItem = item;
        // Regions are rebuilt for the new item, so they carry the new style item and key the
        // stylization cache accordingly.
        mStylizeItems = createStylizeItems(mStyleItem);

        Map<String, Object> map = StatisticMap.keyValue(
                "toolCode", "FILTER",
                "filterCode", mStyleItem.id(),
                "filterName", mStyleItem.name,
                "from", mImageEditContext.getTemplateFrom(),
                "proMaterial", mStyleItem.isPro() ? "1" : "0");
        StatisticWrapper.report(mContext, "Photo_Second_Level_Menu_BtnClick", map);

        // Filters split three ways: inner filters load an overlay image, built-in ids get GPU
        // filters from FilterFactory, and unknown ids fall back to a downloaded package. Styles
        // restore from the third-level record, then from the cache, and only then call the
        // network.
        if (mStyleItem.isFilter()) {
            if (mStyleItem.isInnerFilter()) {
                applyInnerFilter(mStyleItem);
            }
            else {
                List<GPUImageFilter> imageFilters = FilterFactory.createFromId(mContext, item.rid, mStylizeItems.size());
                if (imageFilters != null) {
                    stopLoading();
                    doFilterAll(mStylizeItems, imageFilters);
                } else {
                    doNewFilter(item);
                }
            }
        } else {
            // The record is used only when it was made for this exact item instance and holds
            // final images.
            if (mThirdlyRecord == null || mThirdlyRecord.getStyleItem() != mStyleItem || mThirdlyRecord.getFinalImages() == null) {
                if (hasStylizeCache(mStylizeItems)) {
                    stylizeAllFromCache(mStylizeItems);
                } else {
                    backgroundStylizeAll(mStylizeItems);
                }
            } else {
                // 从记录还原
                stylizeAllFromRecord(mStylizeItems);
            }
        }
    }

    private void applyInnerFilter(ResourcesModel.ResourceItem item) {
        VersaExecutor.background().execute(() -> loadInnerFilter(item));
    }

    /**
     * Called after each change to the record so OOMReporter can refresh its memory figures.
     */
    public void onFilterEnd() {
        OOMReporter.invalidateSecondOpMemory();
    }

    /**
     * selectBox选择条目时回调
     * @param object        选择的条目
     * @return              是否能够select
     */
    @Override
    public boolean onItemSelected(@Nullable Object object, int position, int metaPosition, boolean isSearch, boolean fromCollection) {
        this.isSearch = isSearch;

        mFilterOverlayView.invalidateRect();

        // Items with removed == 1 are refused with a toast and return false, so the menu does not
        // select them.
        if (object instanceof ResourcesModel.ResourceItem) {
            ResourcesModel.ResourceItem item = (ResourcesModel.ResourceItem) object;
            if (item.removed == 1) {
                Toast.makeText(mContext, mContext.getString(R.string.fav_filter_has_been_removed), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (fromCollection) {
                StatisticWrapper.report(mContext, "FilterCollectionUse_btnClick", "templateCode", item.rid);
            }

            // Toolbox statistics are sent only on the first second-level operation when the entry
            // type equals the toolbox type.
            if (mImageEditContext != null && mImageEditContext.isFirstSecondOp() && mImageEditContext.getFromType() != null && EditEntrance.TYPE.Companion.getTYPE_TOOLBOX().equals(mImageEditContext.getFromType().getType())) {
                StatisticWrapper.report(mContext, "ToolCase_Second_level_menu_btnClick", "toolName", mImageEditContext.getFromType().getValue(), "templateCode", item.rid);
            }

            onFilterSelect(item);
            setSelectedItemId(((ResourcesModel.ResourceItem) object).id());
            invalidateSaveSnapshotProIcon();
            return true;
        }
        else if (object instanceof FilterOrigin) {
            onOrigin();
            setSelectedItemId(null);
            return true;
        }
        return false;
    }

    /**
     * 二级菜单回到原图操作
     */
    @Override
    public void onOrigin() {
        // Clears the selection before reverting, so isProItem and getProSource stop reporting the
        // previous item.
        mStyleItem = null;
        mImageEditView.saveFadeInBitmap();
        FpUtils.forEach(mStylizeItems, (i) -> revertItemToOrigin(i));
        currentEditRecord().setInnerFilter(mOldRecord.getInnerFilter());
        onFilterEnd();
        mImageEditView.playFadeInAnim();
        mFilterOverlayView.setIsOriginStyle(true);
        checkComparable();
    }

    /**
     * 加载中时拦截菜单的取消和确认
     */
    private MenuController.CancelConfirmHook onLoadingHook = new MenuController.CancelConfirmHook() {
        @Override
        public boolean onCancel(boolean shouldAnim) {
            // Returning isLoading makes the hook swallow cancel and confirm while the spinner
            // shows, and pass them on otherwise.
            return isLoading();
        }

        @Override
        public boolean onConfirm() {
            return isLoading();
        }
    };

    /**
     * Does nothing while the forward animation runs, with no selection, or for a non-style item.
     * The ThirdlyOp, its record and its view are rebuilt only when the style changed, and the
     * record is cloned on each entry so third-level edits touch mThirdlyRecord only on confirm.
     */
    @Override
    public void gotoThirdlyMenu() {
        if (mThirdlyOpViewAnim != null || mStyleItem == null || !mStyleItem.isStyle()) {
            return;
        }
        if (mThirdlyOp == null || !mThirdlyOp.getStyleItem().equals(mStyleItem)) {
            mThirdlyOp = new ThirdlyOp(mContext, mImageEditContext, mImageEditView, mMenuController, mStyleItem, mStylizeItems, mFilterOverlayView);
            mThirdlyRecord = new ThirdlyRecord(mStylizeItems, currentEditRecord(), mStyleItem);
            mThirdlyOpView = (ThirdlyOpView) mThirdlyOp.createOperationView();
            // Exact width and a height of at most 65535 px, so the view measures its natural
            // height before it is attached.
            mThirdlyOpView.measure(View.MeasureSpec.makeMeasureSpec(mFilterOpView.getWidth(), View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(65535, View.MeasureSpec.AT_MOST));
        }
        mThirdlyOp.setThirdlyRecord(mThirdlyRecord.clone());
        mThirdlyOpView.reset();

        float height = mThirdlyOpView.getCustomHeight();

        ObjectAnimator mFilterAlpha = ObjectAnimator.ofFloat(mFilterOpView, "alpha", 1, 0);
        ObjectAnimator mThirdlyAlpha = ObjectAnimator.ofFloat(mThirdlyOpView, "alpha", 0, 1);

        mMenuController.animateBottomSheetView(height, 300);
        if (mThirdlyOpViewBackAnim != null) {
            mThirdlyOpViewBackAnim.end();
        }
        mThirdlyOpViewAnim = new AnimatorSet();
        mThirdlyOpViewAnim.playTogether(mFilterAlpha, mThirdlyAlpha);
        mThirdlyOpViewAnim.setDuration(300);
        mThirdlyOpViewAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((ViewGroup) mFilterOpView.getParent()).addView(mThirdlyOpView);
                mMenuController.setSecondOpDesc(getEffectText());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFilterOpView != null && mFilterOpView.getParent() != null) {
                    ((ViewGroup) mFilterOpView.getParent()).removeView(mFilterOpView);
                }
                mThirdlyOp.onAnimationEnd();
                mThirdlyOpViewAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mThirdlyOpViewAnim = null;
            }
        });
        mThirdlyOpViewAnim.start();
        mThirdlyOverlayView = (ThirdlyOverlayView) mThirdlyOp.createOverlayView(mImageEditView);
        mThirdlyOverlayView.setup(mImageEditView);
        // The third-level overlay is shown with its prev/next controls, focus layer and eraser
        // layer hidden.
        mThirdlyOverlayView.showPrevNextLayout(false); // 关闭上下一步
        mThirdlyOverlayView.getFocusOverlayView().setVisibility(View.INVISIBLE);// 关闭点光环层
        mThirdlyOverlayView.getClearPenOverlayView().setVisibility(View.INVISIBLE);// 关闭擦除笔层
        mOverlayViewGroup.addView(mThirdlyOverlayView);
        mFilterOverlayView.setVisibility(View.INVISIBLE);

        // Pushes an editing copy of the record; the third-level hook's cancel, and confirm without
        // changes, drop it again.
        mImageEditView.pushARecordCopy();
        mImageEditView.onSwitchToThirdlyMenu(true);
        mMenuController.addCancelConfirmHook(m3rdCancelConfirmHook);

    }

    /**
     * Must run before any filter is applied, since it creates the render threads that doFilterAll
     * uses. At this point createStylizeItems receives whatever mStyleItem holds, which is null
     * before any selection.
     */
    @Nullable
    @Override
    public View createOperationView() {
        mStylizeItems = createStylizeItems(mStyleItem);
        initRenderThreads();

        mFilterOpView = new FilterSecondOpNormalView(mContext);

        FilterMenuFetcher fetcher =  new FilterMenuFetcher(mContext, getCategoryKey(), thumbnailBitmap);
        mFilterOpView.setOnAddToFavListener(this);
        mFilterOpView.setOnItemSelectedListener(this);
        mFilterOpView.setOnFavDeleteListener(this);
        mFilterOpView.setData(fetcher.fetch());

        return mFilterOpView;
    }

    /**
     * The group hosts the filter overlay, and gotoThirdlyMenu later stacks the third-level overlay
     * on top of it.
     */
    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        mOverlayViewGroup = new FrameLayout(mContext);
        mFilterOverlayView = new FilterOverlayView(mContext);
        mFilterOverlayView.setup(imageEditView);
        mOverlayViewGroup.addView(mFilterOverlayView);
        return mOverlayViewGroup;
    }

    @Override
    public boolean isChanged() {
        return currentEditRecord().isImageChanged(mOldRecord);
    }

    /**
     * Decided by the concrete subclass: character and background ops return false, global and
     * sticker ops return true when any sticker in the current record has a dynamic image cache,
     * and all other subclasses return false. A null sticker list counts as none.
     */
    public boolean hasDynamicSticker() {

        if (this instanceof CharacterFilterOp) {
            return false;
        } else if(this instanceof BgFilterOp) {
            return false;
        } else if (this instanceof GlobalFilterOp || this instanceof StickerFilterOp) {

            if (null == currentEditRecord().getStickers()) {
                return false;
            }

            for (final StickerDefault sd : currentEditRecord().getStickers()) {


                if (sd.getImageCache().isDynamic()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onDeleteListener(@Nullable Object object) {
        // Removes a favorite; success updates the menu and failure shows a toast.
        if (object instanceof ResourcesModel.ResourceItem) {
            ResourcesModel.ResourceItem item = (ResourcesModel.ResourceItem) object;
            FilterFavoriteManager.getInstance().delete(item, new Callback() {
                @Override
                public void onSuccess() {
                    mFilterOpView.deleteFromFavSuccess(item);
                }

                @Override
                public void onFailure() {
                    Utils.showToast(mContext, mContext.getString(R.string.delete_sticker_failed));
                }
            });
        }
    }

    public boolean needsStylize(StylizeItem item) {
        return isNotInCache(item);
    }

    /**
     * 开启加载动画
     */
    @Override
    public void startLoading() {
        if (mFilterOverlayView != null) {
            mFilterOverlayView.startLoading();
        }
        mMenuController.disableScrollForBottomView(true);
    }

    /**
     * 停止加载动画
     */
    @Override
    public void stopLoading() {
        if (mFilterOverlayView != null) {
            mFilterOverlayView.stopLoading();
        }
        mMenuController.disableScrollForBottomView(false);
    }

    /**
     * 编辑的滤镜菜单项
     */
    @Override
    public boolean isProItem() {
        return mStyleItem != null && mStyleItem.isPro();
    }

    @Override
    public int getOperationViewMode() {
        return 8;
    }

    @Override
    public String getToolCode() {
        return "FILTER";
    }

    @Override
    public String getProSource() {
        // The filter pro source is used only for a selected pro item; otherwise the base class
        // decides.
        String source;
        if (mStyleItem != null && mStyleItem.isPro()) {
            source = ProSource.Companion.getFilter();
        } else {
            source = super.getProSource();
        }
        return source;
    }

    @Override
    public boolean isDisplaySaveIcon() {
        return true;
    }

    /**
     * One region to restyle. contentCache is the original pixels, maskCache is used for equality
     * and for the output size of alpha blending, stylizedImage is the last remote result and
     * filtedImage is the last full-strength GPU filter output. Subclasses decide where in the
     * record the region's image lives.
     */
    public static abstract class StylizeItem {

        public ResourcesModel.ResourceItem styleItem;
        public ImageCache contentCache;
        public ImageCache maskCache;
        public ImageCache stylizedImage;
        public ImageCache filtedImage;
        public Matrix matrix;

        public StylizeItem(ResourcesModel.ResourceItem styleItem, ImageCache contentCache, ImageCache maskCache, Matrix matrix) {
            this.styleItem = styleItem;
            this.contentCache = contentCache;
            this.maskCache = maskCache;
            this.matrix = matrix;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof StylizeItem)) {
                return false;
            }
            StylizeItem stylizeItem = (StylizeItem) obj;
            // Equality uses content, mask and style item but not the matrix, so two items
            // differing only in position hit the same cache entry; hashCode uses the same three
            // fields.
            return Objects.equals(contentCache, stylizeItem.contentCache) && Objects.equals(maskCache, stylizeItem.maskCache) && Objects.equals(styleItem, stylizeItem.styleItem);
        }

        public abstract String nameForUser();

        public ImageCache getMaskCache() {
            return maskCache;
        }

        public Matrix getMatrix() {
            return matrix;
        }

        public ImageCache getOriginContentImage() {
            return this.contentCache;
        }

        public abstract void removeOldImageCache(ImageEditRecord record);

        public abstract ImageCache retrieveContentImage(ImageEditRecord record);

        public abstract void setBack(ImageEditRecord record, ImageCache stylizedImage);

        /**
         * Keeps the full-strength output, then writes either that output (alpha 100) or a blend of
         * it with the original; for example, alpha 60 blends through an AlphaFilter built with
         * 0.6F. The record's old image is freed before the write.
         */
        public void setBack(ImageEditRecord record, ImageCache filtedImage, int alpha) {
            this.filtedImage = filtedImage;
            if (alpha == 100) {
                removeOldImageCache(record);
                setBack(record, filtedImage);
            } else {
                Bitmap bitmap = drawAplhaBitmap(alpha);
                removeOldImageCache(record);
                setBack(record, ImageCache.fromBitmap(bitmap));
            }
        }

        /**
         * Does nothing until a GPU filter has been applied, since filtedImage is then null. The
         * record's current image is freed only when it is neither filtedImage nor the original,
         * because this item still holds both.
         */
        public void setAlphaPercentage(ImageEditRecord record, int alpha) {
            if (filtedImage == null) {
                return;
            }
            Bitmap bitmap = drawAplhaBitmap(alpha);
            ImageCache oldCache = retrieveContentImage(record);
            if (oldCache != filtedImage && oldCache != contentCache) {
                removeOldImageCache(record);
            }
            // A new blended bitmap is written even at 100, unlike the three-argument setBack.
            setBack(record, ImageCache.fromBitmap(bitmap));
        }

        public void setStylizedImage(ImageCache stylizedImage) {
            this.stylizedImage = stylizedImage;
        }

        /**
         * Output is sized from the mask bitmap, with the original content as renderer input and
         * filtedImage as the filter's bitmap; the filter, renderer and canvas are released once
         * the bitmap is rendered.
         */
        private Bitmap drawAplhaBitmap(int alpha) {
            RenderCanvas mergeCanvas = new RenderCanvas(maskCache.getImageBitmap().getWidth(), maskCache.getImageBitmap().getHeight());
            mergeCanvas.setConfig(Bitmap.Config.ARGB_8888);
            AlphaFilter alphaFilter = new AlphaFilter(alpha / 100F);
            alphaFilter.ifNeedInit();
            alphaFilter.setBitmap(filtedImage.getImageBitmap());
            FilterRenderer filterRenderer = new FilterRenderer(alphaFilter, null);
            filterRenderer.setRotation(Rotation.NORMAL);
            mergeCanvas.addRenderer(filterRenderer);
            filterRenderer.setInput(contentCache.getImageBitmap(), false);
            Bitmap bitmap = mergeCanvas.render();
            alphaFilter.destroy();
            filterRenderer.release();
            mergeCanvas.release();
            return bitmap;
        }

        @Override
        public int hashCode()
        {
            // Starts from 17 and folds in each field with 31, so a non-null style item gives 17 *
            // 31 + its hash, which is 527 + hash. A null mask is skipped, matching Objects.equals
            // on null, while contentCache must not be null.
            int result = (this.styleItem != null) ? (527 + this.styleItem.hashCode()) : 17;
            result = 31 * result + contentCache.hashCode();
            if (this.maskCache != null) {
                result = 31 * result + this.maskCache.hashCode();
            }
            return result;
        }
    }

    /**
     * Region for the sky: content, mask and position come from the given Sky.
     */
    public static class StylizeSkyItem extends StylizeItem {

        public StylizeSkyItem(ResourcesModel.ResourceItem styleItem, Sky sky) {
            super(styleItem, sky.getContentCache(), sky.getMaskCache(), sky.getPositionMatrix());
        }

        @Override
        public String nameForUser() {
            return "sky";
        }

        @Override
        public void removeOldImageCache(ImageEditRecord record) {
            ImageCache oldCache = record.getSky().getContentCache();

            if (oldCache != null) {
                oldCache.removeFromMemoryAndNotSave();
            }
        }

        @Override
        public ImageCache retrieveContentImage(ImageEditRecord record) {
            return record.getSky().getContentCache();
        }

        /**
         * Does nothing when the record has no sky. Otherwise it draws the background, then in a
         * separate layer stretches the new image to the background size and keeps it only where
         * the sky mask is opaque (DST_IN), so a mask alpha of 0 shows background and 255 shows the
         * new image; the merged bitmap becomes the sky content.
         */
        @Override
        public void setBack(ImageEditRecord record, ImageCache stylizedImage) {
            Sky sky = record.getSky();

            if (sky == null) {
                return;
            }

            Bitmap contentBitmap = stylizedImage.getImageBitmap();
            Bitmap skyBitmap = record.getBackgroundBitmap();
            Bitmap mergedBitmap = Bitmap.createBitmap(skyBitmap.getWidth(), skyBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(mergedBitmap);
            canvas.drawBitmap(skyBitmap, null, new Rect(0, 0, skyBitmap.getWidth(), skyBitmap.getHeight()), null);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);

            // 31 = 全部图层保存标志
            canvas.saveLayer(0, 0, skyBitmap.getWidth(), skyBitmap.getHeight(), null, 31);
            canvas.drawBitmap(contentBitmap, null, new Rect(0, 0, skyBitmap.getWidth(), skyBitmap.getHeight()), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(sky.getMaskBitmap(), null, new Rect(0, 0, skyBitmap.getWidth(), skyBitmap.getHeight()), paint);
            canvas.restore();

            sky.setContentBitmap(mergedBitmap);
        }
    }

    /**
     * Region for the whole background; its mask is a generated full-size, fully opaque solid
     * bitmap, so equality and blend size follow the background image.
     */
    public static class StylizeBackgroundItem extends StylizeItem {

        public StylizeBackgroundItem(ResourcesModel.ResourceItem styleItem, ImageCache backgroundImage, Matrix matrix) {
            super(styleItem, backgroundImage, createMaskCache(backgroundImage), matrix);
        }

        private static ImageCache createMaskCache(ImageCache backgroundImage) {

            Bitmap bitmap = backgroundImage.getImageBitmap();
            Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            canvas.drawARGB(255, 255, 51, 102);

            return ImageCache.fromBitmap(mask);
        }

        @Override
        public String nameForUser() {
            return "background";
        }

        @Override
        public void removeOldImageCache(ImageEditRecord record) {
            ImageCache oldCache = record.getBackgroundImage();

            if (oldCache != null) {
                oldCache.removeFromMemoryAndNotSave();
            }
        }

        @Override
        public ImageCache retrieveContentImage(ImageEditRecord record) {
            return record.getBackgroundImage();
        }

        @Override
        public void setBack(ImageEditRecord record, ImageCache stylizedImage) {
            // The background image is replaced outright, with no masking.
            record.changeBackgroundImage(stylizedImage);
        }
    }

    /**
     * Region for one character, matched in the record by id; the three id comparisons give the
     * same result.
     */
    public static class StylizeCharacterItem extends StylizeItem {

        public String id;

        public StylizeCharacterItem(ResourcesModel.ResourceItem styleItem, String id, ImageCache contentCache, ImageCache maskCache, Matrix matrix) {
            super(styleItem, contentCache, maskCache, matrix);
            this.id = id;
        }

        public boolean isEqualCharacter(ImageEditRecord.Character character) {
            return character.getId().equals(id);
        }

        public boolean isMatchingCharacter(ImageEditRecord.Character character) {
            return character.getId().equals(id);
        }

        public boolean isSameCharacter(ImageEditRecord.Character character) {
            return character.getId().equals(id);
        }

        @Override
        public String nameForUser() {
            return id;
        }

        @Override
        public void removeOldImageCache(ImageEditRecord record) {
            // Frees the cache of the first character matching this item, if any.
            FpUtils.findFirst(record.getCharacters(), new MatchingCharacterPredicate(this))
                    .map(CharacterCacheGetter.GETTER).ifPresent(ImageCache::removeFromMemoryAndNotSave);
        }

        @Override
        public ImageCache retrieveContentImage(ImageEditRecord record) {
            return FpUtils.findFirst(record.getCharacters(), new CharacterRetrievePredicate(this))
                    .map(CharacterCacheGetter.GETTER).orElse(null);
        }

        @Override
        public void setBack(ImageEditRecord record, ImageCache stylizedImage) {
            // Only the first matching character receives the new image; none matching means no
            // change.
            FpUtils.findFirst(record.getCharacters(), new CharacterUpdatePredicate(this))
                    .ifPresent((c) -> c.setContentCache(stylizedImage));
        }
    }

    /**
     * Region for one sticker, matched in the record by id.
     */
    public static class StylizeStickerItem extends StylizeItem {

        public String id;

        public StylizeStickerItem(ResourcesModel.ResourceItem styleItem, String id, ImageCache contentCache, ImageCache maskCache, Matrix matrix) {
            super(styleItem, contentCache, maskCache, matrix);
            this.id = id;
        }

        public boolean isMatchingSticker(StickerDefault sd) {
            return sd.getId().equals(id);
        }

        public boolean isSameSticker(StickerDefault sd) {
            return sd.getId().equals(id);
        }

        public boolean isEqualSticker(StickerDefault sd) {
            return sd.getId().equals(id);
        }

        /**
         * Identity comparison, since stickers can hold the same ImageCache instance.
         */
        public static boolean isSameImageCache(ImageCache cache, StickerDefault sd) {
            return cache == sd.getImageCache();
        }

        @Override
        public String nameForUser() {
            return id;
        }

        @Override
        public void removeOldImageCache(ImageEditRecord record) {
            ImageCache oldCache = FpUtils.findFirst(record.getStickers(), new StickerRemovePredicate(this)).map(ImageCacheGetter.GETTER).orElse(null);

            // The old cache is freed only when at most one sticker uses that instance, so stickers
            // sharing it keep a live image.
            if (oldCache != null && FpUtils.count(record.getStickers(), new SameCacheCountPredicate(oldCache)) <= 1) {
                oldCache.removeFromMemoryAndNotSave();
            }
        }

        @Override
        public ImageCache retrieveContentImage(ImageEditRecord record) {
            return FpUtils.findFirst(record.getStickers(), new StickerRetrievePredicate(this)).map(ImageCacheGetter.GETTER).orElse(null);
        }

        @Override
        public void setBack(ImageEditRecord record, ImageCache stylizedImage) {
            // Only the first matching sticker receives the new image; none matching means no
            // change.
            FpUtils.findFirst(record.getStickers(), new StickerUpdatePredicate(this)).ifPresent((c) -> c.setContentCache(stylizedImage));
        }
    }

}
