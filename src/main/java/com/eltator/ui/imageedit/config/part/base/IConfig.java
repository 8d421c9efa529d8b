/*
 * Contract for a menu source that loads bundled, cached and network menus, derives filter and
 * locked menus from them, and saves or rolls back one menu kind at a time.
 */
package com.eltator.ui.imageedit.config.part.base;

import com.eltator.ui.imageedit.config.WaitRef;

public interface IConfig<MODEL> {

    WaitRef<MODEL> getWaitRef();

    MODEL getFileMenu();

    boolean loadFileMenu();

    void writeFileMenu();

    MODEL getNetMenu();

    boolean loadNetMenu();

    void loadFilterMenu();

    MODEL getFilterMenu();

    void loadAssetsMenu();

    MODEL getAssetsMenu();

    void preFilterMenu();

    boolean lockMenu(boolean b);

    MODEL getMenu();

    void save(TYPE type);

    void rollback(TYPE type);

    void clearMenus();

    void clearPreFilterMenu();

    String getLogInfo();

    /**
     * Names the five menu slots that `save` and `rollback` address.
     */
    enum TYPE{
        ASSETS,FILE,NET,FILTER,LOCK
    }

}
