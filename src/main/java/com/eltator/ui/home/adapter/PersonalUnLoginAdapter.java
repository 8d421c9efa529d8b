/*
 * Shows DraftItem works as image tiles one column wide, each with a height scaled from the work's
 * render size, and loads its first frame or, if that is empty, its render path. setDatas replaces
 * the whole list, addDraftItem puts a work at index 0, and deleteDraftItem removes one by creation
 * time. computerAnimTarget gives the rectangle a fly-in animation should end at, and
 * onTransitionEnd reveals the new tile.
 */
package com.eltator.ui.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.ui.imageedit.draft.DraftItem;
import com.telmetor.baseframework.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The works kept on this device, shown to a user who is not logged in (the mine tab's local works,
 * a two-column staggered grid), newest first. A work published now is added first and stays
 * hidden until the publish fly-in reaches its place (onTransitionEnd).
 */
public class PersonalUnLoginAdapter extends RecyclerView.Adapter<PersonalUnLoginAdapter.DraftHolder> {

    public interface OnRecyclerItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context mContext;
    private final ArrayList<DraftItem> mItems = new ArrayList<>();
    private OnRecyclerItemClickListener mListener;
    /**
     * Set on attach; half its width is the column width, and while it is null widths count as 0.
     */
    private RecyclerView mRecyclerView;
    /**
     * True from addDraftItem until onTransitionEnd; only the tile at position 0 is hidden.
     */
    private boolean mHideFirst;

    public PersonalUnLoginAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    public void setDatas(List<DraftItem> datas) {
        mItems.clear();
        mItems.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDraftItem(DraftItem item) {
        // Newest first, so a new work goes to index 0.
        mItems.add(0, item);
        mHideFirst = true;
        notifyItemInserted(0);
    }

    public void deleteDraftItem(long createTime) {
        for (int i = 0; i < mItems.size(); i++) {
            // Only the first work with that creation time is removed; no match changes nothing.
            if (mItems.get(i).getCreateTime() == createTime) {
                mItems.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * The live list: changes made through it are not announced to the RecyclerView.
     */
    public ArrayList<DraftItem> getItems() {
        return mItems;
    }

    /**
     * Where the first work shows, in the list: the left column's top, as tall as the picture
     * flying in (fromInScreen) is for the column's width.
     */
    public Rect computerAnimTarget(RectF fromInScreen) {
        // Example: a 1080-wide list gives a 540 column, and a 300x400 source gives a height of
        // 540*400/300 = 720; a null or zero-width source gives a square.
        int columnWidth = mRecyclerView == null ? 0 : mRecyclerView.getWidth() / 2;
        int height = fromInScreen == null || fromInScreen.width() == 0 ? columnWidth
                : (int) (columnWidth * fromInScreen.height() / fromInScreen.width());
        return new Rect(0, 0, columnWidth, height);
    }

    public void onTransitionEnd() {
        if (mHideFirst) {
            mHideFirst = false;
            // Rebinding position 0 with the flag off makes its tile visible.
            notifyItemChanged(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public DraftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width fills the span; each item's height is set at bind time.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DraftHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftHolder holder, int position) {
        DraftItem item = mItems.get(position);
        ImageView image = (ImageView) holder.itemView;
        int width = mRecyclerView == null ? 0 : mRecyclerView.getWidth() / 2;
        // The height keeps the render's aspect in integer math: column 540 and render 1080x1920
        // give 540*1920/1080 = 960; with no column width or render width it wraps its content.
        image.getLayoutParams().height = item.getRenderWidth() > 0 && width > 0
                ? width * item.getRenderHeight() / item.getRenderWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setVisibility(position == 0 && mHideFirst ? View.INVISIBLE : View.VISIBLE);
        String picture = TextUtils.isEmpty(item.getRenderFirstFrame()) ? item.getRenderPath() : item.getRenderFirstFrame();
        GlideApp.with(mContext).load(picture).into(image);
        image.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at click time, so inserts and removals since binding are
                // counted; it is NO_POSITION (-1) if the item is gone.
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class DraftHolder extends RecyclerView.ViewHolder {
        DraftHolder(View itemView) {
            super(itemView);
        }
    }
}
