/*
 * Adjusts one character in the current edit record. It keeps only the character's id, so every
 * access looks the character up again in the record's present list through currentCharacter and
 * the matcher built on this op. Unlike the background op, it keeps the transparency slider
 * whenever the character is not stable. It writes both alpha and the rendered content bitmap
 * straight onto the character, then refreshes only that character's fusion.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.function.FpUtils;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.util.Collections;
import java.util.List;

import unnamed.CharacterIdMatcher;

public class AdjustCharacterOp extends AdjustOp {

    private String mCharacterId;

    public AdjustCharacterOp(Context context, ImageEditContext imageEditContext, String toolCode,
                             IImageEditView imageEditView, MenuController menuController, ImageEditRecord.Character character, MenuEditingModel.Item menuItem) {
        super(context, imageEditContext, toolCode, imageEditView, menuController, menuItem);
        mCharacterId = character.getId();
    }

    /**
     * Returns null when no character has the stored id. Every caller here dereferences the result
     * directly, so the character must remain in the record while the op is open.
     */
    private ImageEditRecord.Character currentCharacter() {
        return FpUtils.findFirst(currentEditRecord().getCharacters(), new CharacterIdMatcher(this)).orElse(null);
    }

    public boolean matchesId(ImageEditRecord.Character e) {
        // Calls equals on the argument's id, so that id must be non-null.
        return e.getId().equals(mCharacterId);
    }

    @Override
    public List<RenderUnit> bitmapOrDynamicStickerFileToAdjust() {
        // Always exactly one unit, built from the character's content bitmap, which is what
        // setBackBitmap reads back at index 0.
        return Collections.singletonList(RenderUnit.fromBitmap(currentCharacter().getContentBitmap()));
    }

    public boolean isSameCharacter(ImageEditRecord.Character character) {
        return matchesId(character);
    }

    @Override
    public float getInitAlpha() {
        // Seeds the transparency slider. AdjustOpView maps this 0–1 value onto the item's range.
        return currentCharacter().getAlpha();
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mCharacterId;
    }

    @Override
    public boolean needShowAlpha() {
        // Stable characters lose the transparency item from the menu.
        return !currentCharacter().isStable();
    }

    @Override
    public void setBackBitmap(float alpha) {
        // Only stores the value. The base op's refreshAlphaPreview does the redraw after this
        // call.
        currentCharacter().setAlpha(alpha);
    }

    @Override
    public void setBackBitmap(List<RenderUnit> renderUnits) {
        // Expects at least one unit and uses the first. Both lookups return the same character
        // because the id never changes.
        currentCharacter().setContentBitmap(renderUnits.get(0).getBitmap());
        mImageEditView.refreshFusion(currentCharacter(), false);
    }
}
