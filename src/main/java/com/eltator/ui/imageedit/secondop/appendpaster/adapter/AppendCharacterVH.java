/*
 * Draws a menu row for one character. It reads the character's segmentee category, has Glide load
 * that category's select or cancel image depending on the checked flag, and shows the character's
 * label in a color chosen by the same flag.
 */
package com.eltator.ui.imageedit.secondop.appendpaster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetor.baseframework.GlideApp;
import com.eltator.R;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;

/**
 *
 * 选中一个人物
 */
public class AppendCharacterVH extends AppendVH {

    @BindView(R.id.img)
    public ImageView imgView;

    @BindView(R.id.label)
    public TextView labelText;

    public AppendCharacterVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(AppendPasterMenuItem appendPasterMenuItem) {
        // This needs an item that carries a character with a category. The adapter only builds
        // this holder for view type 2, which are the character items.
        ISegmenteeCategory categoryInfo = appendPasterMenuItem.getCharacter().getSegmenteeCategory();

        Context context = itemView.getContext();
        // Glide loads into imgView asynchronously, so the image can appear after bindData has
        // returned.
        GlideApp.with(context).load(appendPasterMenuItem.isChecked() ? categoryInfo.getImageSelect() : categoryInfo.getImageCancel()).into(imgView);

        labelText.setText(appendPasterMenuItem.getCharacter().getLabel());
        labelText.setTextColor(Color.parseColor(appendPasterMenuItem.isChecked() ? "#ff3366" : "#ff999999"));
    }
}
