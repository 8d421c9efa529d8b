/*
 * Lists the blend modes as items, each with a small copy of the background. A tap sets the chosen
 * mode on the paster, marks the matching item and redraws the picture. The mode the paster had
 * when the tool was built is kept, and isChanged, onConfirm and the selection shown at opening all
 * compare against it. currentPaster finds the paster by id in the current record each time, so
 * changes land in the record now on the picture.
 */
package com.eltator.ui.imageedit.secondop.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.BlendType;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlendConfig;

/**
 * The layer blend tool: the paster (a character or a sticker) is composed onto the picture with
 * one of the blend modes of BlendConfig, or plainly ("Original"). It edits the tool's copy of the
 * record; confirm keeps it.
 */
public class BlendOp extends AbsSecondLevelOp {

    private final Paster mPaster;
    /**
     * The mode at opening; choosing it again makes the tool unchanged, so confirm then keeps
     * nothing.
     */
    private final int mOriginBlend;
    private final List<View> mItems = new ArrayList<>();

    public BlendOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, Paster paster) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mPaster = paster;
        mOriginBlend = paster.getBlendType();
    }

    /** The paster in the record the tool edits (the menu may have handed the one of the record before). */
    private Paster currentPaster() {
        for (Paster paster : currentEditRecord().getPasters()) {
            if (paster.getId().equals(mPaster.getId())) {
                return paster;
            }
        }
        // When no paster with that id is in the current record, the one handed over is used.
        return mPaster;
    }

    @Nullable
    @Override
    public View createOperationView() {
        View view = mLayoutInflater.inflate(R.layout.layout_blend_op, null);
        ViewGroup list = view.findViewById(R.id.blend_list);
        Bitmap background = currentEditRecord().getBackgroundBitmap();
        // The thumbnail is 120 px wide with its height kept in proportion and at least 1 px. For
        // example, 1080 × 1920 gives 120 × 213 by integer division. No background means no
        // thumbnail.
        Bitmap thumb = background == null ? null : Bitmap.createScaledBitmap(background, 120,
                Math.max(1, 120 * background.getHeight() / background.getWidth()), true);
        List<BlendInfo> blends = new ArrayList<>();
        // Original comes first and uses BlendType.NONE.
        blends.add(new BlendInfo(mContext.getString(R.string.original_default), BlendType.NONE, thumb));
        blends.addAll(BlendConfig.getInstance().getBlends(mContext, thumb));
        for (BlendInfo blend : blends) {
            View item = mLayoutInflater.inflate(R.layout.item_blend, list, false);
            ((TextView) item.findViewById(R.id.blend_name)).setText(blend.getName());
            ((ImageView) item.findViewById(R.id.blend_thumb)).setImageBitmap(blend.getBitmap());
            // The tag carries the BlendInfo so selectBlend can read each item's mode back.
            item.setTag(blend);
            item.setSelected(blend.getType() == mOriginBlend);
            item.setOnClickListener(v -> selectBlend(blend.getType()));
            list.addView(item);
            mItems.add(item);
        }
        return view;
    }

    /** Composes the paster with the blend mode of this code (BlendType.NONE: plainly). */
    public void selectBlend(int blendType) {
        currentPaster().setBlendType(blendType);
        for (View item : mItems) {
            // Marks every item whose mode matches and clears the others.
            item.setSelected(((BlendInfo) item.getTag()).getType() == blendType);
        }
        mImageEditView.redraw();
        // The pro state depends on the new mode through isBlendPro.
        invalidateSaveSnapshotProIcon();
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return null;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mPaster.getId();
    }

    @Override
    public boolean isChanged() {
        return currentPaster().getBlendType() != mOriginBlend;
    }

    @Override
    public boolean isProItem() {
        return currentPaster().isBlendPro();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        // Only a changed mode hands back the record; otherwise nothing is kept.
        return isChanged() ? currentEditRecord() : null;
    }
}
