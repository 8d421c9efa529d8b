/*
 * Builds a popup whose RecyclerView adapter reads the folder list given to the constructor on
 * every bind and count, so rows follow that list's order and size at the time they are drawn. Each
 * row shows the folder's first photo as its cover, or a flat colour when the folder is empty, with
 * the folder's photo count as text. The popup is always as wide as its parent. Every way of
 * closing it, whether a row tap, an outside touch or back, ends in the listener's dismiss
 * callback.
 */
package com.eltator.ui.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.album.AlbumImage;
import com.eltator.album.IAlbumFolder;
import com.eltator.album.IAlbumImage;
import com.eltator.ui.widget.VersaPopupWindow;
import com.eltator.util.ComboKiller;
import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.StringUtils;

import java.util.List;

/**
 * The album folders under a picker's title, one row each (cover, name, count): a tap picks the
 * folder and closes the list; the listener hears of both. fullScreen lets the list cover the
 * screen below its anchor, else it is as tall as its rows.
 */
public class AlbumTitlePop extends VersaPopupWindow {

    public interface AlbumTitlePopListener {
        void onAlbumSelect(IAlbumFolder folder);

        void onAlbumTitlePopDismiss();
    }

    public AlbumTitlePop(Context context, List<IAlbumFolder> folders, AlbumTitlePopListener listener, boolean fullScreen) {
        // The layout is inflated without a parent, so its root's own layout params are ignored;
        // the width and height passed here alone size the popup.
        super(LayoutInflater.from(context).inflate(R.layout.pop_album_title, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the popup closes it.
        setOutsideTouchable(true);
        // Focus lets the popup take key events, so back closes it too.
        setFocusable(true);
        // The dismiss listener runs on every close, including the dismiss() after a row tap.
        setOnDismissListener(listener::onAlbumTitlePopDismiss);
        RecyclerView rv = getContentView().findViewById(R.id.rvAlbum);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new RecyclerView.Adapter<FolderHolder>() {
            @NonNull
            @Override
            public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.item_album_title, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
                // The folder is read by position from the constructor's list, the same list
                // getItemCount sizes.
                IAlbumFolder folder = folders.get(position);
                List<IAlbumImage> photos = folder.getPhotos();
                holder.name.setText(folder.getName());
                // The count is the number of photos, so an empty folder shows "0".
                holder.count.setText(String.valueOf(photos.size()));
                if (!photos.isEmpty()) {
                    IAlbumImage cover = photos.get(0);
                    // Only AlbumImage offers a thumbnail; any other IAlbumImage, or a null or
                    // blank thumbnail, falls back to the photo's full path on the next line.
                    String thumb = cover instanceof AlbumImage ? ((AlbumImage) cover).getThumbPath() : null;
                    ImageLoader.getInstance(context).fillImage(holder.cover, R.color.divider_color,
                            StringUtils.isNotBlank(thumb) ? thumb : cover.getPath());
                } else {
                    // Holders are recycled, so a load still pending from an earlier folder is
                    // cancelled first; otherwise it could overwrite the flat colour set next.
                    GlideApp.with(context).clear(holder.cover);
                    holder.cover.setImageResource(R.color.divider_color);
                }
                // The listener is rebound on each bind so that it captures this row's folder, not
                // the one the holder showed before.
                ComboKiller.bindClickListener(holder.itemView, v -> {
                    listener.onAlbumSelect(folder);
                    // Dismissing after the select call makes the listener hear the selection
                    // before its dismiss callback.
                    dismiss();
                });
            }

            @Override
            public int getItemCount() {
                return folders.size();
            }
        });
    }

    /**
     * Looks up the three row views once per inflated row, so binds reuse them.
     */
    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivAlbumCover);
            name = itemView.findViewById(R.id.tvAlbumName);
            count = itemView.findViewById(R.id.tvAlbumCount);
        }
    }
}
