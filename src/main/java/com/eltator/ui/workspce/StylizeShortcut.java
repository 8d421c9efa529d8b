/*
 * A Serializable record of a filter id plus two on/off flags. copy builds a separate instance with
 * the same three values, so a change to the copy leaves the original as it was.
 */
package com.eltator.ui.workspce;

import java.io.Serializable;

public class StylizeShortcut implements Serializable {
    public String filterId;
    public boolean originalOn;
    public boolean segmentOn;

    /**
     * segmentOn is not set here, so it stays false.
     */
    public StylizeShortcut(String filterId, boolean originalOn) {
        this.originalOn = originalOn;
        this.filterId = filterId;
    }
    public StylizeShortcut(String filterId, boolean originalOn, boolean segmentOn) {
        this.originalOn = originalOn;
        this.filterId = filterId;
        this.segmentOn = segmentOn;
    }

    public StylizeShortcut copy() {
        return new StylizeShortcut(this.filterId, this.originalOn, this.segmentOn);
    }
}
