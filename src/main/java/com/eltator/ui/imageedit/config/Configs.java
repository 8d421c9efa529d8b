package com.eltator.ui.imageedit.config;

import android.content.Context;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.model.imageedit.StickerModel;
import com.eltator.model.imageedit.WordStickerModel;
import com.eltator.ui.imageedit.config.part.StickerConfig;
import com.eltator.ui.imageedit.config.part.WordStickerConfig;
import com.eltator.ui.imageedit.secondop.sticker.model.WordStickerItemDefault;
import com.telmetor.baseframework.utils.StorageUtil;
import com.eltator.model.template.TemplateItemModel;
import com.eltator.model.template.TemplateListItem;
import com.eltator.ui.imageedit.config.part.FilterConfig;
import com.eltator.ui.imageedit.config.part.MenuConfig;
import com.eltator.ui.imageedit.config.part.TemplateConfig;
import com.eltator.ui.imageedit.config.part.base.IConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The editor's menu configuration. Each part is read at once from the menu files shipped with the
 * app (assets default_config/&lt;language&gt;/) and from the copy the server sent last time, then
 * asked of the server; a valid answer replaces the menu and is kept for the next start, a failed
 * one leaves the menu as it was.
 */
public class Configs {

    private static Configs sInstance;

    private final MenuConfig mMenuConfig;
    private final TemplateConfig mTemplateConfig;
    private final FilterConfig mFilterConfig;
    private final StickerConfig mStickerConfig;
    private final WordStickerConfig mWordStickerConfig;
    private final List<IConfig<?>> mParts;
    private WordStickerModel mWordStickerModel;
    private List<WordStickerItemDefault> mWordStickerList = Collections.emptyList();

    private Configs(Context context) {
        mMenuConfig = new MenuConfig(context);
        mTemplateConfig = new TemplateConfig(context);
        mFilterConfig = new FilterConfig(context);
        mStickerConfig = new StickerConfig(context);
        mWordStickerConfig = new WordStickerConfig(context);
        mParts = Arrays.asList(mMenuConfig, mTemplateConfig, mFilterConfig, mStickerConfig, mWordStickerConfig);
    }

    public static synchronized Configs get() {
        if (sInstance == null) {
            sInstance = new Configs(AppUtil.context);
        }
        return sInstance;
    }

    /** Reads the shipped and kept menus now, and asks the server in the background. */
    public void init() {
        loadLocal();
        VersaExecutor.background().submit(this::loadNet);
    }

    /** Forgets every part and loads them again (after the region, language or people tag changed). */
    public void restart() {
        for (IConfig<?> part : mParts) {
            part.clearMenus();
        }
        init();
    }

    private void loadLocal() {
        for (IConfig<?> part : mParts) {
            part.loadAssetsMenu();
            part.loadFileMenu();
            part.loadFilterMenu();
        }
    }

    private void loadNet() {
        for (IConfig<?> part : mParts) {
            part.getWaitRef();
        }
        for (IConfig<?> part : mParts) {
            part.save(IConfig.TYPE.NET);
            if (part.loadNetMenu()) {
                part.writeFileMenu();
                part.loadFilterMenu();
            } else {
                part.rollback(IConfig.TYPE.NET);
            }
        }
    }

    /** The menus as they stand now: from the server if it answered, else the kept copy, else the shipped file. */
    public MenuEditingModel getMenuEditingModel() {
        return mMenuConfig.getFilterMenu();
    }

    /** The templates the menus name; empty until some are loaded. */
    public List<TemplateListItem> getTemplateList() {
        TemplateItemModel model = mTemplateConfig.getFilterMenu();
        return model == null || model.getResults() == null ? Collections.emptyList() : model.getResults();
    }

    /** The loaded templates that the change-sky menus name; null until templates are loaded. */
    public List<TemplateListItem> getSkyTemplate() {
        TemplateItemModel model = mTemplateConfig.getFilterMenu();
        MenuEditingModel menus = getMenuEditingModel();
        if (model == null || model.getResults() == null || menus == null || menus.result == null) {
            return null;
        }
        Set<String> codes = new HashSet<>();
        for (MenuEditingModel.Item category : menus.result) {
            for (MenuEditingModel.Item tool : category.childList == null ? Collections.<MenuEditingModel.Item>emptyList() : category.childList) {
                if (TemplateConfig.matchesItem(tool) && tool.childList != null) {
                    for (MenuEditingModel.Item group : tool.childList) {
                        if (group.resources != null) {
                            codes.addAll(group.resources);
                        }
                    }
                }
            }
        }
        List<TemplateListItem> skies = new ArrayList<>();
        for (TemplateListItem item : model.getResults()) {
            if (codes.contains(item.getTemplateCode())) {
                skies.add(item);
            }
        }
        return skies;
    }

    /** The filters the menus name; its result is null until some are loaded. */
    public ResourcesModel getResourcesModel() {
        ResourcesModel model = mFilterConfig.getFilterMenu();
        return model != null ? model : new ResourcesModel();
    }

    /** The stickers of the sticker panel; its result is null until some are loaded. */
    public StickerModel getStickerModel() {
        StickerModel model = mStickerConfig.getFilterMenu();
        return model != null ? model : new StickerModel();
    }

    /**
     * The word-sticker fonts as the font panel lists them, each with the background colour of the
     * word-sticker menu; the same objects until the fonts are loaded again.
     */
    public synchronized List<WordStickerItemDefault> getWordStickerList() {
        WordStickerModel model = mWordStickerConfig.getFilterMenu();
        if (model != mWordStickerModel) {
            mWordStickerModel = model;
            List<WordStickerItemDefault> list = new ArrayList<>();
            MenuEditingModel.Item category = null;
            MenuEditingModel menus = getMenuEditingModel();
            if (menus != null && menus.result != null) {
                for (MenuEditingModel.Item item : menus.result) {
                    if (WordStickerConfig.acceptsItem(item)) {
                        category = item;
                    }
                }
            }
            if (model != null && model.result != null) {
                File folder = StorageUtil.getWordStickerPath(AppUtil.context);
                for (WordStickerModel.Result result : model.result) {
                    list.add(WordStickerItemDefault.transform(result, category != null ? category : new MenuEditingModel.Item(), folder));
                }
            }
            mWordStickerList = list;
        }
        return mWordStickerList;
    }
}
