/*
 * Points NativeShare at the com.instagram.android package and names one share handler activity to
 * try before falling back to any activity in that package.
 */
package com.eltator.util.share.instagram;

import com.eltator.util.share.NativeShare;

import java.util.ArrayList;
import java.util.List;

public class InstagramShare extends NativeShare {
    public InstagramShare(String authority) {
        super(authority);
    }

    @Override
    public String getPackageName() {
        return "com.instagram.android";
    }

    @Override
    public List<String> getShareActivityNames() {
        List<String> names = new ArrayList<>();
        names.add("com.instagram.share.handleractivity.ShareHandlerActivity");
        return names;
    }
}
