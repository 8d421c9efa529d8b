package com.eltator.ui.imageedit;

import com.eltator.R;
import com.eltator.ui.imageedit.event.VideoFirstFrameEvent;
import com.eltator.ui.imageedit.event.VideoProcessErrorEvent;
import com.eltator.ui.imageedit.event.VideoProcessFinishEvent;
import com.eltator.ui.imageedit.secondop.shortsave.VideoGenerator;
import com.eltator.ui.imageedit.share.ShareActivity;
import com.telmetor.baseframework.utils.FileUtil;
import java.util.UUID;
import android.graphics.RectF;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ad.VersaRewardManager;
import com.eltator.model.mkn.MknRecord;
import com.eltator.model.imageedit.NewMagicModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.model.imageedit.ImageMaskModel;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.oss.OnOssUploadListener;
import com.eltator.oss.OssInstance;
import com.eltator.oss.OssUploader;
import com.eltator.oss.UploadObject;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.guide.EditGuide;
import com.eltator.ui.imageedit.guide.GuideHelper;
import com.eltator.ui.imageedit.helper.ApiHelper;
import com.eltator.ui.imageedit.helper.GetMaskHelper;
import com.eltator.ui.imageedit.cache.RecordBackground;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.menu.BackgroundMenu;
import com.eltator.ui.imageedit.menu.CharacterMenu;
import com.eltator.ui.imageedit.menu.GlobalMenu;
import com.eltator.ui.imageedit.menu.Menu;
import com.eltator.ui.imageedit.menu.MenuFilter;
import com.eltator.ui.imageedit.menu.SkyMenu;
import com.eltator.ui.imageedit.menu.StickerMenu;
import com.eltator.ui.imageedit.menu.WordStickerMenu;
import com.eltator.ui.imageedit.secondop.CreateOpException;
import com.eltator.ui.imageedit.menu.MenuItem;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.layer.LayerInfo;
import com.eltator.ui.imageedit.secondop.layer.LayerOp;
import com.eltator.ui.imageedit.util.RecoverableList;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.template.TemplateMessenger;
import com.eltator.ui.template.TemplateSchema;
import com.eltator.util.OperationRule;
import com.eltator.util.SubscriberHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.greenrobot.eventbus.EventBus;

/**
 * The editor's logic behind ImageEditActivity: it opens the picture handed over (or the draft),
 * starts the session and its history, finds the people and the sky in the picture (the server
 * segments the uploaded photo), keeps undo and redo in step with the history, picks the menu of
 * the selected part, and leaves the editor (a draft, or the result screen).
 */
public class ImageEditPresenter implements RecoverableList.ItemStatusListener {
    private static final String TAG = "ImageEditPresenter";
    private static final String KEY_MAGIC_ID = "MAGIC_ID";
    private static final String KEY_MAGIC_RELEASE_ID = "MAGIC_RELEASE_ID";

