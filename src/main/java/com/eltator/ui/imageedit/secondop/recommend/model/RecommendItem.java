/*
 * Display model for one recommended template, built by transform() from a TemplateListItem.
 * transform() copies the code, name, cover URL and title index, and derives a state from the
 * template's config. The source item is kept so that pro status and unlock flag are delegated to
 * it. Without a source item, the model is not pro and its unlock flag is 0.
 */
package com.eltator.ui.imageedit.secondop.recommend.model;

import androidx.annotation.NonNull;

import com.eltator.model.template.TemplateListItem;
import com.eltator.ui.pro.helper.IProItem;
import com.eltator.ui.pro.helper.IRewardLockItem;

public class RecommendItem implements IProItem, IRewardLockItem {

    /**
     * Values for state: NORMAL is the default, GIF and MUSIC are derived from the template config.
     */
    public static final int NORMAL = 0;
    public static final int GIF = 1;
    public static final int MUSIC = 2;

    private int color;
    private String code;
    private String name;
    private String coverUrl;
    private String isVip;
    private int state;
    private int titleIndex;

    private TemplateListItem originItem;

    /**
     * Music takes priority: music flag 1 with template type 1 gives MUSIC; music null with
     * template type 1 gives GIF; any other combination gives NORMAL. A null config leaves state at
     * its default of 0 (NORMAL).
     */
    public static RecommendItem transform(@NonNull TemplateListItem item, int titleIndex) {
        RecommendItem recommendItem = new RecommendItem();
        recommendItem.setCode(item.getTemplateCode());
        recommendItem.setColor(0xffa7bd);
        recommendItem.setCoverUrl(item.getFuncThumbnailUrl());
        recommendItem.setName(item.getTemplateName());
        recommendItem.setTitleIndex(titleIndex);
        recommendItem.setOriginItem(item);
        if (item.getConfig() != null) {
            int state = 0;
            // Null checks come before the comparisons because these getters return boxed values
            // that would fail to unbox when null.
            if(item.getConfig().isMusic() != null && item.getConfig().isMusic() != null && item.getConfig().isMusic() == 1) {
                state = MUSIC;
            } else if(item.getConfig().getTemplateType() != null && item.getConfig().getTemplateType() == 1) {
                state = GIF;
            }
            recommendItem.setState(state);
        }
        return recommendItem;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTitleIndex() {
        return titleIndex;
    }

    public void setTitleIndex(int titleIndex) {
        this.titleIndex = titleIndex;
    }

    @Override
    public boolean isPro() {
        // Not pro when no source item is attached.
        return originItem != null && originItem.isPro();
    }

    @Override
    public int unlockFlag() {
        return originItem != null ? originItem.getUnlock() : 0;
    }

    public boolean canRewardUnlock() {
        // True only for unlock flag 2; with no source item the flag is 0, so this is false.
        return unlockFlag() == 2;
    }

    public TemplateListItem getOriginItem() {
        return originItem;
    }

    public void setOriginItem(TemplateListItem originItem) {
        this.originItem = originItem;
    }
}
