/*
 * A second-level op that wires itself as every listener of its panel. createOperationView must run
 * before createOverlayView, because the overlay step hands the overlay to the fusion helper built
 * in the first. createOverlayView snapshots the record. A pick is refused while loading; it sets
 * mSelected, starts loading and runs applyTemplate on a background executor. There the record is
 * reset to the snapshot, the chains are built, filtered, downloaded and run, and the person is
 * placed. onTemplateApplied then runs on the UI thread: it restores the snapshot on failure and
 * refreshes the view. mSelected drives isChanged, the pro checks and onConfirm, and one lazily
 * created loader serves search.
 */
package com.eltator.ui.imageedit.secondop.recommend;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.model.HotWordManager;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.NewRecommendChainFactory;
import com.eltator.model.template.TemplateFuncPageEnum;
import com.eltator.model.template.TemplateListItem;
import com.eltator.ui.imageedit.EditingTemplateOp;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.favorite.Callback;
import com.eltator.ui.imageedit.favorite.TemplateFavoriteManager;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.fusion.FusionChangeBgHelper;
import com.eltator.ui.imageedit.secondop.recommend.chain.RealPositionOp;
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChain;
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChainFilter;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnRequestDataListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchKeywordLoadListener;
import com.eltator.ui.imageedit.secondop.view.recommend.RecommendSearchLoaderWrapper;
import com.eltator.ui.imageedit.secondop.view.recommend.RecommendSecondOpView;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus;
import com.eltator.ui.imageedit.widget.ComparableOverlayLayout;
import com.telmetor.baseframework.utils.VersaExecutor;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Recommend: a whole template applied to the photo being edited. Its panel lists the templates of
 * the menu's RECOMMEND entry, the favourite ones and a search; a pick applies every layer of the
 * template through its recommend chains (the background picture, the steps done to it, its
 * stickers), then puts the person where the template places people. Each pick starts again from
 * the picture as the tool opened on it.
 */
