/*
 * Base for an operation that renders GPU filters over stylize items taken from a snapshot of the
 * edit record, and writes the results back into the live record. Subclasses choose the items. init
 * must run first to build the items and start one render thread per item, before doFilterAll,
 * modifyAlpha or clean are called. doFilterAll uses the filter list from FilterFactory when it
 * returns one; otherwise it uses a filter package that is already unzipped in storage or is
 * downloaded first. applyInnerFilter separately loads an overlay image and stores it on the live
 * record.
 */
package com.eltator.ui.imageedit.secondop.filter.realop;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.WorkerThread;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Pair;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.WebpImageCache;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterFactory;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderThread;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderUnit;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.NewFilterFactory;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import unnamed.DownloadListener;
import unnamed.DownloadTask2;
import unnamed.Downloader;

public abstract class RealFilterOp {

    private Context mContext;
    private ResourcesModel.ResourceItem mResourceItem;
    private ImageEditRecord currentEditRecord;
    /**
     * Snapshot made with currentEditRecord.copy() in the constructor. Subclasses build their items
     * from it, while results are written to currentEditRecord.
     */
    public ImageEditRecord mOldRecord;
    private int value;
    private List<AbsFilterOp.StylizeItem> mStylizeItems;
    /**
     * One render thread per stylize item, aligned by index with mStylizeItems. Filters are paired
     * with the threads by position.
     */
    private List<FilterRenderThread> mFilterRenderThreads;
    /**
     * Result of the last doNewFilter run, which the public doFilterAll reads right after that call
     * returns.
     */
    private boolean mNewFilterDone;

    public RealFilterOp(Context mContext, ResourcesModel.ResourceItem mResourceItem, ImageEditRecord currentEditRecord, int value) {
        this.mContext = mContext;
        this.mResourceItem = mResourceItem;
        this.currentEditRecord = currentEditRecord;
        this.mOldRecord = currentEditRecord.copy();
        this.value = value;
    }

