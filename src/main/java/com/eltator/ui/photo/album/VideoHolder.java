/*
 * Album cell for both photos and videos. After PhotoHolder loads the image and binds the tap, it
 * shows a duration badge for videos and a sample badge for items marked as samples, hiding each
 * badge otherwise.
 */
package com.eltator.ui.photo.album;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.album.IAlbumImage;

public class VideoHolder extends PhotoHolder {

    private TextView mDuration;
    private LinearLayout itemDurationLl;
    private LinearLayout itemSampleLl;

    public VideoHolder(Context context, View itemView, OnPhotoClickListener listener) {
        super(context, itemView, listener);
        itemDurationLl = itemView.findViewById(R.id.item_duration_ll);
        mDuration = itemView.findViewById(R.id.item_duration);
        itemSampleLl = itemView.findViewById(R.id.item_sample_ll);

    }

    //秒转换
    private String formatSeconds(int seconds) {
        // Hours appear only when nonzero, and only then are minutes padded to two digits; seconds
        // are always padded. Examples: 3725 gives 1:02:05, 65 gives 1:05, 9 gives 0:09.
        StringBuffer strTime = new StringBuffer();
        // 计算小时
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            strTime.append(h);
            strTime.append(":");
            if (m >= 10) {
                strTime.append(m);
                strTime.append(":");
            } else {
                strTime.append("0");
                strTime.append(m);
                strTime.append(":");
            }
        } else {
            strTime.append(m);
            strTime.append(":");
        }
        if (s >= 10) {
            strTime.append(s);
        } else {
            strTime.append("0");
            strTime.append(s);
        }
        return strTime.toString();
    }

    @Override
    public void init(IAlbumImage albumImage) {
        // super.init runs first so the image and click are set before the badges. Each badge is
        // set both visible and gone because holders are recycled across items.
        super.init(albumImage);
        if (albumImage.isVideo()) {
            itemDurationLl.setVisibility(View.VISIBLE);
            mDuration.setText(formatSeconds(albumImage.getDuration()));
        } else {
            itemDurationLl.setVisibility(View.GONE);
        }

        if (albumImage.isSample()) {
            itemSampleLl.setVisibility(View.VISIBLE);
        } else {
            itemSampleLl.setVisibility(View.GONE);
        }

    }
}
