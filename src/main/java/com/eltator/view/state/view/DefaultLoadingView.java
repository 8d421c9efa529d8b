/*
 * Supplies the built-in loading layout without any post-inflation lookups.
 */
package com.eltator.view.state.view;

import com.eltator.R;

public class DefaultLoadingView implements LoadingView {
    @Override
    public int getLayout() {
        return R.layout.view_default_loading;
    }
}
