package com.eltator.ui.imageedit;

/**
 * A layer named by a {@link PasterLabel} ("Man", "Man2", "Man2-copy"); its id is the label.
 */
public interface Labelable {

    String getId();

    PasterLabel getPasterLabel();

    void setPasterLabel(PasterLabel pasterLabel);
}
