/*
 * Runs the editor screen, while ImageEditPresenter decides what it shows. The presenter drives the
 * screen through the package-level methods showMenu, showSecondOp, hideSecondOp and
 * setUndoRedoState. The activity passes the surface's ImageEditCallback events on to the presenter
 * and acts as MenuController for the open tool. A tool's panel lives in mSecondOpContent. Its
 * cancel and confirm first pass through the hooks the tool registered, newest first, and reach the
 * presenter only when no hook takes them. The heights of the top and bottom bars set the surface's
 * draw padding, and a CloseEvent on the EventBus finishes the screen.
 */
package com.eltator.ui.imageedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.MaterialItem;
import com.eltator.newnet.FileDownloadUtil;
import com.eltator.pay.bind.IBind;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.menu.MenuItem;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterDialog;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;
import com.eltator.ui.imageedit.secondop.photo.OnSelectPhotoListener;
import com.eltator.ui.imageedit.secondop.photo.SelectPhotoView;
import com.eltator.ui.imageedit.secondop.shortsave.SnapshotSaver;
import com.eltator.ui.imageedit.secondop.sticker.RealWordStickerOp;
import com.eltator.ui.imageedit.secondop.sticker.StickerOp;
import com.eltator.ui.imageedit.secondop.sticker.WordStickerOp;
import com.eltator.ui.imageedit.secondop.sticker.model.WordStickerItemDefault;
import com.eltator.ui.imageedit.secondop.layer.LayerInfo;
import com.eltator.ui.imageedit.secondop.layer.LayerOp;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.imageedit.widget.MenuItemHolder;
import com.eltator.view.MenuView;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.StorageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The image editor. Every entry (the photo picker, a template, a draft, do-the-same, a search
 * result) opens it the same way: the picture and its pending uploads are handed over by key
 * (pushPack, read back with popPack) and the intent carries the key and what the edit is for (a
 * template, a draft, an H5 page). The picture is shown on the surface with the menu of the part
 * that is selected (the whole picture, the background, a person, a sticker, the sky); a tapped menu
 * item opens its tool in the panel under the picture, which the tool drives through
 * MenuController. The top bar goes back, undoes, redoes, saves a draft and goes on to the result.
 */
public class ImageEditActivity extends BaseActivity implements MenuController, ImageEditView.ImageEditCallback {

    /**
     * createGuideIntent sets EXTRA_GUIDE and EXTRA_GUIDE_FROM_SHARE; onCreate hands the whole
     * intent to ImageEditPresenter.start.
     */
    public static final String EXTRA_PACK_KEY = "image_pack_key";
    public static final String EXTRA_GUIDE = "IS_GUIDE";
    public static final String EXTRA_GUIDE_FROM_SHARE = "IS_GUIDE_FROM_SHARE";
    public static final String EXTRA_DRAFT_ENTITY = "DRAFT_ENTITY";
    public static final String EXTRA_TEMPLATE_MESSENGER = "TEMPLATE_MESSENGER";
    public static final String EXTRA_FROM_H5 = "FROM_H5";
    public static final String EXTRA_CHANLLENGE_INFO = "CHANLLENGE_INFO";

    /** Posted when the edit is done with (the result screen published it): the editor closes. */
    public static class CloseEvent {
    }

    /** What one editor start gets: the picture, its file, its upload address and its sky mask. */
    public static class Pack {
        /**
         * The bitmap is ready at once. The other three are Futures, so a get on them can block
         * until the file, the upload address or the sky mask is done.
         */
        public final Bitmap bitmap;
        public final Future<File> file;
        public final Future<String> ossUploadUrl;
        public final Future<Bitmap> skyMask;

        Pack(Bitmap bitmap, Future<File> file, Future<String> ossUploadUrl, Future<Bitmap> skyMask) {
            this.bitmap = bitmap;
            this.file = file;
            this.ossUploadUrl = ossUploadUrl;
            this.skyMask = skyMask;
        }
    }

    /**
     * Every access goes through the two synchronized static methods below, so a push and a pop
     * never interleave. Pushing under a key that is already present replaces the earlier pack.
     */
    private static final Map<String, Pack> sPacks = new HashMap<>();

