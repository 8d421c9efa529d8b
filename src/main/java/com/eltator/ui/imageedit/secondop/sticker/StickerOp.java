/*
 * Runs the sticker step of the image editor. It builds the sticker picker panel and a progress
 * overlay, and it handles picks from the catalog, from favorites and from search results. If a
 * picked sticker's disk cache file is missing, the sticker is downloaded first, with progress
 * shown on the overlay. The sticker is then placed on the working edit record on a background
 * thread, and its id is handed back to the UI thread. Favorites are saved to the local database
 * and synced through StickerTask. Keyword search and its later pages share one loader. The
 * constructor switches the menu to a vertical layout, and both confirm and cancel switch it back.
 */
package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.backup.VersaDatabase;
import com.eltator.model.HotWordManager;
import com.eltator.model.StickerSearchItem;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.favorite.FavoriteGuideManager;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.CanCopyAndAddExceptStableCorner;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerAddFavouriteListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnRequestDataListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchKeywordLoadListener;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus;
import com.eltator.ui.imageedit.secondop.view.sticker.StickerSecondOpView;
import com.eltator.ui.imageedit.widget.ImageEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import unnamed.DownloadListener;
import unnamed.DownloadTask2;
import unnamed.Downloader;

public class StickerOp extends AbsSecondLevelOp implements OnStickerSelectedListener, OnItemSelectedListener, OnAddToFavListener, OnDeleteListener<Object>, OnRequestDataListener, OnSearchKeywordLoadListener {

    /**
     * Created by operate on its first call and bound to the edit record current at that moment;
     * every later call reuses it.
     */
    private RealStickerOp mRealStickerOp;

    private StickerSecondOpView stickerSecondOpView;
    /**
     * Holds the stickers placed in a row from the same source item, oldest first. Placing a
     * sticker from another source clears it, and every non-null placement is appended, so a fresh
     * run starts with that one sticker.
     */
    private List<StickerDefault> mLastStickers = new ArrayList<>();
    /**
     * Created by the first keyword search; onLoadMore reuses it to fetch the next page of the same
     * keyword.
     */
    private StickerSearchLoaderWrapper stickerSearchLoaderWrapper;
    private StickerOverlayView stickerOverlayView;

    /**
     * Only animated stickers change blending. Every paster in the record gets blend type -1, then
     * the draw policy is switched and the view redrawn so the reset shows; static stickers leave
     * blending alone.
     */
    private void clearBlendIfDynamic(StickerItemDefault item) {
        if (item.isDynamic()) {
            ImageEditRecord record = currentEditRecord();
            List<Paster> pasters = record.getPasters();
            for (Paster paster : pasters) {
                paster.setBlendType(-1);
            }
            mImageEditView.switchDrawPolicy(record);
            mImageEditView.redraw();
        }
    }

    private void openBottomSheet() {
        mMenuController.openBottomSheetView();
    }

    private void reportSearchClick() {
        StatisticWrapper.report(mContext, "SecondSearch_btnClick", "toolCode", getToolCode());
    }

    /**
     * Counts the stickers whose image cache reports dynamic and returns true from 10 upward; for
     * example 9 gives false and 10 gives true. A null sticker list gives false.
     */
    private boolean hasMoreThanTenDynamicStickers() {
        List<StickerDefault> stickers = currentEditRecord().getStickers();
        if (stickers == null) {
            return false;
        }
        return FpUtils.count(stickers, StickerOp::isDynamicSticker) >= 10;
    }

    /**
     * Hot-word taps and typed keywords are reported as separate events, each with the keyword and
     * the tool code.
     */
    private void reportSearchConfirmClick(String keyword, boolean isHotSearch) {
        if (isHotSearch) {
            StatisticWrapper.report(mContext, "SecondHotSearch_btnClick", "name", keyword, "toolCode", getToolCode());
        } else {
            StatisticWrapper.report(mContext, "SecondSearchConfirm_btnClick", "name", keyword, "toolCode", getToolCode());
        }

    }


