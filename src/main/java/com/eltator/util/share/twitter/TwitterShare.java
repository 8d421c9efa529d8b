/*
 * Configures NativeShare for the com.twitter.android package, targeting its composer activity
 * first and falling back to any activity of that package.
 */
package com.eltator.util.share.twitter;

import com.eltator.util.share.NativeShare;

import java.util.ArrayList;
import java.util.List;

public class TwitterShare extends NativeShare {
    public TwitterShare(String authority) {
        super(authority);
    }

    @Override
    public String getPackageName() {
        return "com.twitter.android";
    }

    @Override
    public List<String> getShareActivityNames() {
        List<String> names = new ArrayList<>(1);
        names.add("com.twitter.composer.ComposerActivity");
        return names;
    }
}
