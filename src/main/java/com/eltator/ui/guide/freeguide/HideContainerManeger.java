/*
 * Debounces clearing an ImageEditView's character selection: each call cancels that view's pending
 * hide and schedules a new one 2000 ms later, so calls at 0 and 1500 ms give one hide at 3500 ms.
 */
package com.eltator.ui.guide.freeguide;

import java.util.WeakHashMap;

import com.eltator.ui.imageedit.widget.ImageEditView;

public class HideContainerManeger {

    private static final WeakHashMap<ImageEditView, Runnable> sPendingHides = new WeakHashMap<>();

    public static void hideContainer(final ImageEditView container) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Removes the entry only if no newer runnable has replaced it.
                if (sPendingHides.get(container) == this) {
                    sPendingHides.remove(container);
                }
                container.onCharacterSelect(null);
            }
        };
        Runnable pending = sPendingHides.get(container);
        if (pending != null) {
            container.removeCallbacks(pending);
        }
        sPendingHides.put(container, runnable);
        container.postDelayed(runnable, 2000);
    }
}
