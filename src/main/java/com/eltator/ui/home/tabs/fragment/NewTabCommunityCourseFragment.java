package com.eltator.ui.home.tabs.fragment;

import android.os.Bundle;

import com.eltator.model.feed.TabsModel;

/**
 * A feed tab of type 40 (courses): its entries come from the tab's own address and
 * show as the tag tabs show theirs.
 */
public class NewTabCommunityCourseFragment extends NewTabCommunityTagFragment {

    public static NewTabCommunityCourseFragment newInstance(TabsModel.ResultBean result) {
        Bundle args = new Bundle();
        args.putParcelable("tab", result);
        NewTabCommunityCourseFragment fragment = new NewTabCommunityCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