public class RecommendOp extends AbsSecondLevelOp implements OnItemSelectedListener, OnRandomSelectListener,
        OnAddToFavListener, OnDeleteListener<Object>, OnRequestDataListener, OnSearchKeywordLoadListener,
        ComparableOverlayLayout.CompareCallback, EditingTemplateOp {

    /**
     * Null when the op is opened for the whole picture or the background; categoryKey and
     * getTargetLabel then fall back to mBackground.
     */
    private final ImageEditRecord.Character mCharacter;
    private final MenuEditingModel.Item mFusionItem;
    private final int mFrom;
    /**
     * Set only by setBackground; with no character it switches the category key to "1" and the
     * label to the background's.
     */
    private boolean mBackground;
    /**
     * Kept so that a hint set before the overlay exists is applied when createOverlayView runs.
     */
    private String mGuideText;
    private RecommendSecondOpView mRecommendView;
    private NewRecommendOverlayView mOverlayView;
    private FusionChangeBgHelper mFusionChangeBgHelper;
    /** The picture as the tool opened on it; each pick starts from it again. */
    private ImageEditRecord mOpeningRecord;
    /**
     * Set as soon as a pick is accepted and cleared if applying fails; isChanged, isProItem,
     * templateFlag and onConfirm all read it.
     */
    private TemplateListItem mSelected;
    /**
     * True from startLoading to stopLoading; onItemSelected rejects picks while it is set, so only
     * one template applies at a time.
     */
    private boolean mLoading;
    private RecommendSearchLoaderWrapper mSearchLoaderWrapper;
    /**
     * One instance is reused for each pick's placement.
     */
    private final RealPositionOp mRealPositionOp = new RealPositionOp();

    public RecommendOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, ImageEditRecord.Character character, MenuEditingModel.Item fusionItem, int from) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mCharacter = character;
        mFusionItem = fusionItem;
        mFrom = from;
    }

    /** The free guide's hint for this op's panel (FreeGuideManerger sets it at each guide step). */
    public void setGuideText(String guideText) {
        mGuideText = guideText;
        if (mOverlayView != null) {
            mOverlayView.setGuideText(guideText);
        }
    }

    /** The recommendations are for the background. */
    public void setBackground() {
        mBackground = true;
    }

    /** The menu category whose RECOMMEND entry lists the templates: the whole picture, the background or the person's. */
    private String categoryKey() {
        // A character's own segmentee category takes precedence, and mBackground is then ignored.
        if (mCharacter != null && mCharacter.getSegmenteeCategory() != null) {
            return mCharacter.getSegmenteeCategory().getCategoryKey();
        }
        return mBackground ? "1" : "0";
    }

    @Nullable
    @Override
    public View createOperationView() {
        // created before the overlay, which createOverlayView hands to it
        mFusionChangeBgHelper = new FusionChangeBgHelper(mContext, this, null, mImageEditView, mMenuController, mFusionItem, "Photo_RC_Blend_BtnClick");
        mRecommendView = new RecommendSecondOpView(mContext);
        mRecommendView.setFusionChangeBgHelper(mFusionChangeBgHelper);
        // The panel lists the RECOMMEND entries of the category that categoryKey picks.
        mRecommendView.setData(new RecommendMenuFetcher(mContext, categoryKey()).fetch());
        // This op takes every listener role, so selection, favourites and search all land in the
        // methods below.
        mRecommendView.setOnItemSelectedListener(this);
        mRecommendView.setOnRandomSelectListener(this);
        mRecommendView.setOnAddToFavListener(this);
        mRecommendView.setOnFavDeleteListener(this);
        mRecommendView.setOnRequestDataListener(this);
        mRecommendView.setOnSearchKeyWordLoadListener(this);
        return mRecommendView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        // The snapshot is taken once, when the overlay is created; each pick and each failure
        // restores from it, so picks never stack.
        mOpeningRecord = currentEditRecord().copy();
        mOverlayView = new NewRecommendOverlayView(mContext);
        mOverlayView.setup(mImageEditView);
        mOverlayView.setCallback(this);
        // Applies a hint that setGuideText received before the overlay existed.
        if (mGuideText != null) {
            mOverlayView.setGuideText(mGuideText);
        }
        // Relies on createOperationView having already built mFusionChangeBgHelper.
        mFusionChangeBgHelper.setComparableOverlay(mOverlayView);
        return mOverlayView;
    }

    /** Opened for a template, its own recommendation is picked; else the first the menu lists. */
    @Override
    public void onAnimationEnd() {
        // Both conditions are needed; a template op without a code falls back to the first item.
        if (mImageEditContext.isTemplateAndInTemplateOp() && templateCode != null) {
            mRecommendView.selectByTemplateCode(templateCode);
        } else {
            mRecommendView.selectFirst();
        }
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        // Uses the character's label, otherwise the background or global label depending on
        // mBackground.
        return mCharacter != null ? mCharacter.getLabel() : mBackground ? backgroundLabel() : globalLabel();
    }

    @Override
    public String getToolCode() {
        return "RECOMMEND";
    }

    @Override
    public boolean onItemSelected(@Nullable Object item, int columnIndex, int itemIndex, boolean isFav, boolean isFromRandom) {
        // Non-template items and picks made during loading return false and leave the current
        // selection unchanged.
        if (!(item instanceof TemplateListItem) || mLoading) {
            return false;
        }
        TemplateListItem template = (TemplateListItem) item;
        // A removed template (flag 1) shows a toast and is rejected; mSelected keeps the previous
        // pick.
        if (template.getRemoved() == 1) {
            Toast.makeText(mContext, mContext.getString(R.string.fav_background_has_been_removed), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Set before the work finishes, so isChanged is already true while loading.
        mSelected = template;
        setSelectedItemId(template.getTemplateCode());
        // Before the record changes, the overlay is given the picture currently displayed.
        mOverlayView.prepare(mImageEditView.genContentBitmap());
        startLoading();
        VersaExecutor.background().execute(() -> applyTemplate(template));
        // Refreshed right away because isProItem now reads the new mSelected.
        invalidateSaveSnapshotProIcon();
        return true;
    }

    /** Runs the template's chains on the picture as the tool opened on it, off the UI thread. */
    private void applyTemplate(TemplateListItem template) {
        // The record is changed in place; copyFrom first resets it to the snapshot, which drops
        // the previous pick's layers.
        ImageEditRecord record = currentEditRecord();
        boolean applied = true;
        try {
            record.copyFrom(mOpeningRecord);
            List<RecommendChain> chains = new ArrayList<>();
            // A null config or layer list yields no chains; the record is then only reset and the
            // person placed.
            if (template.getConfig() != null && template.getConfig().getLayerConfig() != null) {
                // A new factory with fresh empty lists is built for each apply.
                NewRecommendChainFactory factory = new NewRecommendChainFactory(mContext, null, null, mImageEditContext,
                        new LinkedList<>(), new LinkedList<>());
                for (LayerConfig layerConfig : template.getConfig().getLayerConfig()) {
                    if (layerConfig != null) {
                        chains.addAll(factory.getRecommendChain(layerConfig));
                    }
                }
            }
            // Filtering runs before the download pass, so only the list as the filter leaves it is
            // downloaded and operated.
            new RecommendChainFilter(record, mImageEditContext.getTemplateSchema(), false, false).filter(chains);
            // Two passes: every chain's download runs before the first operate.
            for (RecommendChain chain : chains) {
                chain.download();
            }
            for (RecommendChain chain : chains) {
                // Each chain receives the context's current record alongside the working record.
                chain.operate(mImageEditContext.currentRecord(), record, mImageEditView);
            }
            placePerson(record, template);
        } catch (Exception e) {
            // Any exception from the reset, the chains or the placement marks failure;
            // onTemplateApplied then copies the snapshot back over the partly changed record.
            applied = false;
        }
        boolean done = applied;
        // The result is posted to the UI thread, where the view refresh happens.
        VersaExecutor.uiThread().execute(() -> onTemplateApplied(done));
    }

    /** The person (the one the tool opened for, else the biggest figure or photo) goes where the template puts it. */
    private void placePerson(ImageEditRecord record, TemplateListItem template) {
        // With no character, the biggest figure or photo in the record is chosen, which may be
        // null. With a character, the match is made by id so the instance inside this record is
        // used; if no id matches, no one is moved.
        ImageEditRecord.Character person = mCharacter == null
                ? BiggestCharacterSelector.Companion.selectTheBiggestFigureOrPhoto(record) : null;
        for (ImageEditRecord.Character character : record.getCharacters()) {
            if (mCharacter != null && character.getId().equals(mCharacter.getId())) {
                person = character;
            }
        }
        // A null person means nothing is placed.
        if (person != null) {
            StickerPositionDefault position = StickerPositionDefault.getTemplateStickerRecommendPosition(person, template);
            mRealPositionOp.operate(record, person, position);
        }
    }

    private void onTemplateApplied(boolean applied) {
        // On failure: a toast, the snapshot restored and the selection cleared, so onConfirm then
        // returns null.
        if (!applied) {
            Toast.makeText(mContext, R.string.apply_template_failed, Toast.LENGTH_SHORT).show();
            currentEditRecord().copyFrom(mOpeningRecord);
            mSelected = null;
        }
        // The refresh below runs on both success and failure.
        ImageEditRecord record = currentEditRecord();
        mImageEditView.onRecommendSelected();
        mImageEditView.checkBgDynamic(null, record);
        mImageEditView.setDrawFakeTransparent(record.hasTransparentBg());
        mImageEditView.onBackgroundChanged();
        // The fusion background follows the new background's bitmap or video frame until confirm
        // or cancel clears it.
        mImageEditView.setFusionBackground(record.getBackground().getBackgroundBitmapOrVideoFrame());
        mImageEditView.refreshAllFusions(true);
        // Loading ends only after the record is applied and the view refreshed, so new picks stay
        // blocked until then.
        stopLoading();
        // The overlay is set up again against the view after the background change.
        mOverlayView.setup(mImageEditView);
    }

    @Override
    public void onRandomSelect() {
    }

    @Override
    public boolean isChanged() {
        // True once a pick is accepted, even while it is still loading; false after a failure.
        return mSelected != null;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void startLoading() {
        mLoading = true;
        mOverlayView.startLoading();
        mMenuController.disableScrollForBottomView(true);
    }

    @Override
    public void stopLoading() {
        mLoading = false;
        mOverlayView.stopLoading();
        mMenuController.disableScrollForBottomView(false);
    }

    @Override
    public void onCompare(boolean tapDown) {
        mOverlayView.animateCompare(tapDown);
    }

    @Override
    public boolean isProItem() {
        return mSelected != null && mSelected.isPro();
    }

    @Override
    public int templateFlag() {
        // With no pick, the superclass flag is used.
        return mSelected != null ? mSelected.unlockFlag() : super.templateFlag();
    }

    @Nullable
    @Override
    public TemplateListItem getEditingTemplate() {
        return mSelected;
    }

    @Override
    public void showTemplateGuideIfNece() {
        showTemplateGuideIfNecessary();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        // Nothing picked, or the last pick failed: null is returned.
        if (mSelected == null) {
            return null;
        }
        // The template code is stored as both the template code and the various code.
        mImageEditContext.setLastApppliedTemplateCode(mSelected.getTemplateCode());
        mImageEditContext.setLastApppliedVariousCode(mSelected.getTemplateCode());
        mImageEditContext.setLastApppliedTemplateCover(mSelected.getThumbnailUrl());
        mImageEditContext.setLastApppliedTemplateSchema(mSelected.getFuncSchema());
        // Cleared on both confirm and cancel so the view stops using it outside this tool.
        mImageEditView.setFusionBackground(null);
        return currentEditRecord();
    }

    @Override
    public void onCancel() {
        mImageEditView.setFusionBackground(null);
    }

    @Override
    public void onAddToFav(@Nullable Object item) {
        // The panel is updated only on success; a failure leaves it unchanged.
        if (item instanceof TemplateListItem) {
            TemplateFavoriteManager.Companion.getInstance().add(mContext, (TemplateListItem) item, new Callback() {
                @Override
                public void onSuccess() {
                    mRecommendView.addToFavSuccess(item);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    @Override
    public void onDeleteListener(@Nullable Object item) {
        // As with adding, only a successful delete updates the panel.
        if (item instanceof TemplateListItem) {
            TemplateFavoriteManager.Companion.getInstance().delete((TemplateListItem) item, new Callback() {
                @Override
                public void onSuccess() {
                    mRecommendView.deleteFromFavSuccess(item);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    @Override
    public void onSearchKeywordLoad() {
        List<String> words = HotWordManager.INSTANCE.getTemplateHotWordStringList();
        // A null list leaves the shown keywords unchanged.
        if (words != null) {
            mRecommendView.setKeywordList(words);
        }
    }

    @Override
    public void onRequestData(@NotNull String keyword) {
        // One loader serves every keyword: a new keyword restarts its paging and drops the answers
        // still due for the previous one.
        if (mSearchLoaderWrapper == null) {
            // Created lazily by the first search.
            mSearchLoaderWrapper = new RecommendSearchLoaderWrapper(null);
        }
        mSearchLoaderWrapper.load(new SearchPageObserverInterface() {
            @Override
            public void onSuccess(@NotNull List<?> list, @NotNull SearchPageStatus pageStatus) {
                // On a search, EMPTY shows the empty state; otherwise results replace the list,
                // and load-more is enabled only for TBC.
                if (pageStatus == SearchPageStatus.EMPTY) {
                    mRecommendView.showEmpty();
                } else {
                    mRecommendView.showSearchResult(new ArrayList<>(list));
                    mRecommendView.setEnableLoadMore(pageStatus == SearchPageStatus.TBC);
                }
            }

            @Override
            public void onError(@NotNull String message, boolean isFirstPage) {
                // Errors on later pages are not shown as an error state here.
                if (isFirstPage) {
                    mRecommendView.setError();
                }
            }
        }, keyword, TemplateFuncPageEnum.RECOMMEND.getStr());
    }

    @Override
    public void onLoadMore() {
        // A load-more before any search is ignored.
        if (mSearchLoaderWrapper == null) {
            return;
        }
        mSearchLoaderWrapper.load(new SearchPageObserverInterface() {
            @Override
            public void onSuccess(@NotNull List<?> list, @NotNull SearchPageStatus pageStatus) {
                // Here EMPTY means there is no more data, not an empty state; other results are
                // appended.
                if (pageStatus == SearchPageStatus.EMPTY) {
                    mRecommendView.setNoMoreData();
                } else {
                    mRecommendView.setLoadMoreResult(new ArrayList<>(list));
                    mRecommendView.setEnableLoadMore(pageStatus == SearchPageStatus.TBC);
                }
            }

            @Override
            public void onError(@NotNull String message, boolean isFirstPage) {
                // Any error ends the load-more, whatever the page.
                mRecommendView.finishLoadMore();
            }
        }, null, TemplateFuncPageEnum.RECOMMEND.getStr());
    }
}
