/*
 * Holds the views of one menu row, each found once by id in the inflated layout, and passes a
 * click on the whole row to a listener that can be set or replaced at any time. Adapters make
 * holders through create and then bind their data straight into the public views.
 */
package com.eltator.ui.imageedit.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

/**
 * One entry of the editor's menus: a picture (with a second picture over it for states such as
 * random or loading), its name on a coloured strip, a dot when selected, and the dynamic, music
 * and Pro marks.
 */
public class MenuItemHolder extends RecyclerView.ViewHolder {

    public interface OnHolderClickListener {
        void onClick(MenuItemHolder holder);
    }

    public final ImageView imageView;
    public final ImageView secondImage;
    public final TextView textView;
    public final View textContainer;
    public final ImageView ivGif;
    public final ImageView ivMusic;
    public final ImageView ivPro;
    private final View selectedDot;
    private OnHolderClickListener mListener;

    public MenuItemHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.menu_item_image);
        secondImage = itemView.findViewById(R.id.menu_item_second_image);
        textView = itemView.findViewById(R.id.menu_item_text);
        textContainer = itemView.findViewById(R.id.menu_item_text_container);
        ivGif = itemView.findViewById(R.id.menu_item_gif);
        ivMusic = itemView.findViewById(R.id.menu_item_music);
        ivPro = itemView.findViewById(R.id.menu_item_pro);
        selectedDot = itemView.findViewById(R.id.menu_item_selected_dot);
        // The lambda reads mListener on each click, so a listener set later, or cleared to null,
        // takes effect without registering again; with none set, a click does nothing.
        itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(this);
            }
        });
    }

    /**
     * Inflates with attachToRoot false so that the RecyclerView adds the row itself; the parent is
     * passed only so the layout params of the row's root are resolved.
     */
    public static MenuItemHolder create(ViewGroup parent) {
        return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_menu, parent, false));
    }

    public void setHolderClickListener(OnHolderClickListener listener) {
        mListener = listener;
    }

    public void showSelectedDot(boolean show) {
        // INVISIBLE, not GONE, keeps the dot's space, so the row's layout doesn't shift when its
        // selection changes.
        selectedDot.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