    /** At start: the server names the magic the next edit opens on (and its release); kept till the next start. */
    public static void updateMagicId(Context context) {
        Context appContext = context.getApplicationContext();
        RetrofitInstance.getInstance().baseService.getNewMagic().compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<NewMagicModel>() {
                    @Override
                    public void onSuccess(NewMagicModel model) {
                        if (model.result != null) {
                            SharedPrefUtil prefs = SharedPrefUtil.getInstance(appContext);
                            prefs.putString(KEY_MAGIC_ID, model.result.magicId);
                            prefs.putString(KEY_MAGIC_RELEASE_ID, model.result.releaseId);
                        }
                    }
                });
    }

    /** The web page of the newest magic release, as the last start heard of it. */
    public static String newMagicUrl(Context context) {
        SharedPrefUtil prefs = SharedPrefUtil.getInstance(context.getApplicationContext());
        return OpenApi.getWapRouter() + "magic?magicId=" + prefs.getString(KEY_MAGIC_ID)
                + "&releaseId=" + prefs.getString(KEY_MAGIC_RELEASE_ID);
    }

    private final ImageEditActivity mActivity;
    private final ImageEditView mView;
    private ImageEditContext mEditContext;
    private ImageEditActivity.Pack mPack;
    private DraftEntity mDraftEntity;
    private TemplateMessenger mTemplateMessenger;
    private Future<?> mSegmentation;
    private Paster mSelectedPaster;
    private boolean mDestroyed;
    private ISecondLevelOp mOpenOp;
    private Menu mMenu;
    private boolean mBackgroundSelected;
    private final VersaRewardManager mRewardManager = new VersaRewardManager();
    private EditGuide mGuide;

    public ImageEditPresenter(ImageEditActivity activity, ImageEditView view) {
        mActivity = activity;
        mView = view;
    }

    public ImageEditContext getEditContext() {
        return mEditContext;
    }

    /** Opens what the intent hands over; false when there is nothing to edit. */
    public boolean start(Intent intent) {
        mPack = ImageEditActivity.popPack(intent.getStringExtra(ImageEditActivity.EXTRA_PACK_KEY));
        mDraftEntity = (DraftEntity) intent.getSerializableExtra(ImageEditActivity.EXTRA_DRAFT_ENTITY);
        mTemplateMessenger = (TemplateMessenger) intent.getSerializableExtra(ImageEditActivity.EXTRA_TEMPLATE_MESSENGER);
        if (intent.getBooleanExtra(ImageEditActivity.EXTRA_GUIDE, false)) {
            // the guide: its own photo with its person, nothing to upload
            ImageEditRecord guideRecord = GuideHelper.getGuideEditRecord(mActivity);
            if (guideRecord == null) {
                return false;
            }
            onRecordLoaded(guideRecord);
            mGuide = new EditGuide(mActivity, mView);
            mGuide.start();
            return true;
        }
        if (mPack == null || mPack.bitmap == null) {
            return false;
        }
        if (mDraftEntity != null && mDraftEntity.getDraftFolder() != null) {
            openDraft(new File(mDraftEntity.getDraftFolder()));
            return true;
        }
        openPhoto();
        return true;
    }

    private void openPhoto() {
        ImageEditRecord record = new ImageEditRecord(ImageCache.fromBitmap(mPack.bitmap));
        onRecordLoaded(record);
        segment(record);
    }

    /** A draft opens as it was saved, its people and stickers included; one that cannot be read opens as its picture. */
    private void openDraft(File folder) {
        mSegmentation = VersaExecutor.background().submit(() -> {
            ImageEditRecord record = new MknRecord().applyMknDraft(folder);
            VersaExecutor.uiThread().execute(() -> {
                if (mDestroyed) {
                    return;
                }
                if (record != null) {
                    onRecordLoaded(record);
                } else {
                    openPhoto();
                }
            });
        });
    }

    /** The session has its first record (a draft is read in the background). */
    private boolean isLoaded() {
        return mEditContext != null;
    }

    /** The session starts with this record as its first. */
    private void onRecordLoaded(ImageEditRecord record) {
        mEditContext = new ImageEditContext(record);
        if (mTemplateMessenger != null) {
            mEditContext.setFromType(mTemplateMessenger.getFromType());
            mEditContext.setTemplateSchema(mTemplateMessenger.isTemplate() ? TemplateSchema.Companion.fromSchema(mTemplateMessenger.getTemplateSchema()) : null,
                    mTemplateMessenger.isSelectPhotoFirst(), false, mTemplateMessenger.isFromSearch() ? "search" : "template");
        }
        mEditContext.getRecords().setItemStatusListener(this);
        mView.setup(mEditContext, mActivity);
        onItemStatusChanged(false);
        showMenuOf(null);
    }

    public void onDestroy() {
        mDestroyed = true;
        if (mSegmentation != null) {
            mSegmentation.cancel(true);
        }
    }

    // ------------------------------------------------------------------ segmentation

    /**
     * The photo goes up, the server finds its people and its sky, and they become the characters
     * and the sky of the first record (and of every record made since, so none loses them).
     */
    private void segment(ImageEditRecord record) {
        final Context context = mActivity.getApplicationContext();
        final Bitmap photo = record.getBackgroundBitmap();
        final String sessionId = mEditContext.getSessionId();
        mSegmentation = VersaExecutor.background().submit(() -> {
            try {
                String url = mPack.ossUploadUrl != null ? mPack.ossUploadUrl.get(30, TimeUnit.SECONDS) : upload(context, photoFile(context, photo));
                ImageMaskModel model = ApiHelper.getMaskMulti(context, sessionId, url).get(30, TimeUnit.SECONDS);
                List<GetMaskHelper.MaskItem> items = GetMaskHelper.maskModelToMaskInfo(context, model);
                VersaExecutor.uiThread().execute(() -> {
                    if (!mDestroyed) {
                        onSegmented(items);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "no segmentation", e);
            }
        });
    }

    private File photoFile(Context context, Bitmap photo) throws Exception {
        if (mPack.file != null) {
            File file = mPack.file.get(30, TimeUnit.SECONDS);
            if (file != null && file.exists()) {
                return file;
            }
        }
        File file = new File(context.getCacheDir(), "edit_" + mEditContext.getSessionId() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Uploads the photo (after signing in to the storage when needed); its address. */
    private static String upload(Context context, File file) throws Exception {
        OssInstance oss = OssInstance.getInstance(context);
        if (!oss.isOssValid()) {
            CountDownLatch auth = new CountDownLatch(1);
            oss.initAuth(auth::countDown);
            auth.await(30, TimeUnit.SECONDS);
        }
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[2];
        new OssUploader().executeUploadTask(context, oss, "edit_" + file.getName(),
                new UploadObject(file.getPath(), UploadObject.isPng(file.getPath()) ? UploadObject.UploadMIME.PNG : UploadObject.UploadMIME.JPG),
                new OnOssUploadListener() {
                    @Override
                    public void onUploadSuccess(String ossKey) {
                        result[0] = ossKey;
                        done.countDown();
                    }

                    @Override
                    public void onUploadFail(String errorCode) {
                        result[1] = errorCode;
                        done.countDown();
                    }
                });
        done.await(30, TimeUnit.SECONDS);
        if (result[0] == null) {
            throw new IllegalStateException("upload failed: " + result[1]);
        }
        return result[0];
    }

    private void onSegmented(List<GetMaskHelper.MaskItem> items) {
        for (ImageEditRecord record : mEditContext.getRecords().getCurrentRecords()) {
            addSegments(record, items);
        }
        mView.updatePasterForContainer();
        mView.redraw();
        showMenuOf(mSelectedPaster);
    }

    /** Each person becomes a character cut out of the background; the sky becomes the sky. */
    static void addSegments(ImageEditRecord record, List<GetMaskHelper.MaskItem> items) {
        Bitmap photo = record.getBackgroundBitmap();
        if (photo == null) {
            return;
        }
        for (GetMaskHelper.MaskItem item : items) {
            Bitmap mask = item.getBitmap();
            Rect bounds = new Rect(item.getPosition().x, item.getPosition().y,
                    item.getPosition().x + mask.getWidth(), item.getPosition().y + mask.getHeight());
            if (MenuEditingModel.Item.CATEGORY_SKY.equals(item.getCategory().getCategoryKey())) {
                if (record.getSky() == null) {
                    Sky sky = new Sky(record.getBackground(), mask, bounds, item.getLabel());
                    sky.setPositionMatrix(translate(bounds));
                    record.setSky(sky);
                }
                continue;
            }
            Bitmap content = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(content);
            canvas.drawBitmap(photo, -bounds.left, -bounds.top, null);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            PasterLabel label = PasterLabel.Companion.newPasterLabel(item.getLabel(), PasterLabel.character, record);
            record.addCharacter(record.new Character(label, item.getBody(), item.getCategory(), content, mask,
                    translate(bounds), ImageEditContext.count()));
        }
        record.setUsedSegment(!record.getCharacters().isEmpty());
        record.asyncBackgroundMask();
    }

    private static Matrix translate(Rect bounds) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(bounds.left, bounds.top);
        return matrix;
    }

    // ------------------------------------------------------------------ history

    public void undo() {
        if (isLoaded() && mOpenOp == null && !mView.isEditing()) {
            mView.undo();
        }
    }

    public void redo() {
        if (isLoaded() && mOpenOp == null && !mView.isEditing()) {
            mView.redo();
        }
    }

    @Override
    public void onItemStatusChanged(boolean canDrop) {
        RecoverableList<ImageEditRecord> records = mEditContext.getRecords();
        mActivity.setUndoRedoState(records.canDrop(), records.canRecover());
    }

    @Override
    public void onDroppedStatusChanged(boolean canRecover) {
        onItemStatusChanged(canRecover);
    }

    void onRecordChanged(ImageEditRecord oldRecord, ImageEditRecord newRecord) {
        if (mGuide != null && newRecord != null) {
            mGuide.onRecordChanged(newRecord);
        }
        if (mSelectedPaster != null && !containsPaster(newRecord, mSelectedPaster)) {
            mSelectedPaster = null;
            showMenuOf(null);
        }
    }

    private static boolean containsPaster(ImageEditRecord record, Paster paster) {
        if (record == null) {
            return false;
        }
        if (paster instanceof Sky) {
            return record.getSky() != null;
        }
        for (Paster own : record.getPasters()) {
            if (own.getId().equals(paster.getId())) {
                return true;
            }
        }
        return !(paster instanceof ImageEditRecord.Character) && paster.getRecord() == null;
    }

    // ------------------------------------------------------------------ menus

    void onPasterSelected(Paster paster) {
        mSelectedPaster = paster;
        mBackgroundSelected = false;
        showMenuOf(paster);
    }

    void onBackgroundClicked() {
        mSelectedPaster = null;
        mBackgroundSelected = false;
        mView.selectPaster(null);
        showMenuOf(null);
    }

    /** A double tap or a Replace corner (the view hands both on here): a replaceable character (a template's person or photo) opens its replacing. */
    void onPasterDoubleClicked(Paster paster) {
        onPasterSelected(paster);
        if (paster instanceof ImageEditRecord.Character && paster.canReplace()) {
            mActivity.showReplaceSheet((ImageEditRecord.Character) paster);
        }
    }

    void onLayerSelected(LayerInfo layerInfo) {
        if (layerInfo instanceof Paster) {
            onPasterSelected((Paster) layerInfo);
        } else {
            // the background's layer has its own menu; any other is the whole picture's
            mSelectedPaster = null;
            mBackgroundSelected = layerInfo instanceof RecordBackground;
            showMenuOf(null);
        }
    }

    void onFusionShow() {
    }

    /** The menu of the selected part (null: the whole picture, or the background when its layer is picked). */
    private void showMenuOf(Paster paster) {
        mMenu = createMenu(paster);
        if (mOpenOp instanceof LayerOp) {
            // the layers tool sets the order drawn: a part picked in it, or kept selected by its Done, is not lifted over the others (onSelect)
            mView.selectPaster(paster);
        } else if (mMenu != null) {
            mMenu.onSelect(mEditContext, mView);
        }
        mActivity.showMenu(menuTitle(paster), mMenu == null ? new ArrayList<MenuItem>() : mMenu.getMenuItems());
    }

    /** The menu built from the loaded menu configuration's category for the part; null when it has none. */
    private Menu createMenu(Paster paster) {
        MenuEditingModel model = Configs.get().getMenuEditingModel();
        if (model == null || model.result == null) {
            return null;
        }
        ImageEditRecord record = mView.getImageEditRecord();
        MenuFilter filter = new MenuFilter(record, mEditContext.getTemplateSchema());
        if (paster == null) {
            return mBackgroundSelected
                    ? menuOf(model, MenuEditingModel.Item.CODE_BACKGROUND, item -> new BackgroundMenu(mActivity, record, item, filter))
                    : menuOf(model, MenuEditingModel.Item.CODE_GLOBAL, item -> new GlobalMenu(mActivity, item, filter));
        }
        if (paster instanceof Sky) {
            return menuOf(model, MenuEditingModel.Item.CODE_SKY, item -> new SkyMenu(mActivity, item, filter));
        }
        if (paster instanceof WordStickerDefault) {
            return menuOf(model, MenuEditingModel.Item.CODE_WORD_STICKER, item -> new WordStickerMenu(mActivity, (WordStickerDefault) paster, item, filter));
        }
        if (paster instanceof StickerDefault) {
            return menuOf(model, MenuEditingModel.Item.CODE_STICKER, item -> new StickerMenu(mActivity, (StickerDefault) paster, item, filter));
        }
        if (paster instanceof ImageEditRecord.Character) {
            ImageEditRecord.Character character = (ImageEditRecord.Character) paster;
            // the category that lists the character's segmented kind, else the person menu
            String key = character.getSegmenteeCategory() == null ? null : character.getSegmenteeCategory().getCategoryKey();
            for (MenuEditingModel.Item item : model.result) {
                if (item.categories != null && item.categories.contains(key)) {
                    return new CharacterMenu(mActivity, character, item, filter);
                }
            }
            return menuOf(model, MenuEditingModel.Item.CODE_PERSON, item -> new CharacterMenu(mActivity, character, item, filter));
        }
        return null;
    }

    private static Menu menuOf(MenuEditingModel model, String code, Function<MenuEditingModel.Item, Menu> factory) {
        for (MenuEditingModel.Item item : model.result) {
            if (code.equals(item.code)) {
                return factory.apply(item);
            }
        }
        return null;
    }

    private String menuTitle(Paster paster) {
        if (paster == null) {
            return mActivity.getString(mBackgroundSelected && mMenu instanceof BackgroundMenu
                    ? com.eltator.R.string.edit_menu_background : com.eltator.R.string.edit_menu_global);
        }
        if (paster instanceof Sky) {
            return mActivity.getString(com.eltator.R.string.edit_menu_sky);
        }
        if (paster instanceof ImageEditRecord.Character) {
            return mActivity.getString(com.eltator.R.string.edit_menu_character) + " " + paster.getId();
        }
        return mActivity.getString(com.eltator.R.string.edit_menu_sticker) + " " + paster.getId();
    }

    /** A tapped entry of the menu shown opens its tool on the part the menu is for. */
    void onMenuItemClicked(int position) {
        Menu menu = mMenu;
        if (menu == null || position < 0 || position >= menu.getMenuItems().size()) {
            return;
        }
        openSecondOp((editContext, view, controller) -> menu.createOp(position, editContext, view, controller));
    }

    /**
     * Opens a tool: it works on a copy of the record on screen, shows its panel under the picture
     * and its overlay over it, and sets what the handles allow.
     */
    void openSecondOp(OpFactory factory) {
        if (!isLoaded() || mOpenOp != null || mView.isEditing()) {
            return;
        }
        mView.pushARecordCopy();
        ISecondLevelOp op = createOp(factory);
        if (op == null) {
            mView.dropAllEditingRecords();
            return;
        }
        mOpenOp = op;
        // first: a tool may set its own touch config as it makes its panel
        op.setConerAndTouchConfig();
        mActivity.showSecondOp(op.createOperationView(), op.getDesc());
        View overlay = op.createOverlayView(mView);
        if (overlay != null) {
            mView.addToFirstFloor(overlay);
        }
        op.invalidateSaveSnapshotProIcon();
        mView.post(() -> {
            if (mOpenOp == op) {
                op.onAnimationEnd();
            }
        });
    }

    /** The tool, or null when it cannot be built here (CreateOpException). */
    private ISecondLevelOp createOp(OpFactory factory) {
        try {
            return factory.create(mEditContext, mView, mActivity);
        } catch (CreateOpException e) {
            Log.w(TAG, "tool not opened", e);
            return null;
        }
    }

    /** Creates a tool for the session, the surface and the screen. */
    interface OpFactory {
        ISecondLevelOp create(ImageEditContext editContext, IImageEditView view, MenuController controller);
    }

    public ISecondLevelOp getOpenOp() {
        return mOpenOp;
    }

    /** The tool's record (with the Pro marks of what it used) becomes the newest of the history. */
    void confirmSecondOp() {
        ISecondLevelOp op = mOpenOp;
        if (op == null || op.isLoading()) {
            return;
        }
        ImageEditRecord result = op.onConfirm();
        if (result != null) {
            if (op.isProItem()) {
                result.setProItem(true);
                mEditContext.setProSource(op.getProSource());
            }
            if (op.unlockFlag() != 0) {
                result.setUnlockFlag(op.unlockFlag());
            }
            if (op.templateFlag() != 0) {
                result.setTemplateFlag(op.templateFlag());
            }
            mView.commitEditingRecord(result);
            mEditContext.onSecondOpConfirmed();
            if (OperationRule.canReward(mActivity, result)) {
                // the ad that unlocks it at next is made ready
                mRewardManager.loadRewardAd(mActivity);
            }
        } else {
            mView.dropAllEditingRecords();
        }
        closeSecondOp();
    }

    void cancelSecondOp() {
        if (mOpenOp != null) {
            mOpenOp.onCancel();
        }
        mView.dropAllEditingRecords();
        closeSecondOp();
    }

    private void closeSecondOp() {
        mView.removeExtFirstFloorView();
        mView.setDraggableContainerCornerConfig(null);
        mView.setDraggableContainerTouchConfig(null);
        mActivity.hideSecondOp();
        showMenuOf(mSelectedPaster);
        mOpenOp = null;   // after the menu: a part kept selected by the layers tool's Done is not lifted (showMenuOf)
    }

    // ------------------------------------------------------------------ leaving

    /**
     * The edit as it stands is kept as the draft of the unfinished edit (MknRecord: its layers'
     * pictures and a description in a folder of its own, replacing the one kept before): the home
     * offers to go on with it, and the result screen's "save as draft" moves it into the drafts.
     */
    public void saveDraft() {
        if (!isLoaded() || mOpenOp != null || mView.isEditing()) {
            return;
        }
        boolean saved = saveUnfinishedDraft(mView.getImageEditRecord(), mView.genFinishedBitmap());
        Toast.makeText(mActivity, saved ? com.eltator.R.string.edit_draft_saved : com.eltator.R.string.edit_draft_failed, Toast.LENGTH_SHORT).show();
    }

    private boolean saveUnfinishedDraft(ImageEditRecord record, Bitmap thumbnail) {
        File folder = new File(StorageUtil.createDraftFile(mActivity, "mkn_" + UUID.randomUUID()));
        if (!folder.mkdirs()) {
            return false;
        }
        new MknRecord().saveRecordtoMknDraft(record, folder, thumbnail);
        return true;
    }

    /**
     * Next: OperationRule decides whether the picture may go on as it is (0), needs Pro first (1:
     * the Pro page, told which edit needs it) or is unlocked by watching a reward ad (2).
     */
    public void finishToShare() {
        if (!isLoaded() || mOpenOp != null || mView.isEditing()) {
            return;
        }
        ImageEditRecord record = mView.getImageEditRecord();
        switch (OperationRule.getOperationFlag(mActivity, record)) {
            case 1:
                SubscriberHelper.INSTANCE.startSubscriberPage(mActivity, "imageEdit", mEditContext.getProSource());
                break;
            case 2:
                mRewardManager.showRewardAd(mActivity, () -> toShare(record));
                break;
            default:
                toShare(record);
        }
    }

    /** The result screen with the finished picture, flying in from where the editor shows it. */
    private void toShare(ImageEditRecord record) {
        Bitmap result = mView.genFinishedBitmap();
        // the result screen keeps the edit as a draft from this one; an opened draft left as it was needs none
        if (mDraftEntity == null || mEditContext.getRecords().canDrop()) {
            saveUnfinishedDraft(record, result);
        }
        String originPath = null;
        try {
            originPath = mPack.file.isDone() ? mPack.file.get().getAbsolutePath() : null;
        } catch (Exception ignored) {
        }
        ImageEditResult editResult = new ImageEditResult(UUID.randomUUID().toString(), mEditContext, record);
        Bitmap origin = mPack != null ? mPack.bitmap : result;
        ShareActivity.startActivity(mActivity, result, new RectF(mView.getContentRect()), origin.getWidth(), origin.getHeight(),
                result.getWidth(), result.getHeight(), originPath, editResult, false, null, mDraftEntity);
        if (record.isBgVideo()) {
            recordVideo(editResult.getId(), result);
        }
    }

    /**
     * An edit over a video background: the result screen waits for its video, recorded here, then
     * gets it with its first frame, or the error that closes it.
     */
    private void recordVideo(String id, Bitmap firstFrame) {
        new VideoGenerator(mActivity).generate(mView, mEditContext).subscribe((video, error) -> {
            if (error == null) {
                VideoFirstFrameEvent first = new VideoFirstFrameEvent();
                first.bmpFirstFrame = firstFrame;
                EventBus.getDefault().post(first);
                VideoProcessFinishEvent finish = new VideoProcessFinishEvent();
                finish.id = id;
                finish.videoPath = video.getPath();
                finish.firstFramePath = FileUtil.saveBitmap(firstFrame, StorageUtil.createCacheImage(mActivity, id), false);
                EventBus.getDefault().post(finish);
            } else {
                VideoProcessErrorEvent failed = new VideoProcessErrorEvent();
                failed.id = id;
                failed.errorMsg = mActivity.getString(R.string.work_video_fail);
                EventBus.getDefault().postSticky(failed);
            }
        });
    }
}
