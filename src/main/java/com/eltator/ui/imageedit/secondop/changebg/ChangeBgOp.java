/*
 * Runs the change-background editing step. It builds the picker panel and the overlay, turns each
 * pick (template, material, user file, video or transparent) into a bitmap, a video path or null,
 * writes that into the working edit record, and refreshes the canvas and the fusion layers. Picks
 * arrive through onItemSelected and onBgSelected. Images are decoded by Glide on a background
 * thread and video goes through a resource download; both end in doChangeBg on the UI thread. In
 * template mode the first pick instead runs the template's recommendation chains in the
 * background. lastBgItem holds the latest choice for confirm statistics, pro flags and the editing
 * template, and onConfirm or onCancel end the step through clean.
 */
package com.eltator.ui.imageedit.secondop.changebg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Objects;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.model.HotWordManager;
import com.eltator.model.JsChanllengeInfo;
import com.eltator.model.MaterialItem;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.template.ChangeBgItemEntity;
import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.NewRecommendChainFactory;
import com.eltator.model.template.TemplateListItem;
import com.eltator.newnet.ResourceDownloadUtils;
import com.eltator.pay.manager.ProManager;
import com.eltator.report.ChangeBgReporter;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.helper.VideoHelper;
import com.eltator.ui.imageedit.EditingTemplateOp;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.favorite.Callback;
import com.eltator.ui.imageedit.favorite.ChangeBgFavoriteManager;
import com.eltator.ui.imageedit.favorite.FavoriteGuideManager;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.config.ChangeBgCornerConfig;
import com.eltator.ui.imageedit.secondop.config.ChangeBgTouchConfig;
import com.eltator.ui.imageedit.secondop.fusion.FusionChangeBgHelper;
import com.eltator.ui.imageedit.secondop.fusion.FusionState;
import com.eltator.ui.imageedit.secondop.recommend.chain.RealPositionOp;
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChain;
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChainFilter;
import com.eltator.ui.imageedit.secondop.signature.SignatureMover;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;
import com.eltator.ui.imageedit.secondop.view.base.OnDeleteListener;
import com.eltator.ui.imageedit.secondop.view.bg.ChangeBgSearchLoaderWrapper;
import com.eltator.ui.imageedit.secondop.view.bg.ChangeBgSecondOpView;
import com.eltator.ui.imageedit.secondop.view.listener.OnAddAlbumClickListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnAddToFavListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnItemSelectedListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnRandomSelectListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnRequestDataListener;
import com.eltator.ui.imageedit.secondop.view.listener.OnSearchKeywordLoadListener;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus;
import com.eltator.ui.imageedit.util.BitmapUtils;
import com.eltator.ui.imageedit.widget.ComparableOverlayLayout;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.template.TemplateStaticHolder;
import com.eltator.util.OperationRule;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

/**
 * Change background operation
 */

