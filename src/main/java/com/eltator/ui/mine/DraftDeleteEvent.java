/*
 * Event object holding one draft's createTime value.
 */
package com.eltator.ui.mine;

public class DraftDeleteEvent {
    public long createTime;

    public DraftDeleteEvent(long createTime) {
        this.createTime = createTime;
    }
}