    /**
     * Clears any character selection in the image view before the sticker tools take over. It also
     * switches the menu to its vertical layout, which onCancel and onConfirm undo.
     */
    public StickerOp(Context context, ImageEditContext imageEditContext, String groupName, IImageEditView imageEditView, MenuController mc) {
        super(context, imageEditContext, groupName, imageEditView, mc);
        mImageEditView.onCharacterSelect(null);
        stickerTask = StickerTask.getInstance();
        mc.setSecondOpViewVertical(true);
    }

    @Override
    @Nullable
    public View createOperationView() {
        // The panel reports favorites, picks, deletions, search requests and hot-word loads back
        // to this object, so all listeners are wired before the menu data from StickerMenuFetcher
        // is set. Opening the keyboard expands the bottom sheet.
        stickerSecondOpView = new StickerSecondOpView(mContext);
        StickerMenuFetcher sf = new StickerMenuFetcher(mContext);
        stickerSecondOpView.setOnAddToFavListener(this);
        stickerSecondOpView.setOnItemSelectedListener(this);
        stickerSecondOpView.setOnFavDeleteListener(this);
        stickerSecondOpView.setOnRequestDataListener(this);
        stickerSecondOpView.setOnSearchKeyWordLoadListener(this);
        stickerSecondOpView.setData(sf.fetch());
        stickerSecondOpView.setKeyboardUpListener(() -> openBottomSheet());
        stickerSecondOpView.setOnSearchClickListener(() -> reportSearchClick());
        stickerSecondOpView.setOnSearchListener((data, isHotSearch) -> reportSearchConfirmClick(data, isHotSearch));
        return stickerSecondOpView;
    }

    @Override
    @Nullable
    public View createOverlayView(IImageEditView imageEditView) {
        // Kept in a field because the download listeners in selectSticker and
        // downloadAndSetStickerLiked draw progress on it.
        stickerOverlayView = new StickerOverlayView(mContext);
        stickerOverlayView.setup(imageEditView);
        return stickerOverlayView;
    }

    /**
     * Runs on the UI thread after operate. A null id means placement produced no sticker, so only
     * an error toast is shown and nothing is redrawn.
     */
    private void applyOperatedSticker(String id, StickerItemDefault item) {
        if (id != null) {
            mImageEditView.onStickerAdded(id);
            clearBlendIfDynamic(item);
        } else {
            Utils.showToast(mContext, mContext.getString(R.string.error));
        }
    }

    /**
     * Runs on a background thread. The id is captured before posting, so all view updates happen
     * on the UI thread.
     */
    private void operateAndApply(StickerItemDefault item) {
        String id = operate(item);
        VersaExecutor.uiThread().execute(() -> applyOperatedSticker(id, item));
    }

    /**
     * Reports two analytics events, then refuses an animated sticker with a toast once the record
     * already holds 10 or more animated stickers. Otherwise placement runs off the UI thread
     * through operateAndApply.
     */
    @Override
    public void onStickerSelected(StickerItemDefault item) {
        Map<String, Object> map = StatisticMap.keyValue("toolCode", "STICKER",
                "themeCode", item.getCode(),
                "themeName", item.getName(),
                "from", mImageEditContext.getTemplateFrom());
        StatisticWrapper.report(mContext, "Photo_Second_Level_Menu_BtnClick", map);
        StatisticWrapper.report(mContext, "Photo_Function_Stickerchoose_BtnClick", item.getCode());
        if (item.isDynamic() && hasMoreThanTenDynamicStickers()) {
            Toast.makeText(mContext, mContext.getString(R.string.dynamic_sticker_too_much), Toast.LENGTH_SHORT).show();
        } else {
            VersaExecutor.background().execute(() -> operateAndApply(item));

        }
    }

    @Override
    public String getToolCode() {
        return "STICKER";
    }

