package com.eltator.ui.imageedit.secondop.changebg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.R;
import com.eltator.ui.imageedit.widget.MenuItemHolder;

/**
 * A menu entry whose resource is downloaded before use: status 0 unselected, 1 selected,
 * 2 downloading, 3 not downloaded yet (the picture dimmed until the file is there).
 */
public class DownloadMenuItemHolder extends MenuItemHolder {

    public interface OnHolderClickListener {
        void onClick(DownloadMenuItemHolder holder);
    }

    public final ImageView gifLabel;

    public DownloadMenuItemHolder(View itemView) {
        super(itemView);
        gifLabel = ivGif;
    }

    public static DownloadMenuItemHolder create(ViewGroup parent) {
        return new DownloadMenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_menu, parent, false));
    }

    public void setHolderClickListener(OnHolderClickListener listener) {
        super.setHolderClickListener(holder -> listener.onClick(this));
    }

    public void showStatus(int status) {
        showSelectedDot(status == 1);
        imageView.setAlpha(status == 2 ? 0.3f : status == 3 ? 0.6f : 1f);
    }
}