public class ChangeBgOp extends AbsSecondLevelOp implements BgSelectView.OnBgSelectedListener,
        ComparableOverlayLayout.CompareCallback,
        EditingTemplateOp,
        OnRandomSelectListener,
        OnItemSelectedListener, OnAddToFavListener, OnRequestDataListener, OnDeleteListener<Object>, OnSearchKeywordLoadListener, OnAddAlbumClickListener {

    /**
     * Switches statistics event names on confirm and select, and stops showGuideOnce from
     * revealing the fusion helper; set through setIsGuide, which also forwards it to
     * mRealChangeBgOp.
     */
    private boolean isGuide = false;
    /**
     * Notified from applyLoadedBitmap after a still-image background is applied; video and
     * transparent picks do not reach it.
     */
    private OnBgChangedListener mBgChangedListener;
    /**
     * Created in createOverlayView; startLoading and stopLoading check it for null so they can run
     * before the overlay exists.
     */
    private ChangeBgOverlayView mOverlayView;
    private FrameLayout mOverlayRoot;
    /**
     * Bottom panel built in createOperationView; every listener set on it points back to this op.
     */
    private ChangeBgSecondOpView changeBgSecondOpView;
    /**
     * When non-null, createOverlayView strips the record down to the character or sticker with
     * this id, and confirm and the pre-confirm tip check its word-sticker edit state; null leaves
     * characters and stickers as they are.
     */
    @Nullable
    private Paster mPasterToKeep;//要保留
    /**
     * Fusion background from the latest refreshFusions call when it came from a video frame, null
     * for still images; transFirstFrame copies it into the record on confirm before clean resets
     * it.
     */
    private Bitmap mVideoFirstFrame;
    /**
     * Read by getTargetLabel; only the first constructor sets it, the paster constructors leave it
     * null.
     */
    private String categoryCode;

    /**
     * Built in init from the menu item and asked for the panel data in createOperationView.
     */
    private ChangeBgMenuFetcher changeBgMenuFetcher;
    /**
     * Set in onAnimationEnd; selectToChallengeBg waits for it, so challenge data that sendData
     * receives earlier is applied when the animation finishes.
     */
    private boolean mAnimationEnd;
    /**
     * Set to the material id for MaterialItem picks and cleared for template picks; other picks
     * leave the previous value.
     */
    private String materialId;

    /**
     * Holds the current selection (a bitmap, a video path, or null for transparent) with its size,
     * the cached video first frame, and the inverse reduction matrix used by getReducedMatrix.
     */
    private RealChangeBgOp mRealChangeBgOp;
    /**
     * Result of generateGroups; statistics index it by BgItem.groupIndex behind a bounds check
     * that falls back to an empty group name.
     */
    private List<ChangeBgMenuGroup> mChangeBgMenuGroups;
    /**
     * Latest pick. The shared sTransparentItem and sUserItem mark transparent and user-file picks;
     * null before any pick and after an album selection.
     */
    private BgSelectView.BgItem lastBgItem;
    /**
     * Canvas size used when the transparent background is chosen; captured when the overlay is
     * created and captured again after the template recommendations have run.
     */
    private Point mOriginBgSize;
    /**
     * Challenge info received through sendData; when set, onAnimationEnd selects its template code
     * unless a template op takes precedence.
     */
    private JsChanllengeInfo mChallengeData;
    /**
     * Used by doChangeBg to move a lone, non-stable character to the recommended position for the
     * picked template.
     */
    private RealPositionOp realPositionOp;
    private MenuEditingModel.Item mFusionMenuItem;
    /**
     * Created in createOperationView and handed the overlay in createOverlayView, so the panel has
     * to exist before the overlay is built.
     */
    private FusionChangeBgHelper fusionChangeBgHelper;
    /**
     * Lets showGuideOnce make the fusion helper visible on the first background change that has
     * characters, and never again.
     */
    private boolean mFirstChangeBg = true;
    /**
     * Initialised in init; its origin signature matrix seeds mRealChangeBgOp, and onCancel cancels
     * it.
     */
    private SignatureMover mSignatureMover;
    /**
     * Created lazily by the first onRequestData and reused by onLoadMore.
     */
    private ChangeBgSearchLoaderWrapper changeBgSearchLoaderWrapper;
    /**
     * In template mode the first pick goes through applyTemplateRecommendations, which clears this
     * flag whether or not a template is found, so later picks load directly.
     */
    private boolean isFirstSelect = true;
    private int originTopMargin = 0;
    /**
     * Registered in init and removed in clean. Both callbacks report whether the overlay is
     * loading, so the menu controller sees the loading state when cancel or confirm is requested.
     */
    private MenuController.CancelConfirmHook onLoadingHook = new MenuController.CancelConfirmHook() {
        @Override
        public boolean onCancel(boolean isConfirm) {
            return isLoading();
        }

        @Override
        public boolean onConfirm() {
            return isLoading();
        }
    };

    /**
     * Constructor with no paster to keep; it is the only one that sets categoryCode, which
     * getTargetLabel checks first.
     */
    public ChangeBgOp(@NonNull Context context, @NonNull ImageEditContext imageEditContext,
                      @NonNull String operationCode, IImageEditView imageEditView, @NonNull MenuController menuController,
                      @Nullable MenuEditingModel.Item merChildItem, String categoryCode, @Nullable MenuEditingModel.Item fusionMenuItem) {
        super(context, imageEditContext, operationCode, imageEditView, menuController);
        mFusionMenuItem = fusionMenuItem;
        this.categoryCode = categoryCode;
        // init reads mContext, mImageEditView and the current edit record, which the base
        // constructor has set.
        init(imageEditView, menuController, merChildItem);
        resetPasterBlend(null);
    }

    /**
     * Keeps one character; createOverlayView drops every other character and all stickers.
     */
    public ChangeBgOp(@NonNull Context context, @NonNull ImageEditContext imageEditContext, @NonNull String operationCode,
                      IImageEditView imageEditView, @NonNull MenuController menuController, ImageEditRecord.Character paster,
                      @Nullable MenuEditingModel.Item merChildItem, @Nullable MenuEditingModel.Item fusionMenuItem) {
        super(context, imageEditContext, operationCode, imageEditView, menuController);
        mPasterToKeep = paster;
        mFusionMenuItem = fusionMenuItem;
        init(imageEditView, menuController, merChildItem);
        resetPasterBlend(paster);
    }

    /**
     * Keeps one sticker; createOverlayView drops every character and every other sticker.
     */
    public ChangeBgOp(@NonNull Context context, @NonNull ImageEditContext imageEditContext, @NonNull String operationCode,
                      IImageEditView imageEditView, @NonNull MenuController menuController, StickerDefault pasterToKeep,
                      @Nullable MenuEditingModel.Item merChildItem, @Nullable MenuEditingModel.Item fusionMenuItem) {
        super(context, imageEditContext, operationCode, imageEditView, menuController);
        mPasterToKeep = pasterToKeep;
        mFusionMenuItem = fusionMenuItem;
        init(imageEditView, menuController, merChildItem);
        resetPasterBlend(pasterToKeep);
    }

    @Override
    public int getOperationViewMode() {
        return 8;
    }

    @Nullable
    @Override
    public View createOperationView() {
        // createOverlayView dereferences fusionChangeBgHelper, so this method has to run before
        // it.
        fusionChangeBgHelper = new FusionChangeBgHelper(mContext, this, null, mImageEditView, mMenuController, mFusionMenuItem, "Photo_RC_Blend_BtnClick");
        changeBgSecondOpView = new ChangeBgSecondOpView(mContext);
        changeBgSecondOpView.setFusionChangeBgHelper(fusionChangeBgHelper);
        // Panel data comes from the fetcher built in init from the menu child item.
        changeBgSecondOpView.setData(changeBgMenuFetcher.fetch());
        changeBgSecondOpView.setAddAlbumClickListener(this);
        changeBgSecondOpView.setOnRandomSelectListener(this);
        changeBgSecondOpView.setOnAddToFavListener(this);
        changeBgSecondOpView.setOnItemSelectedListener(this);
        changeBgSecondOpView.setOnFavDeleteListener(this);
        changeBgSecondOpView.setOnRequestDataListener(this);
        changeBgSecondOpView.setOnSearchKeyWordLoadListener(this);
        changeBgSecondOpView.setKeyboardUpListener(this::openBottomSheet);
        changeBgSecondOpView.setOnSearchClickListener(this::reportSearchClick);
        changeBgSecondOpView.setOnSearchListener(this::reportSearchConfirm);
        // Fusion layers are cleared when the panel opens; refreshFusions rebuilds them after a
        // background is applied.
        mImageEditView.clearAllFusions();
        return changeBgSecondOpView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        // The record is marked as changed and fake transparency is drawn before any pick is made.
        currentEditRecord().setBackgroundChanged(true);
        mImageEditView.setDrawFakeTransparent(true);
        mImageEditView.changeSticker();
        // The size is taken before any pick so that choosing the transparent background can
        // restore the original canvas dimensions.
        mOriginBgSize = new Point(currentEditRecord().getBgWidth(), currentEditRecord().getBgHeight());

        // Character case: only the character whose id matches survives and all stickers go. For
        // characters c1, c2, c3 with c2 kept, the result is characters [c2] and no stickers.
        // Sticker case: only the matching sticker survives, in a CopyOnWriteArrayList, and all
        // characters go.
        if (mPasterToKeep != null) {
            if (mPasterToKeep instanceof ImageEditRecord.Character) {
                currentEditRecord().setCharacters(FpUtils.filter(currentEditRecord().getCharacters(), this::isCharacterKept));
                currentEditRecord().getStickers().clear();
            } else if (mPasterToKeep instanceof StickerDefault) {
                currentEditRecord().getCharacters().clear();
                currentEditRecord().setStickers(FpUtils.filter(currentEditRecord().getStickers(), this::isStickerKept, CopyOnWriteArrayList::new));
            }
        }
        mOverlayView = new ChangeBgOverlayView(mContext);
        mOverlayView.setup(mImageEditView);
        // The compare button stays hidden until doChangeBg sets the overlay up again with its
        // callback.
        mOverlayView.showCompareButton(false);
        // The fusion helper gets the overlay so it can drive comparison on it.
        fusionChangeBgHelper.setComparableOverlay(mOverlayView);
        return mOverlayView;
    }

    @Override
    public boolean isChanged() {
        // Reports a change unconditionally, so the isChanged check in onPreConfirmTip always
        // passes.
        return true;
    }

    @Override
    public boolean isDisplaySaveIcon() {
        return true;
    }

    @Override
    public void onCancel() {
        // The base cancel runs first; clean then drops the extra views, the fusion background, the
        // cached frame and the loading hook.
        super.onCancel();
        clean();
        mSignatureMover.cancel();
        // A failure in the reporter is swallowed so that it cannot stop the cancel.
        try {
            ChangeBgReporter.get().recordChangeBgCancel();
        } catch (Exception e) {
        }
        // init set the panel vertical, so leaving the step turns that off again.
        mMenuController.setSecondOpViewVertical(false);
    }

    @Override
    @Nullable
    public ImageEditRecord onConfirm() {
        // Three outcomes. With no pick or no groups the applied code is cleared. A transparent
        // pick records "transparentBg". Any other pick either reports guide statistics or, outside
        // guide mode, stores its code, cover and schema.
        if (lastBgItem != null && mChangeBgMenuGroups != null) {
            if (BgSelectView.BgItem.sTransparentItem != lastBgItem) {
                if (isGuide) {
                    Map<String, Object> paramPro = StatisticMap.keyValue(
                            "bgCode", lastBgItem.identifie,
                            "bgTypeName", lastBgItem.groupIndex < mChangeBgMenuGroups.size() ? mChangeBgMenuGroups.get(lastBgItem.groupIndex).getGroupName() : "",
                            "bgName", lastBgItem.name
                    );

                    StatisticWrapper.report(mContext, "Photo_Course_BG_Confirm_Menu_BtnClick", paramPro);
                } else {
                    mImageEditContext.setLastApppliedTemplateCode(lastBgItem.identifie);
                    mImageEditContext.setLastApppliedVariousCode(lastBgItem.identifie);
                    if (this.lastBgItem.templateItem != null) {
                        mImageEditContext.setLastApppliedTemplateCover(this.lastBgItem.templateItem.getThumbnailUrl());
                        mImageEditContext.setLastApppliedTemplateSchema(this.lastBgItem.templateItem.getFuncSchema());
                    }
                    if (mImageEditContext.isTemplateAndInTemplateOp()) {
                        // Similarity is 1 when the picked identifier equals the context's template
                        // code, else 0. For example, with context template "T1", picking "T1"
                        // reports 1 and picking "T2" reports 0.
                        int similarity = Objects.equals(lastBgItem.identifie, mImageEditContext.getTemplateCode()) ? 1 : 0;
                        Map<String, Object> paramPro = StatisticMap.keyValue(
                                "similarity", similarity,
                                "toolCode", "CHANGEBG",
                                "templateCode", lastBgItem.identifie,
                                "proMaterial", this.lastBgItem.isPro() ? 1 : 0
                        );
                        StatisticWrapper.report(mContext, "Template_Second_Level_Confirm_BtnClick", paramPro);
                    }
                }
            } else {
                mImageEditContext.setLastApppliedVariousCode("transparentBg");
            }
        } else {
            mImageEditContext.setLastApppliedVariousCode(null);
        }
        currentEditRecord().removeSky();
        setBackgroundAndTranslateCharacter();
        // transFirstFrame has to run before clean, because clean sets mVideoFirstFrame to null.
        transFirstFrame();

        this.clean();
        mImageEditView.notifyActivityFusionShow();
        // With no kept paster, every editable word sticker is locked. With a kept word sticker,
        // only that one is locked. Other kept pasters are left as they are.
        if (mPasterToKeep == null) {
            if (hasCanEditWordSticker()) {
                setAllWordStickerNotCanEdit();
            }
        } else {
            if (mPasterToKeep instanceof WordStickerDefault) {
                ((WordStickerDefault) mPasterToKeep).setCanEdit(false);
            }
        }
        try {
            // Reporter failures are swallowed so the confirm still returns the record.
            ChangeBgReporter.get().recordChangeBgConfirm();
        } catch (Exception e) {
        }
        // Both the working record and the context's current record get their characters marked as
        // not replaceable.
        setAllCharacterCantReplace(currentEditRecord());
        setAllCharacterCantReplace(mImageEditContext.currentRecord());
        mMenuController.setSecondOpViewVertical(false);
        return this.currentEditRecord();
    }

    /**
     * Returns the word-sticker tip in the cases where onConfirm will lock an editable word
     * sticker; otherwise it defers to the base tip.
     */
    @Override
    public String onPreConfirmTip() {
        if (isChanged()) {
            if (mPasterToKeep == null) {
                if (hasCanEditWordSticker()) {
                    return mContext.getResources().getString(R.string.tip_wordsticker_confirm);
                }
            } else {
                if (mPasterToKeep instanceof WordStickerDefault && ((WordStickerDefault) mPasterToKeep).isCanEdit()) {
                    return mContext.getResources().getString(R.string.tip_wordsticker_confirm);
                }
            }
        }
        return super.onPreConfirmTip();
    }

    private void transFirstFrame() {
        // For still images this writes null, because refreshFusions clears the cached frame for
        // non-video backgrounds.
        currentEditRecord().getBackground().setBackgroundVideoFrame(mVideoFirstFrame);
    }

    @Override
    public void onCompare(boolean tapDown) {
        // Holding the compare button hides the video background; releasing it shows it again.
        mImageEditView.hideVideoBgAnimate(tapDown);
    }

    @Override
    public int unlockFlag() {
        // The unlock flag comes from the latest pick and falls back to the base value when nothing
        // is picked.
        if (this.lastBgItem != null)
            return this.lastBgItem.unlockFlag;
        return super.unlockFlag();
    }

    @Override
    public int templateFlag() {
        // The template flag is taken only when the pick carries a template item.
        if (this.lastBgItem != null && this.lastBgItem.templateItem != null)
            return this.lastBgItem.templateItem.unlockFlag();
        return super.templateFlag();
    }

    @Override
    public String getProSource() {
        // Only a pro pick changes the source: the transparent pick has its own source, and every
        // other pro pick reports the background source.
        if (null != this.lastBgItem && this.lastBgItem.isPro()) {
            if (BgSelectView.BgItem.sTransparentItem == this.lastBgItem) {
                return ProSource.Companion.getTransparent();
            }
            return ProSource.Companion.getTransBG();
        }
        return super.getProSource();
    }

    @Override
    public boolean isProItem() {
        // Non-pro or absent picks are never pro. A pro transparent pick counts as pro unless the
        // rewarded-transparent experiment is on. A reward-unlockable pick counts as pro unless the
        // rewarded-template experiment is on. Any other pro pick is pro.
        if (null != this.lastBgItem && this.lastBgItem.isPro()) {
            if (BgSelectView.BgItem.sTransparentItem == this.lastBgItem) {
                return !OperationRule.isRewardTransparentBgAB(mContext);
            }
            if (this.lastBgItem.canRewardUnlock()) {
                return !OperationRule.isRewardTemplateAB(mContext);
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateSaveSnapshotProIcon() {
        // The icon shows if the record already holds a pro item, the current pick is pro, or the
        // transparent background is chosen, whatever its pro flag.
        mMenuController.showSecondSaveSnapShotPro(currentEditRecord().hasProItem() || isProItem()
                || lastBgItem == BgSelectView.BgItem.sTransparentItem);
    }

    @Override
    public boolean isLoading() {
        return mOverlayView.isLoading();
    }

    @Override
    @Nullable
    public TemplateListItem getEditingTemplate() {
        if (lastBgItem == null) {
            return null;
        }
        return lastBgItem.templateItem;
    }

    @Override
    public Matrix getReducedMatrix(@NonNull Matrix matrix) {
        // The input matrix is copied first, so the caller's matrix is not changed by the
        // concatenation.
        Matrix reducedMatrix = new Matrix(matrix);
        reducedMatrix.postConcat(mRealChangeBgOp.getInvertReductionMatrix());
        return reducedMatrix;
    }

    public static boolean isSameTemplateCode(String code, TemplateListItem template) {
        return Objects.equals(code, template.getTemplateCode());
    }

    private boolean isCurrentTemplate(final TemplateListItem item) {
        return isSameTemplateCode(mImageEditContext.getTemplateCode(), item);
    }

    private boolean isSelectedTemplate(final TemplateListItem item) {
        return isSameTemplateCode(mImageEditContext.getTemplateCode(), item);
    }

    @Override
    public String getToolCode() {
        // Used as the toolCode value in search and selection statistics.
        return "CHANGEBG";
    }

    public void setBgChangedListener(OnBgChangedListener bgChangedListener) {
        mBgChangedListener = bgChangedListener;
    }

    @Override
    @NonNull
    public String getTargetLabel() {
        // Checked in order: a GLOBAL category, a BACKGROUND category, then the kept paster's id,
        // and otherwise an empty string.
        if ("GLOBAL".equals(categoryCode)) {
            return globalLabel();
        } else if ("BACKGROUND".equals(categoryCode)) {
            return backgroundLabel();
        } else if (mPasterToKeep != null) {
            return mPasterToKeep.getId();
        } else {
            return "";
        }
    }

    /**
     * Finds the current template, downloads and applies its recommendation chains in the background,
     * then refreshes the background on the UI thread.
     */
    private void applyTemplateRecommendations() {
        TemplateListItem templateItem = null;
        // Modes 0 and 2 search a template list for the context's template code, and modes 1 and 3
        // take the holder's current item; any other mode leaves the template null.
        switch (TemplateStaticHolder.INSTANCE.getCurrentMode()) {
            case 0:
                List<TemplateListItem> configTemplateList = Configs.get().getTemplateList();
                templateItem = FpUtils.findFirst(configTemplateList, this::isCurrentTemplate).orElse(null);
                break;
            case 1:
                templateItem = TemplateStaticHolder.INSTANCE.getTemplateListItem();
                break;
            case 2:
                List<TemplateListItem> templateList = TemplateStaticHolder.INSTANCE.getTemplateModel().getTemplateList();
                templateItem = FpUtils.findFirst(templateList, this::isSelectedTemplate).orElse(null);
                break;
            case 3:
                templateItem = TemplateStaticHolder.INSTANCE.getTemplateListItem();
                break;
            default:
                break;
        }

        // With no template, loading is stopped on the UI thread, but the method still goes on to
        // clear isFirstSelect and select the person character.
        if (templateItem == null) {
            VersaExecutor.uiThread().execute(this::cancelLoading);
        } else {
            // A template without layer configuration stops loading and returns early, so the
            // person character is not selected on this path.
            if (templateItem.getConfig() == null || templateItem.getConfig().getLayerConfig() == null) {
                VersaExecutor.uiThread().execute(this::cancelLoading);
                isFirstSelect = false;
                return;
            }
            // The context is pointed at the resolved template only inside a template op.
            if (mImageEditContext.isTemplateAndInTemplateOp()) {
                mImageEditContext.setTemplateListItem(templateItem);
            }
            List<LayerConfig> layerConfigs = templateItem.getConfig().getLayerConfig();
            try {
                // The factory is given two empty character lists.
                NewRecommendChainFactory chainFactory = new NewRecommendChainFactory(mContext, null, null, mImageEditContext, new LinkedList<ImageEditRecord.Character>(), new LinkedList<ImageEditRecord.Character>());
                List<RecommendChain> recommendChains = new ArrayList<>();
                // Null layer configs are skipped; each remaining config adds its chains to one
                // shared list.
                for (LayerConfig layerConfig : layerConfigs) {
                    if (layerConfig == null) {
                        continue;
                    }
                    recommendChains.addAll(chainFactory.getRecommendChain(layerConfig));
                }
                ImageEditRecord record = currentEditRecord();
                ImageEditContext context = mImageEditContext;
                // Chains are filtered against the working record, the template schema and the
                // first-op and select-photo-first flags before anything is downloaded.
                RecommendChainFilter recommendChainFilter = new RecommendChainFilter(record, context.getTemplateSchema(), context.isFirstSecondOp(), context.isSelectPhotoFirst());
                recommendChainFilter.filter(recommendChains);
                // The download loop finishes for every chain before the first operate call, and
                // both loops run on this background thread.
                for (RecommendChain recommendChain : recommendChains) {
                    recommendChain.download();
                }
                for (RecommendChain recommendChain : recommendChains) {
                    recommendChain.operate(mImageEditContext.currentRecord(), currentEditRecord(), mImageEditView);
                }
            } catch (Exception e) {
                VersaExecutor.uiThread().execute(this::showApplyTemplateFailed);
            }
            // The bitmap or video frame is read here, on the background thread, and passed into
            // the UI-thread refresh.
            Bitmap backgroundBitmapOrVideoFrame = currentEditRecord().getBackground().getBackgroundBitmapOrVideoFrame();

            VersaExecutor.uiThread().execute(() -> onTemplateBackgroundReady(backgroundBitmapOrVideoFrame));
        }

        isFirstSelect = false;
        // Runs after the refresh has been queued, on the same UI executor, and selects the first
        // matching person character.
        VersaExecutor.uiThread().execute(this::selectPersonCharacter);
    }

    private void init(@NonNull IImageEditView imageEditView, @NonNull MenuController menuController, @Nullable MenuEditingModel.Item merChildItem) {
        // Both the fetcher and the groups are built from the same menu child item.
        changeBgMenuFetcher = new ChangeBgMenuFetcher(mContext, merChildItem);
        mChangeBgMenuGroups = generateGroups(merChildItem);
        // Paired with removeCancelConfirmHook in clean, which both cancel and confirm call.
        menuController.addCancelConfirmHook(onLoadingHook);
        mSignatureMover = new SignatureMover(imageEditView);
        // The signature mover is initialised before mRealChangeBgOp is built, because its origin
        // matrix is passed into it.
        mSignatureMover.init();
        mRealChangeBgOp = new RealChangeBgOp(mImageEditView, mSignatureMover.getOriginSignatureMatrix(), currentEditRecord());
        realPositionOp = new RealPositionOp();
        menuController.setSecondOpViewVertical(true);
    }

    /**
     * Builds the menu groups from the child items, resolving each resource code to a template.
     */
    private List<ChangeBgMenuGroup> generateGroups(MenuEditingModel.Item item) {
        // The configured template list is what each resource code is resolved against, in every
        // mode.
        List<TemplateListItem> templateList = Configs.get().getTemplateList();
        // A null item or childList gives an empty group list, not null.
        if (item != null && item.childList != null) {
            TemplateStaticHolder holder = TemplateStaticHolder.INSTANCE;
            List<ChangeBgMenuGroup> groups;
            // Each mode maps every menu child to a group of templates. A resource code maps to the
            // first configured template with that code, and codes with no match are filtered out.
            // For example, resources [a, x, b] with only a and b configured give [a, b].
            switch (holder.getCurrentMode()) {
                case 1:
                    groups = FpUtils.map(item.childList, child -> {
                        List<String> resources = child.resources;
                        List<TemplateListItem> templates;
                        if (resources != null) {
                            templates = FpUtils.filter(FpUtils.map(resources, code -> FpUtils.findFirst(templateList, template -> isSameTemplateCode(code, template)).orElse(null)), template -> template != null);
                        } else {
                            templates = new ArrayList<>();
                        }
                        // In mode 1, the child whose code equals the holder's category code gets
                        // the holder's template inserted at the front of its list.
                        if (Objects.equals(child.code, TemplateStaticHolder.INSTANCE.getTemplateCategoryCode())) {
                            templates.add(0, TemplateStaticHolder.INSTANCE.getTemplateListItem());
                        }
                        return new ChangeBgMenuGroupImpl(child.name, child.getChangeBGTextBGColor(), templates);
                    });
                    break;
                case 2:
                    groups = FpUtils.map(item.childList, child -> {
                        List<String> resources = child.resources;
                        List<TemplateListItem> templates = resources != null
                                ? FpUtils.filter(FpUtils.map(resources, code -> FpUtils.findFirst(templateList, template -> isSameTemplateCode(code, template)).orElse(null)), template -> template != null)
                                : new ArrayList<>();
                        return new ChangeBgMenuGroupImpl(child.name, child.getChangeBGTextBGColor(), templates);
                    });
                    // In mode 2, when the holder has a template model, a group with its category
                    // name and all its templates is put first.
                    if (holder.getTemplateModel() != null) {
                        groups.add(0, new ChangeBgMenuGroupImpl(holder.getTemplateModel().getTemplateCategoryName(), -30596,
                                FpUtils.map(holder.getTemplateModel().getTemplateList(), template -> template)));
                    }
                    break;
                case 3:
                    groups = FpUtils.map(item.childList, child -> {
                        List<String> resources = child.resources;
                        List<TemplateListItem> templates = resources != null
                                ? FpUtils.filter(FpUtils.map(resources, code -> FpUtils.findFirst(templateList, template -> isSameTemplateCode(code, template)).orElse(null)), template -> template != null)
                                : new ArrayList<>();
                        return new ChangeBgMenuGroupImpl(child.name, child.getChangeBGTextBGColor(), templates);
                    });
                    // In mode 3, when the holder has a template item, a single-item group with its
                    // category name is put first.
                    if (holder.getTemplateListItem() != null) {
                        List<TemplateListItem> templateItems = new ArrayList<>();
                        templateItems.add(holder.getTemplateListItem());
                        groups.add(0, new ChangeBgMenuGroupImpl(holder.getTemplateCategoryName(), -30596, templateItems));
                    }
                    break;
                default:
                    groups = FpUtils.map(item.childList, child -> {
                        List<String> resources = child.resources;
                        List<TemplateListItem> templates = resources != null
                                ? FpUtils.filter(FpUtils.map(resources, code -> FpUtils.findFirst(templateList, template -> isSameTemplateCode(code, template)).orElse(null)), template -> template != null)
                                : new ArrayList<>();
                        return new ChangeBgMenuGroupImpl(child.name, child.getChangeBGTextBGColor(), templates);
                    });
                    break;
            }
            // Without pro access, pro templates are dropped and groups left empty are removed
            if (!ProManager.getInstance().isProEnable()) {
                // Both loops step their index back after a removal so the element that slides into
                // the freed slot is checked too. For pro, free, pro the first removal gives free,
                // pro, j returns to 0, and the result is the free item alone. A group emptied this
                // way is removed from the group list.
                for (int i = 0; i < groups.size(); i++) {
                    List<TemplateListItem> items = groups.get(i).getItems();
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            if (items.get(j).isPro()) {
                                items.remove(j);
                                j--;
                            }
                        }
                    }
                    if (items == null || items.size() == 0) {
                        groups.remove(i);
                        i--;
                    }
                }
            }
            return groups;
        }
        return new ArrayList<>();
    }

    private void reportSearchClick() {
        // Reports a tap on the search entry, tagged with this tool's code.
        StatisticWrapper.report(mContext, "SecondSearch_btnClick", "toolCode", getToolCode());
    }

    private void reportSearchConfirm(String tab, boolean isDefault) {
        // A hot-word (default) search and a typed search are reported as different events, both
        // carrying the search text.
        if (isDefault) {
            StatisticWrapper.report(mContext, "SecondHotSearch_btnClick", "name", tab, "toolCode", getToolCode());

        } else {
            StatisticWrapper.report(mContext, "SecondSearchConfirm_btnClick", "name", tab, "toolCode", getToolCode());

        }
    }

    public String getMaterialId() {
        // Null unless the latest material-type pick set it.
        return this.materialId;
    }

    @Override
    public void onRandomSelect() {

    }

    @Override
    public void onAlbumSelected() {
        // Clearing the pick makes confirm record a null applied code and makes the pro checks fall
        // back to the base values.
        lastBgItem = null;
    }

    @Override
    public void onAddAlbumClick() {
        // Opens the photo picker with bottom-slide enter animations.
        SelectPhotoActivity.startWorkspaceGetImage(mContext, 5, R.anim.push_bottom_in, R.anim.invariant);
    }

    @Override
    public void onAnimationEnd() {
        // The video background is stopped before the initial selection is made.
        mImageEditView.stopVideoBg();
        syncFirstFloorViews();
        mAnimationEnd = true;
        // The initial selection, in priority: the context's template code inside a template op
        // when it is set and not "transparentBg", then pending challenge data, and otherwise the
        // transparent background.
        if (mImageEditContext.isTemplateAndInTemplateOp() && !Objects.equals("transparentBg", templateCode) && templateCode != null) {
            changeBgSecondOpView.selectByTemplateCode(templateCode);
        } else if (mChallengeData != null) {
            selectToChallengeBg();
        } else {
            changeBgSecondOpView.selectTransparentBg();
        }
        // The favorite guide is shown on the panel after the initial selection.
        FavoriteGuideManager.getInstance().showGuideView("CHANGE_BG_FAVORITE_GUIDE", changeBgSecondOpView);
    }

    @Override
    public void sendData(Object obj) {
        super.sendData(obj);
        // Challenge info is stored and applied right away when the entry animation has ended;
        // otherwise onAnimationEnd applies it.
        if (obj instanceof JsChanllengeInfo) {
            mChallengeData = (JsChanllengeInfo) obj;
            selectToChallengeBg();
        }
    }

    public void setIsGuide(boolean isGuide) {
        // mRealChangeBgOp is created in init, so this setter is usable only after construction.
        this.isGuide = isGuide;
        mRealChangeBgOp.setGuideMode(isGuide);
    }

    @Override
    public void setConerAndTouchConfig() {
        // Installs the change-background corner and touch configs on the draggable container.
        mImageEditView.setDraggableContainerCornerConfig(new ChangeBgCornerConfig());
        mImageEditView.setDraggableContainerTouchConfig(new ChangeBgTouchConfig());
    }

    @Override
    public void showTemplateGuideIfNece() {
        showTemplateGuideIfNecessary();
    }

    private void selectToChallengeBg() {
        // Does nothing until both challenge data and the end of the entry animation are present,
        // so sendData and onAnimationEnd can arrive in either order.
        if (mChallengeData == null || !mAnimationEnd) {
            return;
        }
        changeBgSecondOpView.selectByTemplateCode(mChallengeData.getCode());
    }

    private void selectPersonCharacter() {
        for (ImageEditRecord.Character character : currentEditRecord().getCharacters()) {
            ISegmenteeCategory category = character.getSegmenteeCategory();
            // Stops at the first character whose segmentee category key equals "16"; characters
            // with no category are skipped.
            if (category != null && String.valueOf(16).equals(category.getCategoryKey())) {
                mImageEditView.onCharacterSelect(character.getId());
                break;
            }
        }
    }

    private void showLoadingOverlay() {
        // The overlay is prepared from a bitmap with the fake background before loading starts.
        mOverlayView.prepare(mImageEditView.genBitmapWithFakeBg(null));
        startLoading();
    }

    private void onBgDownloadFailed() {
        // Loading is stopped and the failure toast is shown on the UI thread.
        stopLoading();
        Utils.showToast(mContext, mContext.getString(R.string.down_bg_failed));
    }

    private void applyLoadedBitmap(Bitmap bitmap, TemplateListItem templateItem) {
        // Order matters: stop the video, record the bitmap with its own size as the selection,
        // apply it through doChangeBg, then stop loading and notify the listener.
        mImageEditView.stopVideoBg();
        mRealChangeBgOp.select(bitmap, bitmap.getWidth(), bitmap.getHeight());
        doChangeBg(templateItem);
        stopLoading();
        if (mBgChangedListener != null) {
            mBgChangedListener.onBgChanged();
        }
    }

    private void loadBitmap(Uri bgUri, TemplateListItem templateItem) {
        // Decoding runs on a background executor; the results come back to the UI thread inside
        // loadBitmapWithTimeout.
        VersaExecutor.background().execute(() -> this.loadBitmapWithTimeout(bgUri, templateItem));
    }

    public void changeBg(String file) {
        // Asset URIs are parsed as given, while anything else is treated as a file path. For
        // example, "/sdcard/bg.jpg" becomes a file URI through Uri.fromFile.
        if (file.startsWith("file:///android_asset/")) {
            loadBitmap(Uri.parse(file), null);
        } else {
            loadBitmap(Uri.fromFile(new File(file)), null);
        }
        // The panel selection is cleared and the user-file marker is set right away, before the
        // asynchronous load finishes.
        changeBgSecondOpView.cleanSelected();
        lastBgItem = BgSelectView.BgItem.sUserItem;
        invalidateSaveSnapshotProIcon();
    }

    @Override
    public void onBgSelected(BgSelectView.BgItem bgItem, int position) {
        // The bounds check returns an empty group name when the item's group index is past the
        // group list.
        String groupName = bgItem.groupIndex < mChangeBgMenuGroups.size() ? this.mChangeBgMenuGroups.get(bgItem.groupIndex).getGroupName() : "";
        Map<String, Object> params = StatisticMap.keyValue(
                "toolCode", "CHANGEBG",
                "bgCode", bgItem.identifie,
                "bgName", bgItem.name,
                "themeTypeName", groupName,
                "templateCode", bgItem.identifie,
                "from", mImageEditContext.getTemplateFrom(),
                "proMaterial", (bgItem.templateItem != null && bgItem.templateItem.isPro()) ? 1 : 0);
        // Guide mode reports under a different event name with the same parameters.
        StatisticWrapper.report(this.mContext, isGuide ? "Photo_Course_Box_BtnClick" : "Photo_Second_Level_Menu_BtnClick", params);
        if (mImageEditContext != null && mImageEditContext.isTemplateAndInTemplateOp()) {
            Map<String, Object> paramPro = StatisticMap.keyValue("toolCode", "CHANGEBG", "templateCode", bgItem.identifie, "from", mImageEditContext.isFromDoSame() ? "makeTheSame" : null);
            StatisticWrapper.report(mContext, "Template_Second_Level_Menu_BtnClick", paramPro);
        }
        setSelectedItemId(bgItem.identifie);
        // In a template op, the first pick with a non-transparent schema prepares the overlay from
        // the content bitmap and runs the recommendations on a background thread. That call clears
        // isFirstSelect, so later picks take the direct branch.
        if (mImageEditContext.isTemplateAndInTemplateOp() && isFirstSelect && !"transparentBg".equals(mImageEditContext.getTemplateSchema().getCode())) {
            mOverlayView.prepare(mImageEditView.genContentBitmap());
            startLoading();
            this.lastBgItem = bgItem;
            VersaExecutor.background().submit(this::applyTemplateRecommendations);
        } else {
            // Direct branch: the record is marked changed and the pick is loaded according to its
            // type.
            currentEditRecord().setBackgroundChanged(true);
            try {
                ChangeBgReporter.get().recordChangeBgSelect(bgItem.name);
            } catch (Exception e) {
            }
            // Dynamic items load as video, items with an image URI load as bitmaps, and anything
            // else only shows the failure toast, while lastBgItem is still updated.
            if (bgItem.isDynamic) {
                loadVideo(bgItem.identifie, bgItem.videoUri, position, bgItem.templateItem);
            } else if (bgItem.imgUri != null) {
                loadBitmap(Uri.parse(bgItem.imgUri), bgItem.templateItem);
            } else {
                Utils.showToast(mContext, mContext.getString(R.string.down_bg_failed));
            }
            this.lastBgItem = bgItem;
        }
    }

    @Override
    public boolean onItemSelected(@Nullable Object o, int index, int position, boolean isSearch, boolean fromFavorite) {
        // The search flag is stored before dispatch so later statistics can tell search picks
        // apart.
        this.isSearch = isSearch;
        if (o instanceof TemplateListItem) {
            materialId = null;
            TemplateListItem item = (TemplateListItem) o;
            // A favorite whose template has been removed is rejected with a toast and reported as
            // not handled.
            if (item.getRemoved() == 1) {
                Toast.makeText(mContext, mContext.getString(R.string.fav_background_has_been_removed), Toast.LENGTH_SHORT).show();
                return false;
            }
            ChangeBgMenuItem.Companion companion = ChangeBgMenuItem.Companion;
            // Dynamic templates pass the cover URL and the video URL with a music flag; static
            // templates pass the background URL and the cover. Both are handed to onBgSelected
            // with position 0.
            onBgSelected(companion.isDynamic(item)
                    ? new BgSelectView.BgItem(0, item.getTemplateName(), item.getTemplateCode(),
                    companion.getCoverUrl(item), companion.getBgVideoUrl(item), 0, companion.isMusic(item), item,
                    item.isPro())
                    : new BgSelectView.BgItem(0, item.getTemplateName(), item.getTemplateCode(),
                    companion.getBgUrl(item), companion.getCoverUrl(item), 0, item, item.isPro()), 0);
            String templateCode = item.getTemplateCode();
            if (isSearch) {
                StatisticWrapper.report(mContext, "SecondSearchResult_btnClick", "toolCode", getToolCode(),
                        "position", position, "templateCode", templateCode);
            }
            if (fromFavorite) {
                StatisticWrapper.report(mContext, "MaterialCollectionUse_btnClick", "templateCode", templateCode);
            }
            // On the first second-level op entered from the toolbox cutout, the pick is also
            // reported with the toolbox tool name.
            if (mImageEditContext.isFirstSecondOp()) {
                EditEntrance.TYPE fromType = mImageEditContext.getFromType();
                EditEntrance.TYPE type = EditEntrance.TYPE.TOOLBOX_CUTOUT;
                if (fromType == type) {
                    StatisticWrapper.report(mContext, "ToolCase_Second_level_menu_btnClick", "toolName",
                            type.getValue(), "templateCode", templateCode);
                }
            }
            invalidateSaveSnapshotProIcon();
            return true;
        }
        if (o instanceof MaterialItem) {
            MaterialItem item = (MaterialItem) o;
            materialId = item.getMaterialId();
            // Materials use their id as both name and identifier, and their URL as both image and
            // cover; they are never marked pro.
            onBgSelected(new BgSelectView.BgItem(0, item.getMaterialId(), item.getMaterialId(), item.getUrl(),
                    item.getUrl(), 0, null, false), 0);
            if (isSearch) {
                StatisticWrapper.report(mContext, "SecondSearchResult_btnClick", "toolCode", getToolCode(),
                        "position", position, "materialId", item.getMaterialId());
            }
            if (mImageEditContext.isFirstSecondOp()) {
                EditEntrance.TYPE fromType = mImageEditContext.getFromType();
                EditEntrance.TYPE type = EditEntrance.TYPE.TOOLBOX_CUTOUT;
                if (fromType == type) {
                    StatisticWrapper.report(mContext, "ToolCase_Second_level_menu_btnClick", "toolName",
                            type.getValue(), "templateCode", materialId);
                }
            }
            invalidateSaveSnapshotProIcon();
            return true;
        }
        if (o instanceof ChangeBgTransparentItem) {
            // The transparent entry is handled and the pro icon is refreshed right after.
            onTransparentBgSelected();
            invalidateSaveSnapshotProIcon();
            return true;
        }
        // Any other object type is left unhandled.
        return false;
    }

    @Override
    public void onTransparentBgSelected() {
        // The transparent pick is reported with proMaterial 1.
        Map<String, Object> params = StatisticMap.keyValue("toolCode", "CHANGEBG", "templateCode", "transparentBg", "from",
                mImageEditContext.getTemplateFrom(), "proMaterial", 1);
        StatisticWrapper.report(mContext, "Photo_Second_Level_Menu_BtnClick", params);
        lastBgItem = BgSelectView.BgItem.sTransparentItem;
        setSelectedItemId("transparentBg");
        mImageEditView.stopVideoBg();
        currentEditRecord().setBackgroundChanged(true);
        // A null selection with the size captured at overlay creation (or after template
        // recommendations) makes the transparent background keep the original canvas dimensions.
        mRealChangeBgOp.select(null, mOriginBgSize.x, mOriginBgSize.y);
        doChangeBg(null);
        // doChangeBg turns fake transparency off, so it is switched back on and the view redrawn
        // afterwards.
        mImageEditView.setDrawFakeTransparent(true);
        mImageEditView.redraw();
    }

    private void showApplyTemplateFailed() {
        Toast.makeText(mContext, R.string.apply_template_failed, Toast.LENGTH_SHORT).show();
        // Inside a template op, a failed template application also finishes the activity.
        if (mImageEditContext.isTemplateAndInTemplateOp()){
            mMenuController.finishActivity();
        }
    }

    private void onTemplateBackgroundReady(Bitmap background) {
        // The size is captured again because the recommendation chains may have replaced the
        // background.
        mOriginBgSize = new Point(currentEditRecord().getBgWidth(), currentEditRecord().getBgHeight());
        mImageEditView.refreshCurrentWebpListener();
        mImageEditView.onRecommendSelected();
        // adjustBgMatrix also stops loading and sets the overlay up again.
        adjustBgMatrix();
        showTemplateGuideIfNecessary();
        // The fusion layers are rebuilt on the background that the recommendations left behind.
        mImageEditView.setFusionBackground(background);
        mImageEditView.refreshAllFusions(true);
    }

    /**
     * 加载视频类型的Bg
     */
    private void loadVideo(final String bgId, String bgUri, int position, final TemplateListItem templateItem) {
        // The local path depends only on the id, so a second pick of the same video finds the
        // earlier download.
        String path = genResouceFilePath(mContext, bgId);
        if (!ResourceDownloadUtils.getInstance().isDownLoaded(path)) {
            // The downloading toast appears only when the file is not already on disk.
            Utils.showToast(mContext, R.string.downloading);
        }

        ResourceDownloadUtils.getInstance().startDownLoad(mContext, bgUri, path, bgId, new ResourceDownloadUtils.DownLoadCompleteListener() {
            // Stops loading and plays the file. When playback returns no size, nothing is selected
            // and the background stays unchanged.
            private void onDownLoadCompleteInternal(String resourceName, String localPath, String downLoadUrl, Bitmap videoFirstFrame) {
                stopLoading();
                Pair<Integer, Integer> videoInfo = mImageEditView.playVideoWithPath(localPath);
                if (videoInfo != null) {
                    mRealChangeBgOp.select(localPath, videoInfo.first, videoInfo.second);
                    mRealChangeBgOp.saveVideoFirstFrame(videoFirstFrame);
                    doChangeBg(templateItem);
                }
            }

            // Reads the first frame off the main thread, then finishes on the UI thread
            private void postFirstFrame(String localPath, String resourceName, String downLoadUrl) {
                Bitmap videoFirstFrame = VideoHelper.getFirstFrame(localPath);
                VersaExecutor.uiThreadHandler().post(() -> onDownLoadCompleteInternal(resourceName, localPath, downLoadUrl, videoFirstFrame));
            }

            @Override
            public void onDownLoadComplete(String resourceName, String localPath, String downLoadUrl) {
                // With fusion on, the loading overlay is shown and the first frame is read on a
                // background thread before completion continues on the UI thread. Otherwise
                // completion runs at once with no frame, and doChangeBg extracts one later.
                if (FusionState.get().isOn()) {
                    onStartDownload();
                    VersaExecutor.background().execute(() -> postFirstFrame(localPath, resourceName, downLoadUrl));
                } else {
                    onDownLoadCompleteInternal(resourceName, localPath, downLoadUrl, null);
                }
            }

            @Override
            public void onDownLoadFail(String resourceName, String localPath, String downLoadUrl) {
                // A failed download stops loading and shows a fixed English toast.
                stopLoading();
                Utils.showToast(mContext, "Change background failed");
            }

            @Override
            public void onStartDownload() {
                // Same overlay preparation as showLoadingOverlay, triggered by the download
                // itself.
                mOverlayView.prepare(mImageEditView.genBitmapWithFakeBg(null));
                startLoading();
            }

        });
    }

    private void extractVideoFirstFrame(Object bgVideoUri) {
        // The selection is cast to String because only video selections reach this extraction.
        Bitmap videoFirstFrame = VideoHelper.getFirstFrame((String) bgVideoUri);
        VersaExecutor.uiThreadHandler().post(() -> applyVideoFirstFrame(videoFirstFrame));
    }

    private void applyVideoFirstFrame(Bitmap videoFrame) {
        // The frame is applied as a video-derived fusion background, so it is also cached for
        // confirm.
        refreshFusions(videoFrame, true);
    }

    private void refreshFusions(Bitmap fusionBackground, boolean videoFirstFrame) {
        // Sets the fusion background, clears the stored fusion values, and refreshes every fusion
        // layer.
        mImageEditView.setFusionBackground(fusionBackground);
        mImageEditView.getImageEditRecord().getBackground().clearFusionValues();
        mImageEditView.refreshAllFusions(true);
        // The bitmap is cached only when it came from a video; a still image clears the cache, so
        // confirm writes no frame for it.
        if (videoFirstFrame) {
            mVideoFirstFrame = fusionBackground;
        } else {
            mVideoFirstFrame = null;
        }
        // The compare button position is refreshed after the fusion layers change.
        mOverlayView.refreshComparePosition();
    }

    /**
     * 背景图装载完成之后，更新UI
     */

    private void doChangeBg(TemplateListItem templateListItem) {
        final Object selectedBg = mRealChangeBgOp.getSelectedBg();
        // Anything that is not a bitmap is stored as a video path; a null selection from the
        // transparent pick also takes this branch and stores a null path.
        final boolean selectedBitmapBg = selectedBg instanceof Bitmap;
        if (selectedBitmapBg) {
            final Bitmap bitmap = (Bitmap) selectedBg;
            currentEditRecord().setBackgroundImage(ImageCache.fromBitmap(bitmap));
        } else {
            currentEditRecord().setBackgroundVideo((String) selectedBg);
        }
        // Repositioning happens only with exactly one character that is not stable and only for
        // template picks.
        if (currentEditRecord().getCharacters().size() == 1) {
            ImageEditRecord.Character character = currentEditRecord().getCharacters().get(0);
            if (!character.isStable() && templateListItem != null) {
                realPositionOp.operate(currentEditRecord(), character, StickerPositionDefault.getTemplateStickerRecommendPosition(character, templateListItem));
            }
        }
        // Fake transparency is turned off once a real background is set.
        mImageEditView.setDrawFakeTransparent(false);
        mImageEditView.onBackgroundChanged();
        mImageEditView.changeSticker();
        syncFirstFloorViews();
        // The overlay is set up again against the changed view and gets this op as its compare
        // callback.
        mOverlayView.setup(mImageEditView);
        mOverlayView.setCallback(this);
        mImageEditView.onChangeBgSelected();
        // Still images feed the fusion layers directly. Video uses the cached first frame when
        // there is one; otherwise the frame is extracted on a background thread and applied later.
        if (selectedBitmapBg) {
            refreshFusions((Bitmap) selectedBg, false);
        } else {
            Bitmap videoFirstFrame = mRealChangeBgOp.getVideoFirstFrame();
            if (videoFirstFrame != null) {
                refreshFusions(videoFirstFrame, true);
            } else {
                VersaExecutor.background().execute(() -> this.extractVideoFirstFrame(selectedBg));
            }
        }
        showGuideOnce();
    }

    private void showGuideOnce() {
        // Outside guide mode, the fusion helper is revealed on the first change that happens while
        // the record holds characters.
        if (!isGuide) {
            List<ImageEditRecord.Character> characters = currentEditRecord().getCharacters();
            if (characters != null && characters.size() != 0 && mFirstChangeBg) {
                fusionChangeBgHelper.setVisible(true);
                mFirstChangeBg = false;
            }
        }
    }

    public void adjustBgMatrix() {
        // Video backgrounds start playing and still backgrounds stop any video.
        if (!currentEditRecord().getBackground().isVideo()) {
            mImageEditView.stopVideoBg();
        } else {
            mImageEditView.playVideo(currentEditRecord());
        }
        mImageEditView.onBackgroundChanged();
        // Fake transparency is drawn when the background is empty or is not a video. For example,
        // a still image gives true and a playing video gives false.
        mImageEditView.setDrawFakeTransparent(currentEditRecord().getBackground().isEmpty() || !currentEditRecord().getBackground().isVideo());
        stopLoading();
        mOverlayView.setup(mImageEditView);
    }

    private boolean isCharacterKept(ImageEditRecord.Character character) {
        // A character is kept when its id equals the kept paster's id.
        return character.getId().equals(mPasterToKeep.getId());
    }

    private boolean isStickerKept(StickerDefault originSticker) {
        // A sticker is kept when its id equals the kept paster's id.
        return originSticker.getId().equals(mPasterToKeep.getId());
    }

    private void cancelLoading() {
        stopLoading();
    }

    private void openBottomSheet() {
        mMenuController.openBottomSheetView();
    }

    public void setBackgroundAndTranslateCharacter() {
    }

    public interface OnBgChangedListener {
        void onBgChanged();
    }

    private void clean() {
        // Removes the extra first-floor view, the fusion background, the cached frame and the
        // loading hook; both onCancel and onConfirm call it.
        mImageEditView.removeExtFirstFloorView();
        mImageEditView.setFusionBackground(null);
        mVideoFirstFrame = null;
        mMenuController.removeCancelConfirmHook(onLoadingHook);
    }

    private void resetPasterBlend(Paster pasterToKeep) {
        mImageEditView.switchDrawPolicy(currentEditRecord());
    }

    @Override
    public void startLoading() {
        // The overlay may not exist yet; scrolling of the bottom view is disabled in either case.
        if (mOverlayView != null) {
            mOverlayView.startLoading();
        }
        mMenuController.disableScrollForBottomView(true);
    }

    @Override
    public void stopLoading() {
        // Re-enables scrolling of the bottom view even when no overlay exists.
        if (mOverlayView != null) {
            mOverlayView.stopLoading();
        }
        mMenuController.disableScrollForBottomView(false);
    }

    public void syncFirstFloorViews() {
    }

    public void updateFirstFloorViews() {

    }

    public void onSheetScroll(int offset) {
    }

    @Override
    public void updateSecondOpOverlayIfNeed() {
        updateFirstFloorViews();
    }

    @Override
    public void onLoadMore() {
        changeBgSearchLoaderWrapper.load(new SearchPageObserverInterface() {
            @Override
            public void onSuccess(@NotNull List<?> list, @NotNull SearchPageStatus pageStatus) {
                // An empty page ends paging. A TBC page appends its results and keeps load-more
                // enabled, and any other status appends them and turns load-more off.
                if (pageStatus == SearchPageStatus.EMPTY) {
                    changeBgSecondOpView.setNoMoreData();
                } else {
                    changeBgSecondOpView.setLoadMoreResult(list);
                    if (pageStatus == SearchPageStatus.TBC) {
                        changeBgSecondOpView.setEnableLoadMore(true);
                    } else {
                        changeBgSecondOpView.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onError(@NotNull String s, boolean isFirstPage) {
                // On error the load-more spinner finishes, and the error state is shown only for a
                // first page.
                changeBgSecondOpView.finishLoadMore();
                if (isFirstPage) {
                    changeBgSecondOpView.setError();
                }
            }
        }, null);
    }

    @Override
    public void onAddToFav(@Nullable Object o) {
        // Only template items can be added to favorites; other types are ignored.
        if (o instanceof TemplateListItem) {
            TemplateListItem item = (TemplateListItem) o;
            ChangeBgItemEntity entity = item.toChangeBgItemEntity();
            ChangeBgFavoriteManager.getInstance().add(mContext, entity, new Callback() {
                @Override
                public void onSuccess() {
                    // On success the list scrolls to the top and back, the item is marked as a
                    // favorite, the favorite guide is dismissed and the long-press add is
                    // reported. A failure changes nothing.
                    FavoriteGuideManager.getInstance().scrollTopAndBack(changeBgSecondOpView, "CHANGE_BG_FAVORITE_GUIDE");
                    changeBgSecondOpView.addToFavSuccess(o);
                    FavoriteGuideManager.getInstance().dismissGuideView("CHANGE_BG_FAVORITE_GUIDE", changeBgSecondOpView);
                    Map<String, Object> param = StatisticMap.keyValue("templateCode", entity.getTemplateCode());
                    StatisticWrapper.report(mContext, "MaterialCollection_LongClick", param);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    @Override
    public void onDeleteListener(@Nullable Object o) {
        // Only template items are deleted; success removes the item from the panel and failure
        // shows a toast.
        if (o instanceof TemplateListItem) {
            ChangeBgItemEntity entity = ((TemplateListItem) o).toChangeBgItemEntity();
            ChangeBgFavoriteManager.getInstance().delete(entity, new Callback() {
                @Override
                public void onFailure() {
                    Utils.showToast(mContext, mContext.getString(R.string.delete_sticker_failed));
                }

                @Override
                public void onSuccess() {
                    changeBgSecondOpView.deleteFromFavSuccess(o);
                }
            });
        }
    }

    @Override
    public void onSearchKeywordLoad() {
        // The keyword list is set only when the hot-word manager returns a non-null list.
        List<String> changeBgHotWordList = HotWordManager.INSTANCE.getChangeBgHotWordStringList();
        if (changeBgHotWordList != null) {
            changeBgSecondOpView.setKeywordList(changeBgHotWordList);
        }
    }


    @Override
    public void onRequestData(@NotNull String s) {
        // One wrapper serves every query: a new query restarts its paging and drops the answers
        // still due for the previous one, so load-more always continues the most recent search.
        if (changeBgSearchLoaderWrapper == null) {
            changeBgSearchLoaderWrapper = new ChangeBgSearchLoaderWrapper(null);
        }
        changeBgSearchLoaderWrapper.load(new SearchPageObserverInterface() {
            @Override
            public void onSuccess(@NotNull List<?> list, @NotNull SearchPageStatus pageStatus) {
                // An empty result shows the empty state. END results arrive complete in one page,
                // and any other status allows further pages.
                if (pageStatus == SearchPageStatus.EMPTY) {
                    changeBgSecondOpView.showEmpty();
                } else if (pageStatus == SearchPageStatus.END) {
                    // 一页拉取所有数据情况
                    changeBgSecondOpView.showSearchResult(list);
                    changeBgSecondOpView.setEnableLoadMore(false);
                } else {
                    // 可能还有更多数据情况
                    changeBgSecondOpView.showSearchResult(list);
                    changeBgSecondOpView.setEnableLoadMore(true);
                }
            }

            @Override
            public void onError(@NotNull String s, boolean isFirstPage) {
                // Errors change the view only for a first page.
                if (isFirstPage) {
                    changeBgSecondOpView.setError();
                }
            }
        }, s);
    }

    public static String genResouceFilePath(Context context, String materialId) {
        // The file name is the MD5 of the id inside a changeBgVideo folder under the app's files
        // directory.
        File file = new File(context.getFilesDir(), "changeBgVideo/" + FileMD5Verify.getMD5(materialId) + ".mp4");
        return file.getAbsolutePath();
    }

    /**
     * Loads the background bitmap, scaled to the edit size.
     */
    private static Future<Bitmap> getBitmapForBg(Context context, Uri uri) {
        // Glide decodes the URI as ARGB_8888. The transformation returns the bitmap unchanged when
        // it already matches the edit size and otherwise scales it to that size. Two
        // Integer.MIN_VALUE values ask Glide for the original size, and the returned future blocks
        // until the bitmap is ready.
        return GlideApp.with(context).asBitmap().load(uri).transform(new BitmapTransformation() {
            private static final String ID = "for_change_bg";

            @Override
            public Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
                int[] imageSizeForEdit = BitmapUtils.getImageSizeForEdit(bitmap.getWidth(), bitmap.getHeight());
                if (imageSizeForEdit[0] == bitmap.getWidth() && imageSizeForEdit[1] == bitmap.getHeight()) {
                    return bitmap;
                }
                return Bitmap.createScaledBitmap(bitmap, imageSizeForEdit[0], imageSizeForEdit[1], true);
            }

            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest digest) {
                // The fixed id is written into the disk cache key so that transformed results are
                // cached apart from plain decodes.
                digest.update(ID.getBytes(Key.CHARSET));
            }
        }).format(DecodeFormat.PREFER_ARGB_8888).into(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    // Shows the loading overlay only when the bitmap is not ready within 200 ms
    private void loadBitmapWithTimeout(Uri bgUri, TemplateListItem templateItem) {
        // Timeline: a bitmap ready within 200 ms is applied with no overlay. A slower one shows
        // the overlay and gets up to 10 more seconds. A failure or second timeout cancels the
        // request and shows the failure toast, and any error other than the first timeout fails at
        // once.
        Future<Bitmap> bitmapFuture = getBitmapForBg(mContext, bgUri);
        Bitmap bitmap;
        try {
            bitmap = bitmapFuture.get(200, TimeUnit.MILLISECONDS);
        } catch (TimeoutException timeout) {
            VersaExecutor.uiThread().execute(this::showLoadingOverlay);
            try {
                bitmap = bitmapFuture.get(10L, TimeUnit.SECONDS);
            } catch (Exception timeout2) {
                bitmapFuture.cancel(true);
                VersaExecutor.uiThread().execute(this::onBgDownloadFailed);
                return;
            }
        } catch (Exception other) {
            bitmapFuture.cancel(true);
            VersaExecutor.uiThread().execute(this::onBgDownloadFailed);
            return;
        }
        final Bitmap loadedBitmap = bitmap;
        // The bitmap is copied into a final local so the UI-thread lambda can capture it.
        VersaExecutor.uiThread().execute(() -> applyLoadedBitmap(loadedBitmap, templateItem));
    }
}
