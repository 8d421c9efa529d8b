/*
 * Supplies the built-in other-state layout without any post-inflation lookups.
 */
package com.eltator.view.state.view;

import com.eltator.R;

public class DefaultOtherView implements OtherView {
    @Override
    public int getLayout() {
        return R.layout.view_default_other;
    }
}
