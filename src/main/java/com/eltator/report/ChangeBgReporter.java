package com.eltator.report;

/**
 * What the change-background tool is doing, for a report when the app fails: the background
 * picked last while the tool is open, forgotten when the tool is confirmed or cancelled.
 */
public final class ChangeBgReporter {

    private static final ChangeBgReporter INSTANCE = new ChangeBgReporter();

    private volatile String mSelectedBg;

    private ChangeBgReporter() {
    }

    public static ChangeBgReporter get() {
        return INSTANCE;
    }

    public void recordChangeBgSelect(String bgName) {
        mSelectedBg = bgName;
    }

    public void recordChangeBgConfirm() {
        mSelectedBg = null;
    }

    public void recordChangeBgCancel() {
        mSelectedBg = null;
    }
}
