package com.eltator.ui.imageedit.config;

import android.content.Context;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.config.part.MenuConfig;
import com.eltator.ui.imageedit.config.part.base.IConfig;

import java.util.Arrays;
import java.util.List;

/**
 * The editor's menu configuration. Each part is read at once from the menu files shipped with the
 * app (assets default_config/&lt;language&gt;/) and from the copy the server sent last time, then
 * asked of the server; a valid answer replaces the menu and is kept for the next start, a failed
 * one leaves the menu as it was.
 */
public class Configs {

    private static Configs sInstance;

    private final MenuConfig mMenuConfig;
    private final List<IConfig<?>> mParts;

    private Configs(Context context) {
        mMenuConfig = new MenuConfig(context);
        mParts = Arrays.asList(mMenuConfig);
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
}