    public abstract List<AbsFilterOp.StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem);

    /**
     * Pairs a render thread with the filter it should apply and returns a future of the
     * FilterRenderUnit it produces.
     */
    public static Future renderAsync(Pair<FilterRenderThread, GPUImageFilter> pair) {
        return AsyncToFutureUtil.renderImage(pair.first, pair.second);
    }

    private void applyRenderResult(Pair<AbsFilterOp.StylizeItem, FilterRenderUnit> pair) {
        // render type 0 yields a bitmap, any other type an animated WebP file
        if (pair.second.getFilterRenderType() == 0) {
            pair.first.setBack(currentEditRecord, ImageCache.fromBitmap(pair.second.getBitmap()), 100);
        } else {
            pair.first.setBack(currentEditRecord, WebpImageCache.fromFile(pair.second.getDynamicStickerFile()), 100);
        }
    }

    private void applyAlpha(AbsFilterOp.StylizeItem stylizeItem) {
        stylizeItem.setAlphaPercentage(currentEditRecord, value);
    }

    public static FilterRenderThread createRenderThread(AbsFilterOp.StylizeItem stylizeItem) {
        return new FilterRenderThread(FilterRenderUnit.fromImageCache(stylizeItem.contentCache));
    }

    @SuppressWarnings("unchecked")
    private boolean doFilterAll(List<AbsFilterOp.StylizeItem> stylizeItems, List<GPUImageFilter> filters) {
        List<Pair<FilterRenderThread, GPUImageFilter>> zip = FpUtils.zip(mFilterRenderThreads, filters);
        List<Future> futures = FpUtils.map(zip, ziped -> renderAsync(ziped));
        List<FilterRenderUnit> images = new ArrayList<>(futures.size());
        try {
            for (Future future: futures) {
                images.add((FilterRenderUnit) future.get());
            }
            FpUtils.forEach(FpUtils.zip(stylizeItems, images), pair -> RealFilterOp.this.applyRenderResult(pair));
        } catch (InterruptedException | ExecutionException e) {
            return false;
        }
        return true;
    }

    private void doNewFilter(final ResourcesModel.ResourceItem resourceItem) {
        // Unzipped packages are cached in a folder keyed by the resource's md5Sign, so a later run
        // takes the exists() branch and skips the download.
        final File filterUnzippedPath = StorageUtil.getFilterPath(mContext, resourceItem.md5Sign);
        mNewFilterDone = false;

        if (filterUnzippedPath.exists()) {
            List<GPUImageFilter> filters = NewFilterFactory.Companion.createFilterByPath(filterUnzippedPath.getAbsolutePath(), mStylizeItems.size());
            // If the package yields a different number of filters than there are items, nothing is
            // rendered and mNewFilterDone stays false.
            if (filters.size() == mStylizeItems.size()) {
                mNewFilterDone = doFilterAll(mStylizeItems, filters);
            }
        } else {
            final AsyncToFutureUtil.CallbackFuture finishFilterFuture = new AsyncToFutureUtil.CallbackFuture();
            final String filterZippedPath = StorageUtil.createFilterFile(mContext, Uri.parse(resourceItem.downLoadUrl).getLastPathSegment());
            final DownloadTask2 downloadTask = Downloader.getInstance().create(resourceItem.downLoadUrl);
            downloadTask.setPath(filterZippedPath);

            downloadTask.setListener(new DownloadListener() {

                private void unzipAndFinish(final DownloadTask2 task, final File outputDir, final AsyncToFutureUtil.CallbackFuture finishFuture) {
                    String localPath = task.getTargetFilePath();
                    try {
                        ZipUtils.flattenUnzip(localPath, outputDir.getAbsolutePath());
                        // The archive is removed once its contents have been flattened into the
                        // cache folder.
                        new File(localPath).delete();

                        // Filters are created and rendering is started from the UI thread. The
                        // waiting caller is released only when applyFilterFile sets the future.
                        VersaExecutor.uiThread().execute(() -> applyFilterFile(outputDir, finishFuture));
                    } catch (Exception e) {
                        // Any unzip failure completes the future exceptionally, so the waiting
                        // get() throws ExecutionException.
                        finishFuture.setException(new Exception());
                    }
                }

                private void applyFilterFile(File unzippedFilterPath, AsyncToFutureUtil.CallbackFuture finishFuture) {
                    List<GPUImageFilter> filters = NewFilterFactory.Companion.createFilterByPath(unzippedFilterPath.getAbsolutePath(), mStylizeItems.size());
                    if (filters.size() == mStylizeItems.size() && doFilterAll(mStylizeItems, filters)) {
                        finishFuture.setResult(new Object());
                    } else {
                        finishFuture.setException(new Exception());
                    }
                }

                @Override
                public void completed(final DownloadTask2 task) {
                    super.completed(task);
                    VersaExecutor.background().submit(() -> unzipAndFinish(task, filterUnzippedPath, finishFilterFuture));
                }

                @Override
                public void error(DownloadTask2 task, final Throwable e) {
                    super.error(task, e);
                    finishFilterFuture.setException(new Exception());
                }
            });

            // Start
            downloadTask.start();
            // 保证顺序
            try {
                // Blocks until the download, unzip and rendering finish or fail. Part of that work
                // is posted to the UI thread, so this method must not run on the UI thread.
                finishFilterFuture.get();
                mNewFilterDone = true;
            } catch (InterruptedException | ExecutionException e) {
                // The interrupt flag is restored so that callers further up can see it.
                // mNewFilterDone stays false in both failure cases.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                e.printStackTrace();
            }
        }
    }

    @WorkerThread
    public boolean doFilterAll() {
        // When FilterFactory returns null for this rid, the package path in doNewFilter is used
        // instead.
        List<GPUImageFilter> filters = FilterFactory.createFromId(mContext, mResourceItem.rid,  mStylizeItems.size());
        boolean applied;
        if (filters != null) {
            applied = doFilterAll(mStylizeItems, filters);
        } else {
            doNewFilter(mResourceItem);
            applied = mNewFilterDone;
        }

        return applied;
    }

    @SuppressWarnings("unchecked")
    public void init() {
        // Each item gets a render thread seeded with its own content cache. The threads start here
        // and keep running until clean quits them.
        mStylizeItems = createStylizeItems(mResourceItem);
        mFilterRenderThreads = FpUtils.map(mStylizeItems, stylizeItem -> createRenderThread(stylizeItem));
        FpUtils.forEach(mFilterRenderThreads, Thread::start);
    }

    public void clean() {
        FpUtils.forEach(mFilterRenderThreads, FilterRenderThread::quit);
    }

    public void modifyAlpha() {
        // Applies the constructor's value as the alpha percentage of every item in the live
        // record, independent of any render.
        FpUtils.forEach(mStylizeItems, stylizeItem -> RealFilterOp.this.applyAlpha(stylizeItem));
    }

    /**
     * 应用滤镜中的滤镜图层
     */
    public void applyInnerFilter() {
        try {
            ImageCache imageCache;
            // A .webp URL is loaded as a file into a WebP cache, and any other URL is loaded as a
            // bitmap. Each load waits at most 10 seconds.
            if  (mResourceItem.gifUrl.endsWith(".webp")) {
                imageCache = WebpImageCache.fromFile(ImageLoader.getInstance(mContext).getFileFuture(mResourceItem.gifUrl).get(10, TimeUnit.SECONDS));
            } else {
                imageCache = ImageCache.fromBitmap(ImageLoader.getInstance(mContext).getBitmapFuture(Uri.parse(mResourceItem.gifUrl)).get(10, TimeUnit.SECONDS));
            }
            ImageEditRecord.InnerFilter newInnerFilter = new ImageEditRecord.InnerFilter(mResourceItem.id(), imageCache, mResourceItem.positionConfig.getXRatio(), mResourceItem.positionConfig.getYRatio());
            // A timeout or any other failure ends in the empty catch and leaves the record's inner
            // filter unchanged, because this is the last step of the try.
            currentEditRecord.setInnerFilter(newInnerFilter);
        } catch (Exception ignore) {
        }
    }
}
