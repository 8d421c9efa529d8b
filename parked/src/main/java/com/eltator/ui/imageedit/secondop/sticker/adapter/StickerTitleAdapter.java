/*
 * Feeds a row of sticker category titles to a RecyclerView and tracks which one is highlighted.
 * setTitles must supply the list before the RecyclerView calls getItemCount. The selected index
 * starts from the constructor argument and moves through onTitleSelected, which refreshes the old
 * and new rows. onTitleStartChanged shifts the stored start positions of every title except the
 * first by one.
 */
package com.eltator.ui.imageedit.secondop.sticker.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.ui.imageedit.secondop.sticker.listener.OnTitleSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnTitleStartChangedListener;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerTitle;

import java.util.List;

public class StickerTitleAdapter extends RecyclerView.Adapter<StickerTitleViewHolder> implements OnTitleStartChangedListener {

    private List<StickerTitle> titles;

    private OnTitleSelectedListener<StickerTitle> mOnTitleSelectedListener;

    /**
     * Index of the highlighted row; onBindViewHolder compares each position with it.
     */
    private int selectedTitleIndex = 0;

    public StickerTitleAdapter(int selectedTitleIndex, OnTitleSelectedListener<StickerTitle> onTitleSelectedListener) {
        this.selectedTitleIndex = selectedTitleIndex;
        this.mOnTitleSelectedListener = onTitleSelectedListener;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public int getSelectedTitleIndex() {
        return selectedTitleIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerTitleViewHolder holder, int position) {
        StickerTitle title = titles.get(position);
        // A null entry is not bound, so the recycled holder keeps whatever it showed before.
        if (title != null) {
            holder.bind(title, selectedTitleIndex == position);
        }
    }

    @NonNull
    @Override
    public StickerTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerTitleViewHolder(parent, mOnTitleSelectedListener);
    }

    /**
     * Both rows are notified with a payload, but the payload form of onBindViewHolder is not
     * overridden, so each row is fully rebound. That happens on the next layout pass, after the
     * field below is updated. Example: from 2 to 5, row 2 is rebound unselected and row 5
     * selected.
     */
    public void onTitleSelected(int currentSelected) {
        notifyItemChanged(selectedTitleIndex, this);
        notifyItemChanged(currentSelected, this);
        selectedTitleIndex = currentSelected;
    }

    @Override
    public void onTitleStartChanged(boolean add) {
        for (int i=0; i<titles.size(); i++) {
            if (i != 0) {
                if (add) {
                    titles.get(i).setStartPosition(titles.get(i).getStartPosition() + 1);
                } else {
                    titles.get(i).setStartPosition(titles.get(i).getStartPosition() - 1);
                }
            }
        }
    }

    public void setTitles(List<StickerTitle> titles) {
        this.titles = titles;
    }
}
