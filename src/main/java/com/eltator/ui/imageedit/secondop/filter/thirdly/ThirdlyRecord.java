package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.graphics.Path;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;
import com.eltator.ui.imageedit.util.RecoverableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * What the third level ("effect") of an AI style made of each stylized item: the style's pictures
 * per render strength (level 1 is the style as first applied), the re-rendered focus regions per
 * strength, the erase strokes, the separated people, the transparency and the colour choice, and
 * the final pictures set back on the record.
 */
public class ThirdlyRecord implements Cloneable {

    /** One erase stroke, in on-screen coordinates. */
    public static class ClearItem {
        private final Path path;
        private final float width;

        public ClearItem(Path path, float width) {
            this.path = path;
            this.width = width;
        }

        public Path getPath() {
            return path;
        }

        public float getWidth() {
            return width;
        }
    }

    private final ResourcesModel.ResourceItem styleItem;
    private Map<Integer, List<ImageCache>> styleLevelImages = new HashMap<>();
    /** Per strength (index 0 is strength 1), the focus re-renders made, each a picture per item. */
    public List<RecoverableList<List<ImageCache>>> focusedImageList = new ArrayList<>();
    public List<ImageCache> finalImages;
    public RecoverableList<ClearItem> clearItems = new RecoverableList<>();
    public List<Boolean> separateFlags;
    public int transparentPercent = 100;
    /** True: the style's colours; false: the original's colours. */
    public boolean isStyleColor = true;
    public int renderLevel = 1;

    public ThirdlyRecord(List<AbsFilterOp.StylizeItem> stylizeItems, ImageEditRecord record, ResourcesModel.ResourceItem styleItem) {
        this.styleItem = styleItem;
        List<ImageCache> levelOne = new ArrayList<>();
        finalImages = new ArrayList<>();
        for (AbsFilterOp.StylizeItem item : stylizeItems) {
            levelOne.add(item.stylizedImage);
            finalImages.add(item.retrieveContentImage(record));
        }
        styleLevelImages.put(1, levelOne);
        separateFlags = new ArrayList<>(Collections.nCopies(stylizeItems.size(), false));
        for (int level = 1; level <= 3; level++) {
            focusedImageList.add(new RecoverableList<>());
        }
    }

    public ResourcesModel.ResourceItem getStyleItem() {
        return styleItem;
    }

    public List<ImageCache> getFinalImages() {
        return finalImages;
    }

    /** The item's picture at the given strength, or null when that strength was not rendered. */
    public ImageCache getStyleLevelImage(int level, int index) {
        List<ImageCache> images = styleLevelImages.get(level);
        return images == null || index >= images.size() ? null : images.get(index);
    }

    public ImageCache getCurrentStyleLevelImage(int index) {
        return getStyleLevelImage(renderLevel, index);
    }

    public void setLeveledImage(List<ImageCache> images, int level) {
        styleLevelImages.put(level, images);
    }

    /** The focus re-renders made at the current strength, each a picture per item. */
    public RecoverableList<List<ImageCache>> currentFocusedCacheList() {
        return focusedImageList.get(renderLevel - 1);
    }

    /** Anything done on the third level since the style was applied. */
    public boolean isChanged() {
        return renderLevel != 1 || transparentPercent != 100 || !isStyleColor
                || separateFlags.contains(true) || clearItems.remaind() > 0
                || currentFocusedCacheList().remaind() > 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ThirdlyRecord clone() {
        try {
            ThirdlyRecord copy = (ThirdlyRecord) super.clone();
            copy.styleLevelImages = new HashMap<>(styleLevelImages);
            copy.focusedImageList = new ArrayList<>();
            for (RecoverableList<List<ImageCache>> list : focusedImageList) {
                copy.focusedImageList.add(list.clone());
            }
            copy.clearItems = clearItems.clone();
            copy.separateFlags = new ArrayList<>(separateFlags);
            copy.finalImages = finalImages == null ? null : new ArrayList<>(finalImages);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ThirdlyRecord)) {
            return false;
        }
        ThirdlyRecord that = (ThirdlyRecord) obj;
        return styleItem == that.styleItem && renderLevel == that.renderLevel
                && transparentPercent == that.transparentPercent && isStyleColor == that.isStyleColor
                && separateFlags.equals(that.separateFlags) && clearItems.equals(that.clearItems)
                && styleLevelImages.equals(that.styleLevelImages)
                && focusedImageList.equals(that.focusedImageList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(renderLevel, transparentPercent, isStyleColor, separateFlags);
    }
}
