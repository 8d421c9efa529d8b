/*
 * Feeds an album folder's images into a RecyclerView grid, optionally with a camera tile in front.
 * With the tile on, position 0 is a CameraHolder and each later position p shows image p - 1.
 * Every image cell is a VideoHolder, which handles both photos and videos. notifyDataChanged swaps
 * in a new folder and camera flag and redraws the whole list.
 */
package com.eltator.ui.photo.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.album.IAlbumFolder;
import com.eltator.album.IAlbumImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

    private List<IAlbumImage> mPhotos = new ArrayList<>();
    private OnPhotoClickListener mListener;

    /**
     * Must differ from 0, RecyclerView's default view type, which the image cells keep.
     */
    private static final int ITEM_TYPE_CAMERA = 2;

    private boolean isNeedCamera = false;

    public PhotoAdapter(IAlbumFolder folder, OnPhotoClickListener listener, boolean needCamera) {
        // A null folder gives an empty list, so counts and lookups start from zero items.
        mPhotos = folder == null ? Collections.emptyList() : folder.getPhotos();
        mListener = listener;
        isNeedCamera = needCamera;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == ITEM_TYPE_CAMERA) {
            return new CameraHolder(context, LayoutInflater.from(context).inflate(R.layout.item_camare, null), mListener);
        }
        return new VideoHolder(context, LayoutInflater.from(context).inflate(R.layout.item_video, null), mListener);
    }

    @Override
    public int getItemViewType(int position) {
        if (mPhotos == null) {
            return super.getItemViewType(position);
        }
        if (position == 0 && isNeedCamera) {
            return ITEM_TYPE_CAMERA;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (isNeedCamera) {
            // Example: 5 images with the camera tile give 6 items, positions 0 to 5.
            return mPhotos != null ? mPhotos.size() + 1 : 1;
        } else {
            return mPhotos != null ? mPhotos.size() : 0;
        }
    }

    public void notifyDataChanged(IAlbumFolder folder, boolean needCamera) {
        mPhotos = folder == null ? Collections.emptyList() : folder.getPhotos();
        isNeedCamera = needCamera;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // The camera tile is not bound, since it has no image.
        if (holder instanceof VideoHolder) {
            if (isNeedCamera) {
                holder.init(mPhotos.get(position - 1));
            } else {
                holder.init(mPhotos.get(position));
            }
        }
    }
}