    public static synchronized void pushPack(String key, Bitmap bitmap, Future<File> file,
                                             Future<String> ossUploadUrl, Future<Bitmap> skyMask) {
        sPacks.put(key, new Pack(bitmap, file, ossUploadUrl, skyMask));
    }

    /** The pack under key, taken out; null when there is none. */
    public static synchronized Pack popPack(String key) {
        // remove both returns and deletes the entry, so each pack can be taken only once; a second
        // pop with the same key gets null.
        return sPacks.remove(key);
    }

    /**
     * No pack key is set here; guide mode is recognised only by the two flags.
     */
    public static Intent createGuideIntent(Context context, boolean fromShare) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra(EXTRA_GUIDE, true);
        intent.putExtra(EXTRA_GUIDE_FROM_SHARE, fromShare);
        return intent;
    }

    /**
     * Editing may start at once unless a Pro purchase made on this device still waits to be bound
     * to the signed-in account; this install has no billing service, so none waits.
     */
    public static void checkVipOrder(Activity activity, IBind.OnCheckBindListener listener) {
        // A null listener is accepted and simply not called.
        if (listener != null) {
            listener.onUnNeedBind();
        }
    }

    private ImageEditPresenter mPresenter;
    private ImageEditView mImageEditView;
    private View mTopBar;
    private View mBottomBar;
    private View mUndo;
    private View mRedo;
    private TextView mMenuTitle;
    private RecyclerView mFirstMenu;
    /**
     * The adapter keeps its own copy of the items; the presenter changes them only through
     * showMenu.
     */
    private final MenuAdapter mMenuAdapter = new MenuAdapter();
    private View mSecondOp;
    private ViewGroup mSecondOpContent;
    private TextView mSecondOpDesc;
    private View mSecondOpPro;
    private View mPlusGroup;
    private MenuView mPlusMenu;
    /**
     * The open tool's hooks. addCancelConfirmHook inserts at index 0, so the hook registered last
     * gets the first say on cancel and confirm. hideSecondOp empties the list.
     */
    private final List<CancelConfirmHook> mHooks = new ArrayList<>();
    /**
     * When true, cancel (the panel's button or back) runs the confirm path instead. hideSecondOp
     * resets it.
     */
    private boolean mCloseAsConfirm;
    private boolean mScrollDisabled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        mImageEditView = findViewById(R.id.image_edit_view);
        mTopBar = findViewById(R.id.image_edit_top_bar);
        mBottomBar = findViewById(R.id.image_edit_bottom);
        mUndo = findViewById(R.id.image_edit_undo);
        mRedo = findViewById(R.id.image_edit_redo);
        mMenuTitle = findViewById(R.id.image_edit_menu_title);
        mFirstMenu = findViewById(R.id.image_edit_first_menu);
        mSecondOp = findViewById(R.id.image_edit_second_op);
        mSecondOpContent = findViewById(R.id.image_edit_second_content);
        mSecondOpDesc = findViewById(R.id.image_edit_second_desc);
        mSecondOpPro = findViewById(R.id.image_edit_second_pro);
        mFirstMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFirstMenu.setAdapter(mMenuAdapter);
        mPlusGroup = findViewById(R.id.image_edit_plus_group);
        mPlusMenu = findViewById(R.id.image_edit_plus_menu);
        findViewById(R.id.image_edit_plus).setOnClickListener(v -> mPlusMenu.toggle());
        mPlusMenu.setOnMenuClickedListener(new PlusMenuListener());
        // The lambda reads mPresenter when tapped, not here, so it works even though mPresenter is
        // assigned a few lines below.
        findViewById(R.id.image_edit_layer).setOnClickListener(v -> mPresenter.openSecondOp((editContext, view, controller) ->
                new LayerOp(this, editContext, getString(R.string.edit_layers), view, controller)));

        // Created after every view is found, because its constructor receives the surface.
        mPresenter = new ImageEditPresenter(this, mImageEditView);
        // the fusion switch's saved state, which the change-background and recommend panels show
        com.eltator.ui.imageedit.secondop.fusion.FusionState.get().init(this, false);
        // Back goes through onBackPressed, so an open tool is cancelled first instead of the
        // screen closing.
        findViewById(R.id.image_edit_back).setOnClickListener(v -> onBackPressed());
        mUndo.setOnClickListener(v -> mPresenter.undo());
        mRedo.setOnClickListener(v -> mPresenter.redo());
        findViewById(R.id.image_edit_save_draft).setOnClickListener(v -> mPresenter.saveDraft());
        findViewById(R.id.image_edit_next).setOnClickListener(v -> mPresenter.finishToShare());
        // The panel's cancel button and back both pass true.
        findViewById(R.id.image_edit_second_cancel).setOnClickListener(v -> onSecondOpCancel(true));
        findViewById(R.id.image_edit_second_confirm).setOnClickListener(v -> triggerConfirm());
        // a tool that shows its picture as it will be offers a quick save of it to the album
        findViewById(R.id.image_edit_second_save).setOnClickListener(v ->
                new SnapshotSaver().save(this, mImageEditView, mPresenter.getEditContext()).subscribe((end, error) -> {
                    // Only a failure is reported; a successful save shows nothing here.
                    if (error != null) {
                        Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                    }
                }));
        // The picture is fitted between the bars once they are measured.
        mBottomBar.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateDrawPadding());
        mTopBar.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateDrawPadding());
        // Registering before start means that when start fails and finish runs, onDestroy's
        // unregister still has a matching register.
        EventBus.getDefault().register(this);
        // A false from start closes the editor with a toast right after creation.
        if (!mPresenter.start(getIntent())) {
            Toast.makeText(this, R.string.edit_load_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The top value is the top bar's bottom edge, so any space above the bar counts too. The
     * bottom value is the bottom bar's height only. Example: a bar ending at 180 px and a bottom
     * bar 600 px high give (0, 180, 0, 600). A later layout with the same numbers makes no
     * setDrawPadding call. Moving the bottom bar with translationY changes neither value, because
     * translation triggers no layout.
     */
    private void updateDrawPadding() {
        float[] paddings = mImageEditView.getDrawPaddings();
        float top = mTopBar.getBottom();
        float bottom = mBottomBar.getHeight();
        if (paddings[1] != top || paddings[3] != bottom) {
            mImageEditView.setDrawPadding(0, top, 0, bottom);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no CloseEvent reaches a presenter that is being destroyed.
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
        super.onDestroy();
    }

    /** The picture picked in the album for the change-background tool (its request 5) becomes the background. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked path is used only if all of these hold: request 5 came back OK with an
        // IMG_PATH extra, and the tool open at that moment is still ChangeBgOp. Otherwise the
        // result is ignored.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null && data.getStringExtra("IMG_PATH") != null
                && mPresenter.getOpenOp() instanceof com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp) {
            ((com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp) mPresenter.getOpenOp()).changeBg(data.getStringExtra("IMG_PATH"));
        }
    }

    /**
     * Delivered on the main thread because it finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // With a tool open, back cancels the tool (hooks and close-as-confirm included); only
        // without one does it leave the screen.
        if (isSecondOpShowing()) {
            onSecondOpCancel(true);
            return;
        }
        super.onBackPressed();
    }

    public ImageEditPresenter getPresenter() {
        return mPresenter;
    }

    public ImageEditView getImageEditView() {
        return mImageEditView;
    }

    // ------------------------------------------------------------------ what the presenter shows

    void setUndoRedoState(boolean canUndo, boolean canRedo) {
        mUndo.setEnabled(canUndo);
        mRedo.setEnabled(canRedo);
    }

    /** The first-level menu of the selected part. */
    void showMenu(String title, List<MenuItem> items) {
        mMenuTitle.setText(title);
        mMenuAdapter.setItems(items);
    }

    List<MenuItem> getShownMenuItems() {
        // This is the adapter's own copy, as last set by showMenu.
        return mMenuAdapter.mItems;
    }

    /** Shows a tool's panel in place of the first-level menu. */
    void showSecondOp(View operationView, CharSequence desc) {
        // Emptied first so the panel holds only the new tool's view.
        mSecondOpContent.removeAllViews();
        if (operationView != null) {
            mSecondOpContent.addView(operationView);
        }
        mSecondOpDesc.setText(desc);
        // The pro badge starts hidden for every panel; a tool turns it on through
        // showSecondSaveSnapShotPro.
        mSecondOpPro.setVisibility(View.GONE);
        ISecondLevelOp op = mPresenter.getOpenOp();
        // The save icon follows whatever op the presenter reports as open at the moment of this
        // call.
        findViewById(R.id.image_edit_second_save).setVisibility(op != null && op.isDisplaySaveIcon() ? View.VISIBLE : View.GONE);
        mFirstMenu.setVisibility(View.GONE);
        mMenuTitle.setVisibility(View.GONE);
        mPlusGroup.setVisibility(View.GONE);
        mSecondOp.setVisibility(View.VISIBLE);
        mImageEditView.onSwitchToSecondaryMenu(true);
    }

    void hideSecondOp() {
        mSecondOpContent.removeAllViews();
        mSecondOp.setVisibility(View.GONE);
        mFirstMenu.setVisibility(View.VISIBLE);
        mMenuTitle.setVisibility(View.VISIBLE);
        mPlusGroup.setVisibility(View.VISIBLE);
        // Clearing the hooks and both flags here means the next tool starts with no leftover
        // hooks, close-as-confirm or scroll state.
        mHooks.clear();
        mCloseAsConfirm = false;
        mScrollDisabled = false;
        mImageEditView.onSwitchToSecondaryMenu(false);
    }

    public boolean isSecondOpShowing() {
        return mSecondOp.getVisibility() == View.VISIBLE;
    }

    View getSecondOpContent() {
        return mSecondOpContent;
    }

    /**
     * Order of precedence: close-as-confirm wins, then each hook from newest to oldest, stopping
     * at the first that returns true. Only then does the presenter cancel the tool. Looping over a
     * copy lets a hook add or remove hooks while the loop runs.
     */
    private void onSecondOpCancel(boolean fromUser) {
        if (mCloseAsConfirm) {
            triggerConfirm();
            return;
        }
        for (CancelConfirmHook hook : new ArrayList<>(mHooks)) {
            if (hook.onCancel(fromUser)) {
                return;
            }
        }
        mPresenter.cancelSecondOp();
    }

    /**
     * Replacing a template's person or photo: the sheet offers the album's photos and the online
     * materials of its kind (its category); the parts picked in the chosen picture take its place.
     * Without a character (the "+" menu's photo entry) they are added to the picture.
     */
    void showReplaceSheet(@Nullable ImageEditRecord.Character character) {
        ViewGroup content = findViewById(android.R.id.content);
        // A one-element array lets the listener refer to the sheet, which is assigned only once
        // the listener has been built.
        View[] sheet = new View[1];
        // When there is no character, or it has no category, the sheet gets an empty category key.
        sheet[0] = new SelectPhotoView(this, character == null || character.getSegmenteeCategory() == null ? "" : character.getSegmenteeCategory().getCategoryKey(),
                new OnSelectPhotoListener() {
                    @Override
                    public void onPhotoSelect(View itemView, String path) {
                        content.removeView(sheet[0]);
                        replaceFrom(character, path);
                    }

                    @Override
                    public void onMaterialSelect(View itemView, MaterialItem item) {
                        content.removeView(sheet[0]);
                        // The sheet is removed before the download starts; the replacement runs
                        // once onResponse delivers the downloaded file's path.
                        new FileDownloadUtil.Builder(ImageEditActivity.this).setUrl(item.getUrl())
                                .setFilePath(StorageUtil.createDataFile(ImageEditActivity.this, "material_" + item.getMaterialId()))
                                .setResponseListener(new SimpleResponseListener<String>() {
                                    @Override
                                    public void onResponse(String file) {
                                        replaceFrom(character, file);
                                    }
                                }).start();
                    }

                    // The camera entry does nothing here.
                    @Override
                    public void onCameraSelect() {
                    }

                    @Override
                    public void onPhotoClose() {
                        content.removeView(sheet[0]);
                    }
                });
        // Both -1 values mean MATCH_PARENT, so the sheet covers the whole content area above the
        // editor.
        content.addView(sheet[0], new ViewGroup.LayoutParams(-1, -1));
    }

    private void replaceFrom(ImageEditRecord.Character character, String path) {
        ISecondLevelOp op = mPresenter.getOpenOp();
        // Without a character this is an addition from the album (CHOOSE_IMAGE); with one it is a
        // template replacement (TEMPLATE).
        AppendPasterDialog dialog = new AppendPasterDialog(this, mPresenter.getEditContext(), true, path,
                character == null ? AppendPasterDialog.FROM.CHOOSE_IMAGE : AppendPasterDialog.FROM.TEMPLATE,
                new AppendPasterDialog.OnAppendConfirmListener() {
                    @Override
                    public void onAppendConfirm(Bitmap bitmap, List<AppendPasterMenuItem> chosen) {
                        if (character == null) {
                            // Only the first chosen item's character is used, both for adding and
                            // for replacing.
                            mImageEditView.addCharacter(bitmap, chosen.get(0).getCharacter());
                        } else {
                            mImageEditView.replaceCharacter(character, bitmap, chosen.get(0).getCharacter());
                        }
                    }

                    @Override
                    public void onErro() {
                    }
                });
        if (character != null) {
            // Template info is set only for a replacement. The tool code is null when no tool is
            // open.
            dialog.setTemplateInfo(op == null ? null : op.getToolCode(), mPresenter.getEditContext().getTemplateCode());
        }
        dialog.show();
    }

    /** The "+" menu's entries: a picture's parts added (the photo sheet), the sticker tool, a new word sticker in its style tool. */
    private class PlusMenuListener implements MenuView.OnMenuClickedListener {
        @Override
        public void onWordStickerClicked() {
            // Each "+" entry hides the menu before acting.
            mPlusMenu.hide();
            // the words of the panel's first word sticker, laid on the tool's copy of the picture
            mPresenter.openSecondOp((editContext, view, controller) -> {
                List<WordStickerItemDefault> items = Configs.get().getWordStickerList();
                // With no configured word stickers, the factory returns null, and no sticker is
                // generated or announced.
                if (items.isEmpty()) {
                    return null;
                }
                WordStickerDefault words = new RealWordStickerOp(ImageEditActivity.this, view, view.getImageEditRecord())
                        .generateWordStickerDefault(items.get(0).getWordContent());
                // The surface is told about the new sticker before its style tool is built around
                // it.
                view.onStickerAdded(words.getId());
                return new WordStickerOp(ImageEditActivity.this, editContext, getString(R.string.menu_word), view, controller, words);
            });
        }

        @Override
        public void onStickerClicked() {
            mPlusMenu.hide();
            mPresenter.openSecondOp((editContext, view, controller) ->
                    new StickerOp(ImageEditActivity.this, editContext, getString(R.string.menu_sticker), view, controller));
        }

        @Override
        public void onImageClicked() {
            mPlusMenu.hide();
            showReplaceSheet(null);
        }
    }

    // ------------------------------------------------------------------ MenuController

    @Override
    public void addCancelConfirmHook(CancelConfirmHook hook) {
        // Inserted at the front; see mHooks for why the order matters.
        mHooks.add(0, hook);
    }

    @Override
    public void removeCancelConfirmHook(CancelConfirmHook hook) {
        mHooks.remove(hook);
    }

    @Override
    public void triggerConfirm() {
        // Uses the same newest-first order and copy as cancel; the first hook returning true stops
        // the confirm from reaching the presenter.
        for (CancelConfirmHook hook : new ArrayList<>(mHooks)) {
            if (hook.onConfirm()) {
                return;
            }
        }
        mPresenter.confirmSecondOp();
    }

    @Override
    public void setSecondOpViewVertical(boolean vertical) {
        // 160 dp converted to pixels, for example 480 px at density 3.0; when not vertical, the
        // minimum height drops back to 0.
        mSecondOpContent.setMinimumHeight(vertical ? (int) (160 * getResources().getDisplayMetrics().density) : 0);
    }

    @Override
    public void setCloseAsConfirm(boolean closeAsConfirm) {
        mCloseAsConfirm = closeAsConfirm;
    }

    @Override
    public void setSecondOpDesc(CharSequence desc) {
        mSecondOpDesc.setText(desc);
    }

    @Override
    public void animateBottomSheetView(float offset, long duration) {
        // Moves the bottom bar only visually, so the layout listeners and updateDrawPadding do not
        // run.
        mBottomBar.animate().translationY(offset).setDuration(duration).start();
    }

    @Override
    public void rollbackBottomSheetView(long duration) {
        mBottomBar.animate().translationY(0).setDuration(duration).start();
    }

    @Override
    public void openBottomSheetView() {
        // Snaps the bar back with no animation.
        mBottomBar.setTranslationY(0);
    }

    @Override
    public void disableScrollForBottomView(boolean disable) {
        mScrollDisabled = disable;
        // Besides storing the flag, this turns off nested scrolling of the first-level menu.
        mFirstMenu.setNestedScrollingEnabled(!disable);
    }

    @Override
    public void showSecondSaveSnapShotPro(boolean show) {
        mSecondOpPro.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onLayerSelected(LayerInfo layerInfo) {
        mPresenter.onLayerSelected(layerInfo);
    }

    @Override
    public Animator buildSecondOpChangePaddingAnimNew(int fromPadding, int toPadding) {
        ValueAnimator animator = ValueAnimator.ofInt(fromPadding, toPadding);
        // Only the top padding is animated; left, right and bottom are read fresh on each frame
        // and kept.
        animator.addUpdateListener(a -> mSecondOpContent.setPadding(mSecondOpContent.getPaddingLeft(),
                (int) a.getAnimatedValue(), mSecondOpContent.getPaddingRight(), mSecondOpContent.getPaddingBottom()));
        // Returned without being started; the caller decides when to run it.
        return animator;
    }

    // ------------------------------------------------------------------ the surface's callbacks

    @Override
    public void onPasterSelected(Paster paster) {
        // These callbacks only pass the surface's events on to the presenter, unchanged.
        mPresenter.onPasterSelected(paster);
    }

    @Override
    public void onBackgroundClicked() {
        mPresenter.onBackgroundClicked();
    }

    @Override
    public void onPasterDoubleClicked(Paster paster) {
        mPresenter.onPasterDoubleClicked(paster);
    }

    @Override
    public void onRecordChanged(ImageEditRecord oldRecord, ImageEditRecord newRecord) {
        mPresenter.onRecordChanged(oldRecord, newRecord);
    }

    @Override
    public void onFusionShow() {
        mPresenter.onFusionShow();
    }

    /** The first-level menu's entries: icon and name; a tap opens the item's tool. */
    private class MenuAdapter extends RecyclerView.Adapter<MenuItemHolder> {
        /**
         * Replaced as a whole by setItems and never changed in place.
         */
        private List<MenuItem> mItems = new ArrayList<>();

        void setItems(List<MenuItem> items) {
            // Copying means later changes to the caller's list do not reach the adapter without a
            // fresh setItems and notify.
            mItems = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        @Override
        public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MenuItemHolder holder = MenuItemHolder.create(parent);
            holder.setHolderClickListener(h -> {
                // NO_POSITION appears while the list is being changed; such taps are dropped. The
                // position is an index into the items last given to showMenu.
                int position = h.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mPresenter.onMenuItemClicked(position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MenuItemHolder holder, int position) {
            MenuItem item = mItems.get(position);
            holder.imageView.setImageResource(item.getDrawableId());
            holder.textView.setText(item.getName());
            holder.ivPro.setVisibility(item.isPro() ? View.VISIBLE : View.GONE);
            // The selected dot is always hidden on bind.
            holder.showSelectedDot(false);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
