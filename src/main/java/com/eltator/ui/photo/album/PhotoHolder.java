/*
 * Grid cell that loads an album image into its ImageView and reports taps to an
 * OnPhotoClickListener. init runs on each bind and rebinds the click, so the callback uses the
 * current image. The fields are public so that subclasses reuse the listener and the view.
 */
package com.eltator.ui.photo.album;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.StringUtils;
import com.eltator.R;
import com.eltator.album.AlbumImage;
import com.eltator.album.IAlbumImage;
import com.eltator.util.ComboKiller;

public class PhotoHolder extends RecyclerView.ViewHolder {

    public ImageView mImg;
    public Context mContext;
    public OnPhotoClickListener mListener;

    public PhotoHolder(Context context, View itemView, OnPhotoClickListener listener) {
        super(itemView);
        mImg = itemView.findViewById(R.id.item_photo);
        mContext = context;
        mListener = listener;
    }

    public void init(IAlbumImage albumImage) {
        // An AlbumImage with a non-blank thumbnail path loads that path. Otherwise the full path
        // is used, with the divider colour as the placeholder.
        if (albumImage instanceof AlbumImage) {
            AlbumImage image = (AlbumImage) albumImage;
            if (StringUtils.isNotBlank(image.getThumbPath())) {
                ImageLoader.getInstance(mContext).fillImage(mImg, R.color.divider_color, image.getThumbPath());
            } else {
                ImageLoader.getInstance(mContext).fillImage(mImg, R.color.divider_color, albumImage.getPath());
            }
        } else {
            ImageLoader.getInstance(mContext).fillImage(mImg, R.color.divider_color, albumImage.getPath());
        }
        ComboKiller.bindClickListener(mImg, view -> {
            // isVideo picks the callback; both callbacks receive the tapped view and the image
            // path.
            if (albumImage.isVideo()) {
                mListener.onVideoClick(view, albumImage.getPath());
            } else {
                mListener.onPhotoClick(view, albumImage.getPath());
            }
        });
    }

}
