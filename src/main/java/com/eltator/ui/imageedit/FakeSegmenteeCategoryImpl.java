package com.eltator.ui.imageedit;

/**
 * A segment category made on the device rather than read from the segmentation answer (the
 * guide's figure, the "all" entry, characters added from a file).
 */
public class FakeSegmenteeCategoryImpl implements ISegmenteeCategory {
    private final String categoryKey;
    private final String imagePrompt;
    private final String imageSelect;
    private final String imageCancel;

    public FakeSegmenteeCategoryImpl(String categoryKey, String imagePrompt, String imageSelect, String imageCancel) {
        this.categoryKey = categoryKey;
        this.imagePrompt = imagePrompt;
        this.imageSelect = imageSelect;
        this.imageCancel = imageCancel;
    }

    @Override
    public String getCategoryKey() {
        return categoryKey;
    }

    @Override
    public String getImagePrompt() {
        return imagePrompt;
    }

    @Override
    public String getImageSelect() {
        return imageSelect;
    }

    @Override
    public String getImageCancel() {
        return imageCancel;
    }
}
