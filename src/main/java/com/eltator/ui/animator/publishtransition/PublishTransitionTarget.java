package com.eltator.ui.animator.publishtransition;

import android.graphics.Rect;
import android.graphics.RectF;

import com.eltator.model.StylizedResult;

/**
 * A tab that a just published work flies into.
 */
public interface PublishTransitionTarget {

    /** Where the work flying in from src lands, or null when there is no place for it. */
    Rect computerAnimTarget(RectF src);

    void onPublished(StylizedResult result, int width, int height);

    void onTransitionEnd();
}
