package com.eltator.report;

/**
 * What the editor's open tool holds in memory, for a report when memory runs out: the filter
 * picked last, forgotten when the tool lets its pictures go.
 */
public final class OOMReporter {

    private static volatile String sSelectedFilter;

    private OOMReporter() {
    }

    public static void filterSelect(String filterId) {
        sSelectedFilter = filterId;
    }

    public static void invalidateSecondOpMemory() {
        sSelectedFilter = null;
    }
}
