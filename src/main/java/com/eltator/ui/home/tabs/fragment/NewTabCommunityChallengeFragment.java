package com.eltator.ui.home.tabs.fragment;

import android.os.Bundle;

import com.eltator.model.feed.TabsModel;

/**
 * A feed tab of type 30 (challenges): its entries come from the tab's own address and
 * show as the tag tabs show theirs.
 */
public class NewTabCommunityChallengeFragment extends NewTabCommunityTagFragment {

    public static NewTabCommunityChallengeFragment newInstance(TabsModel.ResultBean result) {
        Bundle args = new Bundle();
        args.putParcelable("tab", result);
        NewTabCommunityChallengeFragment fragment = new NewTabCommunityChallengeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
