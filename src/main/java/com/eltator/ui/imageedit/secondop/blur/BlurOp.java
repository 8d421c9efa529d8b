/*
 * Shows the blurs that this menu entry lists and this build can draw, and applies the first one
 * when the panel opens. Each blur item owns its own BlurRender, so the slider edits the strength
 * of whichever blur is selected. Every switch or slider change posts one render to the UI thread.
 * That render asks RealBlurOp to restore the pictures, blur them and post-process them, then
 * redraws the surface. Confirm returns the current record, which was edited in place, or null if
 * nothing changed.
 */
package com.eltator.ui.imageedit.secondop.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.adjust.AdjustProgressBar;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlurItemPredicate;

/**
 * The blur tool on the background, the sky, the whole picture (code BACKGROUND, SKY, GLOBAL) or a
 * person: the blurs of its menu entry that this version has (BlurRender), the first one applied on
 * opening, a strength slider; each change is drawn anew from the pictures the tool found
 * (RealBlurOp). Confirm keeps it.
 */
public class BlurOp extends AbsSecondLevelOp implements SwitchBlurRenderListener, AdjustProgressBar.OnValueChangeListener {

    /** Whether the blur's helper futures keep their intermediate pictures for a look. */
    public static final boolean DEBUG = false;

    private final MenuEditingModel.Item mBlurItem;
    /**
     * The person this tool was opened for, or null for the background, sky or global codes; it is
     * matched against the current record's characters rather than used directly.
     */
    private final ImageEditRecord.Character mCharacter;
    private final String mCode;
    private RealBlurOp mRealBlurOp;
    private AdjustProgressBar mProgressBar;
    /**
     * Volatile because isLoading may read it from outside the UI thread, while only the posted
     * render clears it.
     */
    private volatile boolean mLoading;

    public BlurOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, MenuEditingModel.Item blurItem, String code) {
        this(context, imageEditContext, desc, imageEditView, menuController, blurItem, null, code);
    }

    public BlurOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
                  MenuController menuController, MenuEditingModel.Item blurItem, ImageEditRecord.Character character, String code) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mBlurItem = blurItem;
        mCharacter = character;
        mCode = code;
    }

    /** The blur entries of the menu this version can draw. */
    public static boolean matchesBlurItem(MenuEditingModel.Item item) {
        return BlurRender.isSupported(item.code);
    }

    @Nullable
    @Override
    public View createOperationView() {
        // Built here, so isChanged and onCancel see null until the panel has been created.
        mRealBlurOp = new RealBlurOp(mImageEditView.getOriginRecord(), mCode, currentEditRecord());
        // Thumbnails default to the background picture.
        Bitmap picture = currentEditRecord().getBackgroundBitmap();
        // When a person was given, the thumbnail and the blur target switch to the matching
        // character of the current record; the loop does not break, so the last match wins.
        if (mCharacter != null) {
            for (ImageEditRecord.Character character : currentEditRecord().getCharacters()) {
                if (RealBlurOp.isSameCharacter(mCharacter, character)) {
                    mRealBlurOp.setCharacter(character);
                    picture = character.getContentBitmap();
                }
            }
        }
        // The width is fixed at 120 and the height keeps the aspect ratio with integer maths:
        // 1000x750 gives 120x90. A very wide 2000x10 picture would give 0, which max lifts to 1.
        Bitmap thumbnail = picture == null ? null : Bitmap.createScaledBitmap(picture, 120,
                Math.max(1, 120 * picture.getHeight() / picture.getWidth()), true);
        List<BlurItem> items = new ArrayList<>();
        if (mBlurItem.childList != null) {
            // Only the children that BlurItemPredicate keeps become items, each with a fresh
            // BlurRender at strength 50.
            for (Object child : FpUtils.filter(mBlurItem.childList, BlurItemPredicate.INSTANCE)) {
                MenuEditingModel.Item item = (MenuEditingModel.Item) child;
                items.add(new BlurItem(mContext, item.name, thumbnail, new BlurRender(item.code)));
            }
        }

        View view = mLayoutInflater.inflate(R.layout.layout_single_menu_rv, null);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new BlurItemAdapter(mContext, items, this));
        mProgressBar = view.findViewById(R.id.progress);
        mProgressBar.setValueChangeListener(this);
        if (!items.isEmpty()) {
            // The first blur is applied as soon as the panel opens.
            onSwitchBlurRender(items.get(0), false);
        } else {
            // With no blurs the slider is disabled; onValueChanged also checks for a null render.
            mProgressBar.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onSwitchBlurRender(BlurItem blurItem, boolean changeAdjustViewHolder) {
        mRealBlurOp.onSwitchBlurRender(blurItem.blurRender);
        // The slider is set without animation to the selected render's own strength, so switching
        // back to a blur restores the strength chosen for it.
        mProgressBar.setValuesNoanim(0, 100, blurItem.blurRender.getStrength());
        render();
    }

    @Override
    public void onValueChanged(int value, boolean byAnimation) {
        BlurRender render = mRealBlurOp.getBlurRender();
        // Skipping an equal value avoids a redundant render.
        if (render != null && render.getStrength() != value) {
            render.setStrength(value);
            render();
        }
    }

    /** The blur drawn anew from the pictures the tool found, on the UI thread (the surface draws the record there). */
    private void render() {
        // Set before posting, so isLoading reports busy until the posted runnable has redrawn.
        mLoading = true;
        VersaExecutor.uiThreadHandler().post(() -> {
            // The steps run in this order: restore the pictures, blur, post-process, then redraw.
            mRealBlurOp.showOriginal();
            mRealBlurOp.blur();
            mRealBlurOp.postProcessing();
            mLoading = false;
            mImageEditView.redraw();
        });
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return null;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        // A person's label when a person was given, otherwise the blur's area code.
        return mCharacter != null ? mCharacter.getLabel() : mCode;
    }

    @Override
    public String getToolCode() {
        return "BLUR";
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean isChanged() {
        return mRealBlurOp != null && mRealBlurOp.isChanged();
    }

    @Override
    public void onCancel() {
        if (mRealBlurOp != null) {
            mRealBlurOp.onCancel();
        }
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        // An unchanged blur goes through the cancel path and yields null, so no record is
        // produced.
        if (!isChanged()) {
            onCancel();
            return null;
        }
        mRealBlurOp.onConfirm();
        return currentEditRecord();
    }
}
