package com.eltator.ui.imageedit.draft;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The works kept on this device to be published later (DraftItem), as far as the home block needs
 * it (written by the feed part for the block; the search part, which owns drafts, fills it): one
 * list for the process, added to when a work is kept, removed from when one is deleted.
 */
public class DraftNewManager {

    private static final DraftNewManager INSTANCE = new DraftNewManager();

    private final List<DraftItem> mDrafts = new ArrayList<>();

    public static DraftNewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(DraftItem item, Context context) {
        mDrafts.add(item);
    }

    public synchronized void delete(DraftItem item) {
        mDrafts.remove(item);
    }

    public synchronized List<DraftItem> getAllDrafts() {
        return new ArrayList<>(mDrafts);
    }

    public synchronized boolean hasDraft(Context context) {
        return !mDrafts.isEmpty();
    }

    /** Publishing kept works once signed in belongs to the result screen's upload; none here. */
    public void startUploadAllDrafts(Context context) {
    }
}
