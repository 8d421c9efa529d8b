package com.eltator.ui.guide.freeguide;

import com.eltator.ui.imageedit.widget.ImageEditView;

public class HideContainerManeger {

    /**
     * After 2000 ms, clears the character selection by passing null to onCharacterSelect.
     */
    public static void hideContainer(final ImageEditView container) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                container.onCharacterSelect(null);
            }
        };
        container.removeCallbacks(runnable);
        container.postDelayed(runnable, 2000);
    }
}
