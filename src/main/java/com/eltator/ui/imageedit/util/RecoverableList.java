/*
 * Keeps records as an undo and redo history: dropLast moves the newest current record to the front
 * of a dropped list, recover moves it back, and add discards all dropped records. A floor of
 * mMinRecordCount current records is never dropped below. Before each change the can-drop and
 * can-recover states are saved, and the listener is told only about states that flipped.
 */
package com.eltator.ui.imageedit.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecoverableList<R> implements Iterable<R> {
    public interface ItemStatusListener {
        void onItemStatusChanged(boolean canDrop);
        void onDroppedStatusChanged(boolean canRecover);
    }
    private List<R> mCurrentRecords;
    private List<R> mDroppedRecords;
    private ItemStatusListener mItemStatusListener;
    private int mMinRecordCount;
    /**
     * Snapshots of canDrop and canRecover taken before a change, compared afterwards to decide
     * which callbacks fire.
     */
    private boolean mLastHavePrev = false;
    private boolean mLastHaveNext = false;

    public RecoverableList() {
        this(0);
    }

    public RecoverableList(int minRecordCount) {
        mCurrentRecords = new ArrayList<>();
        mDroppedRecords = new LinkedList<>();
        mMinRecordCount = minRecordCount;
    }

    /**
     * Adding the first record to an empty list with floor 0 flips canDrop from false to true and
     * fires onItemStatusChanged(true) only.
     */
    private void notifyItemStatus() {
        if (mItemStatusListener != null) {
            boolean canDrop = canDrop();
            if (mLastHavePrev != canDrop) {
                mItemStatusListener.onItemStatusChanged(canDrop);
            }

            boolean canRecover = canRecover();
            if (mLastHaveNext != canRecover) {
                mItemStatusListener.onDroppedStatusChanged(canRecover);
            }
        }
    }

    private void saveHavePrevNext() {
        mLastHavePrev = canDrop();
        mLastHaveNext = canRecover();
    }

    public void add(R r) {
        saveHavePrevNext();
        mCurrentRecords.add(r);
        mDroppedRecords.clear();
        notifyItemStatus();
    }

    public boolean canDrop() {
        return mCurrentRecords.size() > mMinRecordCount;
    }

    public boolean canRecover() {
        return !mDroppedRecords.isEmpty();
    }

    public void clear() {
        saveHavePrevNext();
        mCurrentRecords.clear();
        mDroppedRecords.clear();
        notifyItemStatus();
    }

    @Override
    public RecoverableList clone() {
        RecoverableList r = new RecoverableList(mMinRecordCount);
        r.mCurrentRecords = new ArrayList<>(mCurrentRecords);
        r.mDroppedRecords = new LinkedList<>(mDroppedRecords);
        r.mLastHavePrev = mLastHavePrev;
        r.mLastHaveNext = mLastHaveNext;
        return r;
    }

    /**
     * With floor 1 and [A, B, C], two calls leave [A] with dropped [B, C]; a third does nothing
     * because the size no longer exceeds the floor.
     */
    public void dropLast() {
        saveHavePrevNext();
        if (mCurrentRecords.size() > mMinRecordCount) {
            R drop = mCurrentRecords.remove(mCurrentRecords.size() - 1);
            mDroppedRecords.add(0, drop);
        }
        notifyItemStatus();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RecoverableList)) {
            return false;
        }

        RecoverableList that = (RecoverableList) obj;
        if (that.mMinRecordCount != mMinRecordCount) {
            return false;
        }

        if (!that.mCurrentRecords.equals(mCurrentRecords)) {
            return false;
        }

        if (!that.mDroppedRecords.equals(mDroppedRecords)) {
            return false;
        }

        return true;
    }

    public R first() {
        return mCurrentRecords.isEmpty() ? null : mCurrentRecords.get(0);
    }

    /**
     * Returns the live list, so changes made through it bypass the listener.
     */
    public List<R> getCurrentRecords() {
        return mCurrentRecords;
    }

    @NonNull
    @Override
    public Iterator<R> iterator() {
        return mCurrentRecords.iterator();
    }

    public R last() {
        return mCurrentRecords.isEmpty() ? null : mCurrentRecords.get(mCurrentRecords.size() - 1);
    }

    public void recover() {
        saveHavePrevNext();
        if (mDroppedRecords.size() > 0) {
            R recover = mDroppedRecords.remove(0);
            mCurrentRecords.add(recover);
        }
        notifyItemStatus();
    }

    public int remaind() {
        return mCurrentRecords.size();
    }

    /**
     * Flags are forced to false instead of snapshotted, so with floor 0 the single new record
     * fires onItemStatusChanged(true) even if canDrop was already true.
     */
    public void reset(R r) {
        mCurrentRecords.clear();
        mDroppedRecords.clear();
        mLastHavePrev = false;
        mLastHaveNext = false;
        mCurrentRecords.add(r);
        notifyItemStatus();
    }

    public void setItemStatusListener(ItemStatusListener listener) {
        mItemStatusListener = listener;
    }
}
