package com.eltator.ui.home.part;

/**
 * What a works list shows and asks for: one kind of list (a user's works, a user's likes, a home
 * feed tab) for PersonalWorkListActivity.
 */
public interface IPersonWork {

    void onCreateProxy();

    void requestListInternal(boolean refresh);

    boolean isHolderShowDelete();

    boolean isHolderShowDownload();

    String getFromTag();

    String getPageTag();
}