    /**
     * Places the item through RealStickerOp and returns the new sticker's id, or null when nothing
     * was produced. It is called from the background thread in operateAndApply and updates
     * mLastStickers.
     */
    public String operate(StickerItemDefault item4Op) {

        if (mRealStickerOp == null) {
            mRealStickerOp = new RealStickerOp(mContext, mImageEditView, currentEditRecord());
        }
        StickerDefault item = mRealStickerOp.operateInternal(item4Op);

        // 添加贴纸时记录上一个贴纸
        if (item != null && mLastStickers.size() > 0) {
            StickerDefault lastItem = mLastStickers.get(0);
            // This is a reference comparison, so only a sticker built from the very same source
            // object counts as a repeat.
            if (item.getOriginItem() == lastItem.getOriginItem()) {
                // 位置完全一样的时候做位移操作。
                List<StickerDefault> lastStickers = new ArrayList<>();
                // Works on a copy, so matched entries can be dropped without shrinking
                // mLastStickers itself.
                lastStickers.addAll(mLastStickers);
                boolean isMoved = false;
                // Each pass looks for an earlier sticker whose on-canvas center equals the new
                // sticker's center. On a hit, that entry is removed and the new sticker is shifted
                // with movePaster, and the next pass checks the shifted position against the
                // remaining entries. The loop stops when a pass finds no match or the copy is
                // empty. Because every hit removes one entry, three earlier stickers allow at most
                // three passes.
                do {
                    isMoved = false;
                    for (int i = 0; i < lastStickers.size(); i++) {
                        StickerDefault sticker = lastStickers.get(i);
                        // Both centers come from mapping the unscaled bounds through each position
                        // matrix, so the comparison is on canvas positions and uses exact float
                        // equality.
                        RectF f = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
                        sticker.getPositionMatrix().mapRect(f);
                        RectF f1 = new RectF(0, 0, item.getWidth(), item.getHeight());
                        item.getPositionMatrix().mapRect(f1);

                        if (f.centerX() == f1.centerX() && f.centerY() == f1.centerY()) {
                            isMoved = true;
                            lastStickers.remove(i);
                            break;
                        }
                    }
                    if (isMoved) {
                        ImageEditView.movePaster(currentEditRecord(), item);
                    }
                } while (isMoved && lastStickers.size() > 0);
            } else {
                // A sticker from another source ends the run, so stickers placed before it are
                // never checked again.
                mLastStickers.clear();
            }
        }

        if (item != null) {
            // Appended only after the overlap check, so the new sticker is never compared with
            // itself.
            mLastStickers.add(item);
            return item.getId();
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public String getTargetLabel() {
        return globalLabel();
    }

    /**
     * Compares the sets of sticker ids in the context's committed record and in the working
     * record. Order and duplicates are ignored, so any edit that leaves the id set equal reports
     * false.
     */
    @Override
    public boolean isChanged() {
        ImageEditRecord old = mImageEditContext.currentRecord();
        Set<String> s1 = new HashSet<>();
        for (StickerDefault s : old.getStickers()) {
            s1.add(s.getId());
        }
        Set<String> s2 = new HashSet<>();
        ImageEditRecord latest = currentEditRecord();
        for (StickerDefault s : latest.getStickers()) {
            s2.add(s.getId());
        }
        return !s1.equals(s2);
    }


    @Override
    public void setConerAndTouchConfig() {
        // Only stickers can be selected and taps on the background are not handled. The corner
        // controls come from CanCopyAndAddExceptStableCorner.
        mImageEditView.setDraggableContainerTouchConfig(new StickerOpTouchConfig());
        mImageEditView.setDraggableContainerCornerConfig(new CanCopyAndAddExceptStableCorner());
    }

    @Override
    public int getOperationViewMode() {
        return 8;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Calls super first, then shows the favorites guide only once the panel's opening
        // animation has finished.
        FavoriteGuideManager.getInstance().showGuideView("STICKER_FAVORITE_GUIDE", stickerSecondOpView);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        mMenuController.setSecondOpViewVertical(false);

    }

    @Override
    @Nullable
    public ImageEditRecord onConfirm() {
        // Clears the last applied code, restores the horizontal menu and returns the working
        // record as the result.
        mImageEditContext.setLastApppliedVariousCode(null);
        mMenuController.setSecondOpViewVertical(false);

        return currentEditRecord();
    }

    /**
     * A duplicate favorite, or a full favorites list, stops here with a toast; the full-list
     * message carries DEFAULT_MAX_STICKER_SIZE. Otherwise the shown item is marked liked and a
     * clone is stored in the database on a background thread. The panel is updated and the guide
     * dismissed right away, and the clone is then sent to StickerTask.
     */
    public void setStickerLiked(StickerItemDefault item) {
        boolean alreadyHasLikeItem = StickerManager.getInstance().isAlreadyHasLikeItem(item, mContext);
        if (alreadyHasLikeItem) {
            Utils.showToast(mContext, mContext.getString(R.string.already_has_sticker));
            return;
        }
        boolean full = StickerManager.getInstance().isStickerFull(mContext);
        if (full) {
            Utils.showToast(mContext, String.format(mContext.getString(R.string.save_sticker_failed_max_200), String.valueOf(StickerManager.DEFAULT_MAX_STICKER_SIZE)));
            return;
        }
        item.setLiked(true);
        // The favorite flags below are set on the clone: title index 0, mine, the current time and
        // state 1. The catalog item only gets liked set.
        StickerItemDefault likeItem = item.clone();
        likeItem.setTitleIndex(0);
        likeItem.setLiked(true);
        likeItem.setMine(true);
        likeItem.setMineTime(new Date());
        likeItem.setStates(1);

        FavoriteGuideManager.getInstance().scrollTopAndBack(stickerSecondOpView, "STICKER_FAVORITE_GUIDE");

        // add to db
        VersaExecutor.background().execute(() -> VersaDatabase.getInstance().stickerDao().insert(likeItem));
        // callback
        stickerSecondOpView.addToFavSuccess(item);
        // tips
        Utils.showToast(mContext, R.string.add_sticker_suc);

        // favorite贴纸引导逻辑
        FavoriteGuideManager.getInstance().dismissGuideView("STICKER_FAVORITE_GUIDE", stickerSecondOpView);

        // Remote sync has empty callbacks, so a failure leaves the local row and the panel as they
        // are.
        stickerTask.addMyFavouriteSticker(mContext, likeItem, new OnStickerAddFavouriteListener() {
            @Override
            public void onStickerAddSuc(Context context, StickerItemDefault item) {

            }

            @Override
            public void onStickerAddFail(Context context, StickerItemDefault item) {

            }
        });
        Map<String, Object> map = StatisticMap.keyValue("templateCode", item.getCode());
        StatisticWrapper.report(mContext, "StickerCollection_LongClick", map);
    }


    private StickerTask stickerTask;

    /**
     * A sticker counts as dynamic only when it has an image cache that reports dynamic; a sticker
     * without a cache counts as static.
     */
    public static boolean isDynamicSticker(StickerDefault stickerItemDefault) {
        return stickerItemDefault.getImageCache() != null && stickerItemDefault.getImageCache().isDynamic();
    }

    /**
     * A null cache path, or a file that already exists, means there is nothing to fetch, so the
     * sticker is selected at once. Otherwise the preview URL is downloaded to the cache path with
     * a progress interval of 100, and the sticker is selected when the download completes.
     */
    private void selectSticker(StickerItemDefault item) {
        if (item.getStickerDiskCache() == null || item.getStickerDiskCache().exists()) {
            onStickerSelected(item);
            return;
        }


        DownloadTask2 task = Downloader.getInstance().createTask(item.getPreviewUrl());
        task.setUrl(item.getPreviewUrl());
        task.setPath(item.getStickerDiskCacheStr());
        task.setProgressInterval(100);
        task.setDownloadListener(new DownloadListener() {
            @Override
            public void progress(DownloadTask2 task2, int sofar, int total) {
                // Float division turns the byte counts into a percent, for example 512 of 2048
                // gives 25. Integer division would give 0 until the download finished.
                stickerOverlayView.showDownloadProgress((int) ((sofar / (float) total) * 100));
            }

            @Override
            public void completed(DownloadTask2 task1) {
                stickerOverlayView.hideDownloadProgress();
                onStickerSelected(item);
            }
        });
        task.start();
    }

    /**
     * Stores in isSearch whether the pick came from search results. Catalog stickers are used as
     * they are, and search items are first converted with the sticker cache directory. Returns
     * true only when a sticker reaches selectSticker; other types, or a failed conversion, return
     * false.
     */
    @Override
    public boolean onItemSelected(@Nullable Object selected, int index, int position, boolean isRecommend, boolean isTab) {
        isSearch = isRecommend;
        if (selected instanceof StickerItemDefault) {
            if (isRecommend) {
                StatisticWrapper.report(mContext, "SecondSearchResult_btnClick", "toolCode", getToolCode(),
                        "position", Integer.valueOf(position),
                        "templateCode", ((StickerItemDefault) selected).getCode());
            }
            if (isTab) {
                StatisticWrapper.report(mContext, "StickerCollectionUse_btnClick", "templateCode", ((StickerItemDefault) selected).getCode());
            }
            selectSticker((StickerItemDefault) selected);
            return true;
        } else if (selected instanceof StickerSearchItem) {
            File cacheDir = StorageUtil.getStickerPath(mContext);
            StickerSearchItem stickerSearchItem = (StickerSearchItem) selected;
            StickerItemDefault stickerItem = StickerItemDefault.transform(stickerSearchItem, cacheDir);
            if (stickerItem != null) {

                if (isRecommend) {
                    StatisticWrapper.report(mContext, "SecondSearchResult_btnClick", "toolCode", getToolCode(),
                            "position", Integer.valueOf(position),
                            "templateCode", stickerSearchItem.getStickerCode());
                }
                if (isTab) {
                    StatisticWrapper.report(mContext, "StickerCollectionUse_btnClick", "templateCode", stickerSearchItem.getStickerCode());
                }
                selectSticker(stickerItem);
                return true;
            }
        }
        return false;
    }


    @Override
    public void onAddToFav(@Nullable Object item) {
        // Non-sticker items are ignored. A set cache path whose file is missing is downloaded
        // before liking; a null path goes straight to setStickerLiked.
        if (!(item instanceof StickerItemDefault)) {
            return;
        }


        StickerItemDefault sticker = (StickerItemDefault) item;
        if (sticker.getStickerDiskCache() != null && !sticker.getStickerDiskCache().exists()) {
            downloadAndSetStickerLiked(sticker);
            return;
        }
        setStickerLiked(sticker);
    }

    /**
     * Uses the same download setup as selectSticker, but adds the sticker to favorites when the
     * download completes.
     */
    public void downloadAndSetStickerLiked(StickerItemDefault stickerItemDefault) {
        DownloadTask2 task = Downloader.getInstance().createTask(stickerItemDefault.getPreviewUrl());
        task.setUrl(stickerItemDefault.getPreviewUrl());
        task.setPath(stickerItemDefault.getStickerDiskCacheStr());
        task.setProgressInterval(100);
        task.setDownloadListener(new DownloadListener() {
            @Override
            public void progress(DownloadTask2 task2, int sofar, int total) {
                stickerOverlayView.showDownloadProgress((int) ((sofar / (float) total) * 100));
            }

            @Override
            public void completed(DownloadTask2 task) {
                stickerOverlayView.hideDownloadProgress();
                setStickerLiked(stickerItemDefault);
            }
        });
        task.start();
    }

    /**
     * Deletes on the server first and shows a toast if that fails. On success, the database row
     * found by code is marked unliked on a background thread, and the panel then drops the item on
     * the UI thread. If no row has that code, the panel is left unchanged.
     */
    @Override
    public void onDeleteListener(@Nullable Object item) {
        if (!(item instanceof StickerItemDefault)) {
            return;
        }
        StickerItemDefault stickerItem = (StickerItemDefault) item;
        stickerTask.deleteMyFavouriteSticker(mContext, stickerItem, new VersaSubscriber<BaseModel>() {
            private void removeFromFavView(Object item) {
                stickerSecondOpView.deleteFromFavSuccess(item);

            }

            private void clearLikeInDb(StickerItemDefault stickerItem, Object item) {
                StickerItemDefault itemInDb = VersaDatabase.getInstance().stickerDao().findStickerByCode(stickerItem.getCode());
                if (itemInDb != null) {
                    itemInDb.setLiked(false);
                    VersaDatabase.getInstance().stickerDao().insert(itemInDb);
                    VersaExecutor.uiThread().execute(() -> removeFromFavView(item));
                }
            }

            @Override
            public void onFailure(String errorCode, @Nullable String msg, @Nullable Throwable e) {
                Utils.showToast(StickerOp.this.mContext, R.string.delete_sticker_failed);
            }

            @Override
            public void onSuccess(BaseModel result) {
                VersaExecutor.background().execute(() -> clearLikeInDb(stickerItem, item));
            }
        });

    }

    @Override
    public void onRequestData(@NotNull String data) {
        // One loader serves every keyword: a new keyword restarts its paging at page 1 and drops
        // the answers still due for the previous one.
        if (stickerSearchLoaderWrapper == null) {
            stickerSearchLoaderWrapper = new StickerSearchLoaderWrapper();
        }
        // EMPTY shows the empty state. END shows the results with load-more turned off, and any
        // other status shows them with load-more on. An error is shown only for a refresh load.
        stickerSearchLoaderWrapper.load(new SearchPageObserverInterface() {
            @Override
            public void onSuccess(@NotNull List<?> data, @NotNull SearchPageStatus status) {
                if (status == SearchPageStatus.EMPTY) {
                    stickerSecondOpView.showEmpty();
                } else if (status == SearchPageStatus.END) {
                    stickerSecondOpView.showSearchResult(data);
                    stickerSecondOpView.setEnableLoadMore(false);
                } else {
                    stickerSecondOpView.showSearchResult(data);
                    stickerSecondOpView.setEnableLoadMore(true);
                }
            }

            @Override
            public void onError(@NotNull String data, boolean isRefresh) {
                if (isRefresh) {
                    stickerSecondOpView.setError();
                }
            }
        }, data);
    }

    @Override
    public void onLoadMore() {
        // A null keyword makes the loader continue the current keyword, which requires that
        // onRequestData has already created the loader.
        stickerSearchLoaderWrapper.load(new SearchPageObserverInterface() {
            @Override
            public void onSuccess(@NotNull List<?> data, @NotNull SearchPageStatus status) {
                // An empty page ends paging. TBC keeps load-more on, and any other status turns it
                // off. On error the load-more spinner is simply stopped.
                if (status == SearchPageStatus.EMPTY) {
                    stickerSecondOpView.setNoMoreData();
                } else {
                    stickerSecondOpView.setLoadMoreResult(data);
                    if (status == SearchPageStatus.TBC) {
                        stickerSecondOpView.setEnableLoadMore(true);
                    } else {
                        stickerSecondOpView.setEnableLoadMore(false);
                    }

                }
            }

            @Override
            public void onError(@NotNull String data, boolean isRefresh) {
                stickerSecondOpView.finishLoadMore();
            }
        }, null);
    }

    @Override
    public void onSearchKeywordLoad() {
        // Hot words come from HotWordManager; a null list leaves the panel's keywords as they are.
        List<String> hotWordList = HotWordManager.INSTANCE.getStickerHotWordStringList();
        if (hotWordList != null) {
            stickerSecondOpView.setKeywordList(hotWordList);
        }
    }
}
